package com.api.model

/** Answer of the account look-up: whether an account has the e-mail or mobile number. */
class LookUpResult(val exists: Boolean = false)
