package com.api.model.subscriber

/** The subscriber's devices and how many of them may be enabled at once. */
class DeviceList(
    val maxdevices: Int = 0,
    val devices: List<Device> = emptyList()
)
