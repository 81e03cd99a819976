/*
 * Account lookup answer; exists is false when the response omits it.
 */
package com.api.model

class LookUpResult(val exists: Boolean = false)
