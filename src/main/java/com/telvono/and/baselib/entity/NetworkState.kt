/*
 * Enumerates network connection types, each with a numeric code and a label, plus netName and
 * bssid fields that can be changed on each shared constant.
 */
package com.telvono.and.baselib.entity

enum class NetworkState constructor(val code: Int, val state: String, var netName: String, var bssid: String) {

    NETWORK_ETHERNET(0, "Ethernet", "Ethernet", "Ethernet"),
    NETWORK_2G(100, "2G", "2G", "2G"),
    NETWORK_3G(200, "3G", "3G", "3G"),
    NETWORK_4G(300, "4G", "4G", "4G"),
    NETWORK_5G(400, "5G", "5G", "5G"),
    WIFI(500, "wifi", "", ""),
    NETWORK_UNKNOWN(600, "unknown", "unknown", "unknown"),
    NETWORK_NON(700, "none", "none", "none");

    fun copy(): NetworkState = NetworkState.valueOf(name)

    /**
     * 根据网络类型号得到网络类型
     *
     * @param code 网络类型号
     * @return NetworkState
     */
    fun get(code: Int): NetworkState {
        // Scans every constant in declaration order, so 300 yields NETWORK_4G, while an unlisted
        // code such as 250 falls through to NETWORK_UNKNOWN.
        values().forEach {
            if (code == it.code) {
                return it
            }
        }
        return NETWORK_UNKNOWN
    }
}
