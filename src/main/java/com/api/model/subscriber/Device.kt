package com.api.model.subscriber

class Device(
    val deviceid: String? = null,
    val model: String? = null,
    /** e.g. "MOBILE", "TABLET", "TV", "WEB". */
    val devicetype: String? = null,
    val isEnable: Boolean = false,
    val isCurrentDevice: Boolean = false,
    /** "yyyy-MM-dd HH:mm:ss" in UTC. */
    val lastLogin: String? = null,
    /** Country code. */
    val loginlocation: String? = null,
    var devicestatus: String? = null
)
