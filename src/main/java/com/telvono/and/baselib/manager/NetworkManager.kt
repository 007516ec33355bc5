/*
 * Tracks connectivity through a CONNECTIVITY_ACTION broadcast receiver and shares the result as
 * companion state. On each broadcast, the receiver rebuilds networkState from the connected
 * NetworkInfo entries and stores the connected flag and IP address in the lazily created
 * singleton. It then notifies every registered listener and, on disconnect, records the name and
 * BSSID of the network just lost. Until registerReceiver has been called and a broadcast has
 * arrived, networkState stays NETWORK_NON and connected stays false.
 */
package com.telvono.and.baselib.manager

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import com.telvono.and.baselib.AndLib
import com.telvono.and.baselib.api.OkHttpClientManager
import com.telvono.and.baselib.entity.NetworkState
import com.telvono.and.baselib.extensions.getAppContext
import com.telvono.and.baselib.extensions.getConnectivityManager
import com.telvono.and.baselib.extensions.getWifiManager
import com.telvono.and.baselib.extensions.log
import com.telvono.and.baselib.utils.NetworkUtils
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Enumeration

/**
 * 网络管理
 */
class NetworkManager private constructor() {

    /**
     * Kept so that unregisterReceiver can pass the same instance that was registered.
     */
    private var receiver: NetworkReceiver? = null
    @Volatile
    private var receiverRegistered = false
    /**
     * Written only by the receiver; registerListener reads it to choose which callback to send
     * immediately.
     */
    private var connected = false
    /**
     * Written only by the receiver: from formatIp on Wi-Fi, or from the first non-loopback IPv4
     * interface address on mobile or ethernet.
     */
    private var ipAddress = ""
    /**
     * onReceive iterates over a copy, so a listener may add or remove listeners inside its
     * callback without a ConcurrentModificationException.
     */
    private val listeners by lazy {
        ArrayList<NetworkListener>()
    }

    companion object {
        /**
         * The receiver writes netName and bssid onto the NetworkState object it assigns here.
         * Those values therefore stay on that same object across later broadcasts.
         */
        var networkState: NetworkState = NetworkState.NETWORK_NON
        /**
         * Changed only by confirmNetwork, which copies them from the current networkState.
         */
        var currentNetName = ""
        var currentBssid = ""

        //双重校验锁双重校验锁式（Double Check)
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NetworkManager()
        }

        /**
         * 指定返回manager的示例
         */
        private fun managerOf(): NetworkManager {
            return instance
        }

        /**
         * wifi Int的IP转换为String
         * @param ipAddress
         * @return
         */
        private fun formatIp(ipAddress: Int): String {
            // The low byte is the first octet. For example, 0x0101A8C0 gives 0xC0, 0xA8, 0x01 and
            // 0x01, which is 192.168.1.1. Zero maps to an empty string.
            return if (ipAddress == 0) "" else (ipAddress and 0xFF).toString() + "." +
                    (ipAddress shr 8 and 0xFF) + "." + (ipAddress shr 16 and 0xFF) + "." +
                    (ipAddress shr 24 and 0xFF)
        }

        /**
         * 以当前网络信息更新最后一次网络信息
         */
        fun refreshCurrentNetwork() {
            // The receiver also overwrites these two values from the previous state whenever the
            // network disconnects.
            lastWifiName = networkState.netName
            lastWifiBssid = networkState.bssid
        }

        /**
         * 获取当前连接网络的IP地址
         * @return
         */
        fun getIpAddress(): String {
            return managerOf().ipAddress
        }
        fun getLastWifiName(): String {
            return lastWifiName
        }

        fun getLastWifiBssid(): String {
            return lastWifiBssid
        }

        private var lastWifiName = "" //最后一次的网络名称
        private var lastWifiBssid = "" //最后一次的网络BSSID

        /**
         * @description 设置WIFI名称
         */
        fun setLastWifiName(wifiName: String) {
            lastWifiName = wifiName
        }
        /**
         * @description 设置WIFI BSSID
         */
        fun setLastWifiBssid(wifiBssid: String) {
            lastWifiBssid = wifiBssid
        }

        /**
         * 注册状态监听
         * @param listener 注册当前监听
         */
        // 添加监听
        fun addListener(listener:NetworkListener) {
            // Registers without immediate dispatch; the listener hears nothing until the next
            // broadcast.
            registerListener(false, listener)
        }

        /**
         * 注册监听，并按需立即分发当前状态
         * @param isCurrently 是否立即分发当前网络状态
         */
        fun registerListener(isCurrently: Boolean, listener: NetworkListener) {
            val listeners = managerOf().listeners
            // The contains check keeps each listener in the list once, so a repeated registration
            // does not cause duplicate callbacks.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
            if (isCurrently) {
                // Runs on the caller's thread with the current snapshot. Before the first
                // broadcast, connected is false, so this calls onDisconnected.
                if (managerOf().connected) listener.onConnected(networkState)
                else listener.onDisconnected()
            }
        }

        // 移除监听
        fun removeListener(listener: NetworkListener) {
            val listeners = managerOf().listeners
            if (listeners.contains(listener)) {
                listeners.remove(listener)
            }
        }
        /**
         * 确认当前网络已连接
         */
        fun confirmNetwork() {
            currentNetName = networkState.netName
            currentBssid = networkState.bssid
            log("当前网络: $currentNetName 已确认可用!", NAME)
            log("当前可用网络SSID: $currentBssid", NAME)
        }

        /**
         * 注册网络变化广播
         */
        @JvmStatic
        fun registerReceiver(){
            val manager = managerOf()
            // Repeated calls are ignored while the flag is set, so only one receiver is registered
            // at a time.
            if (manager.receiverRegistered) return
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            manager.receiver = NetworkReceiver()
            AndLib.context.registerReceiver(manager.receiver,filter)
            // The flag is set only after registerReceiver returns, so a failed registration leaves
            // the manager unregistered.
            manager.receiverRegistered = true
        }

        /**
         * 移除网络变化广播
         */
        @JvmStatic
        fun unregisterReceiver() {
            val manager = managerOf()
            // Clearing the flag lets a later registerReceiver create and register a fresh
            // receiver.
            if (manager.receiverRegistered) {
                AndLib.context.unregisterReceiver(manager.receiver)
                manager.receiverRegistered = false
            }
        }
        /**
         * 获取移动网络的子类型，非移动网络返回-1
         */
        @JvmStatic
        fun getNetworkSubtype():Int{
            val mConnectivityManager =  getAppContext().getConnectivityManager()
            var netType = -1
            mConnectivityManager?: return netType
            // Returns -1 when there is no active network or when the active network is not
            // TYPE_MOBILE.
            val mobileInfo = mConnectivityManager!!.activeNetworkInfo ?: return netType//移动网络
            if (mobileInfo.type == ConnectivityManager.TYPE_MOBILE) {
                netType = mobileInfo.subtype
            }
            return netType
        }

        /**
         * 当前网络是否可用
         */
        @JvmStatic
        fun isNetworkAvailable(): Boolean {
            // Returns true only for states whose code is not greater than WIFI's code, so the
            // ordering of codes in NetworkState decides which states count as available.
            return networkState.code <= NetworkState.WIFI.code
        }

    }

    /**
     * 网络接口回调
     */
    interface NetworkListener {
        fun onConnected(networkState: NetworkState)

        fun onDisconnected()
    }

    /**
     * 实现BroadcastReceiver
     * 实现监听网络连接类
     */
    class NetworkReceiver : BroadcastReceiver() {

        /**
         * The receiver is registered without a Handler, so this runs on the main thread, and
         * listener callbacks are invoked there too.
         */
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context, intent: Intent) {
            //网络连接状态发生变化
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                val connectivityManager =  context.getConnectivityManager()
                var networkState = NetworkState.NETWORK_NON
                var wifiInfo: WifiInfo? = null
                val infos = connectivityManager?.allNetworkInfo
                var nowConnect = false
                if(infos != null){
                    // Every connected entry overwrites networkState, so the last connected entry
                    // in allNetworkInfo decides the reported type.
                    for (info in infos){
                        if(info.isConnected){
                            networkState = NetworkUtils.getNetworkStateFromInfo(info)
                            nowConnect = true
                        }
                    }
                }
                // The old state is captured before it is overwritten, so the disconnect branch can
                // record the name and BSSID of the network just lost.
                val previousState = NetworkManager.networkState
                managerOf().connected = nowConnect
                NetworkManager.networkState = networkState

                log("详细连接状态: ${managerOf().connected}", NAME)
                log("详细连接类型: ${NetworkManager.networkState.state}", NAME)

                if (NetworkManager.networkState == NetworkState.WIFI) {
                    val wifiManager = context.getWifiManager()
                    wifiInfo = wifiManager?.connectionInfo
                    //获取当前wifi名称
                    val CURRENT_WIFI_NAME = wifiInfo?.ssid?.replace("\"", "")?:
                    ""
                    // sssid 唯一标识
                    NetworkManager.networkState.netName = CURRENT_WIFI_NAME
                    val BSSID = wifiInfo?.bssid?.replace("\"", "")?:
                    ""
                    NetworkManager.networkState.bssid = BSSID
                    // A missing WifiInfo gives 0, which formatIp turns into an empty address.
                    val ipAddr = if(wifiInfo == null )0 else  wifiInfo.ipAddress
                    managerOf().ipAddress = formatIp(ipAddr)
                    log("CURRENT_WIFI_NAME: ${NetworkManager.networkState.netName}", NAME)
                    log("CURRENT_WIFI_BSSID: ${NetworkManager.networkState.bssid}", NAME)
                    log("LAST_WIFI_NAME: $lastWifiName", NAME)
                    log("LAST_WIFI_BSSID: $lastWifiBssid", NAME)
                } else if (NetworkManager.networkState == NetworkState.NETWORK_2G || NetworkManager.networkState == NetworkState.NETWORK_3G
                        || NetworkManager.networkState == NetworkState.NETWORK_4G || NetworkManager.networkState == NetworkState.NETWORK_5G
                        || NetworkManager.networkState == NetworkState.NETWORK_ETHERNET) {
                    // The label lets the inner loop stop both loops at the first non-loopback IPv4
                    // address, in the order getNetworkInterfaces returns them. If no address
                    // matches, ipAddress keeps its previous value.
                    val enumeration: Enumeration<*> = NetworkInterface.getNetworkInterfaces()
                    // 取第一个非回环的IPv4地址
                    outer@ while (enumeration.hasMoreElements()) {
                        val nif = enumeration.nextElement() as NetworkInterface
                        val inetAddresses = nif.inetAddresses
                        while (inetAddresses.hasMoreElements()) {
                            val inetAddress = inetAddresses.nextElement()
                            if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                                managerOf().ipAddress = inetAddress.getHostAddress() ?: ""
                                break@outer
                            }
                        }
                    }
                }

                // onConnected is sent on every broadcast that finds a connection, even when the
                // type and network are unchanged.
                if (managerOf().connected) {
                    if (managerOf().listeners.isNotEmpty()) {
                        for (listener in ArrayList(managerOf().listeners)) {
                            listener.onConnected(NetworkManager.networkState)
                        }
                    }
                } else {
                    // 网络断开了
                    OkHttpClientManager.onNetworkDisconnected()

                    // For example, going from Wi-Fi "Office" to disconnected sets lastWifiName to
                    // Office.
                    lastWifiName = previousState.netName
                    lastWifiBssid = previousState.bssid

                    log("网络断开连接", NAME)
                    log("LAST_WIFI_NAME: $lastWifiName", NAME)
                    log("LAST_WIFI_BSSID: $lastWifiBssid", NAME)
                    if (managerOf().listeners.isNotEmpty()) {
                        for (listener in ArrayList(managerOf().listeners)) {
                            listener.onDisconnected()
                        }
                    }
                }
            }
        }
    }

}
