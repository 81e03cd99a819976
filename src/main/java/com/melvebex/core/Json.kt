package com.melvebex.core

import org.json.JSONObject

/** Builds a JSONObject with [block] run on it. */
fun jsonObject(block: JSONObject.() -> Unit): JSONObject = JSONObject().apply(block)
