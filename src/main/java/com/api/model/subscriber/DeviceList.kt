/*
 * A device list with its limit; missing fields give 0 and an empty list.
 */
package com.api.model.subscriber

class DeviceList(
    val maxdevices: Int = 0,
    val devices: List<Device> = emptyList()
)
