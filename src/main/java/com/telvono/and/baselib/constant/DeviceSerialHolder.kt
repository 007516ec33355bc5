/*
 * Holds one process-wide, mutable device serial, defaulting to DEFAULT_DEVICE_MODEL.
 */
package com.telvono.and.baselib.constant

/**
 * 设备序列号持有类
 */
class DeviceSerialHolder {

    companion object {
        // 设备序列号
        var deviceSerial: String = DEFAULT_DEVICE_MODEL
    }

}
