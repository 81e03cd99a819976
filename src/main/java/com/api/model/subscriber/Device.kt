/*
 * One registered device in a subscriber's list; the flags default to false, and devicestatus can
 * be changed after parsing.
 */
package com.api.model.subscriber

class Device(
    val deviceid: String? = null,
    val model: String? = null,
    val devicetype: String? = null,
    val isEnable: Boolean = false,
    val isCurrentDevice: Boolean = false,
    val lastLogin: String? = null,
    val loginlocation: String? = null,
    var devicestatus: String? = null
)
