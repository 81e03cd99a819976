package com.melvebex.core

import org.json.JSONObject

/**
 * Creates a new JSONObject and runs the block on it to fill it in.
 */
fun jsonObject(block: JSONObject.() -> Unit): JSONObject = JSONObject().apply(block)
