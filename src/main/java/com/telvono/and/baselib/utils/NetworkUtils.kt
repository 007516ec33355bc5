/*
 * Classifies the device's current connection into NetworkState values using the legacy NetworkInfo
 * API. getNetworkState and isNetworkAvailable both start from getActiveNetworkInfo, which asks the
 * context's ConnectivityManager for the active network. getNetworkStateFromInfo classifies a
 * NetworkInfo the caller already has, without checking availability, and also recognizes Ethernet.
 * Mobile connections are sorted into 2G, 3G, 4G or 5G by their TelephonyManager subtype. runPing
 * passes work on to PingUtils.
 */
package com.telvono.and.baselib.utils

import android.Manifest.permission
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import androidx.annotation.RequiresPermission
import androidx.annotation.WorkerThread
import com.telvono.and.baselib.entity.NetworkState
import com.telvono.and.baselib.extensions.getConnectivityManager

/**
 * <p>网络状态工具类</p>
 */
class NetworkUtils {

   companion object {

      /**
       * 获取活跃网络
       *
       * @return {@link NetworkInfo}。可能为空
       */
      @JvmStatic
      @RequiresPermission(permission.ACCESS_NETWORK_STATE)
      fun getActiveNetworkInfo(context: Context): NetworkInfo? {
         val cm = context.getConnectivityManager()
         // A missing manager and no active network both give null.
         return cm?.activeNetworkInfo
      }

      /**
       * 获取活跃网络的状态信息类型。
       *
       * @return {@link NetworkState}
       */
      @JvmStatic
      @RequiresPermission(permission.ACCESS_NETWORK_STATE)
      fun getNetworkState(context: Context): NetworkState {
         val networkInfo = getActiveNetworkInfo(context)
         // A missing or unavailable network gives NETWORK_NON, and so does an available network
         // that is neither Wi-Fi nor mobile, such as Ethernet, because it falls through to the
         // final return.
         if (networkInfo != null && networkInfo.isAvailable) {
            if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
               return NetworkState.WIFI
            } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
               when (networkInfo.subtype) {
                  TelephonyManager.NETWORK_TYPE_GSM, // GSM
                  TelephonyManager.NETWORK_TYPE_GPRS, // GPRS 通用分组无线服务技术
                  TelephonyManager.NETWORK_TYPE_EDGE, // EDGE全球GSM演进的增强数据速率
                  TelephonyManager.NETWORK_TYPE_CDMA, // CDMA
                  TelephonyManager.NETWORK_TYPE_1xRTT, // 1xRTT
                  TelephonyManager.NETWORK_TYPE_IDEN -> return NetworkState.NETWORK_2G // IDEN
                  TelephonyManager.NETWORK_TYPE_UMTS, // UMTS
                  TelephonyManager.NETWORK_TYPE_EVDO_0, // EVDO_0
                  TelephonyManager.NETWORK_TYPE_EVDO_A, // EVDO_A
                  TelephonyManager.NETWORK_TYPE_HSDPA, // HSDPA
                  TelephonyManager.NETWORK_TYPE_HSUPA, // HSUPA
                  TelephonyManager.NETWORK_TYPE_HSPA, // HSPA
                  TelephonyManager.NETWORK_TYPE_EVDO_B, // EVDO_B
                  TelephonyManager.NETWORK_TYPE_EHRPD, // EHRPD EVDO版本的升级
                  TelephonyManager.NETWORK_TYPE_HSPAP, // HSPAP
                  TelephonyManager.NETWORK_TYPE_TD_SCDMA -> return NetworkState.NETWORK_3G // TD_SCDMA
                  // IWLAN is grouped with LTE and reported as 4G.
                  TelephonyManager.NETWORK_TYPE_LTE, // LTE
                  TelephonyManager.NETWORK_TYPE_IWLAN -> return NetworkState.NETWORK_4G // IWLAN
                  TelephonyManager.NETWORK_TYPE_NR -> return NetworkState.NETWORK_5G // 5G
                  else -> {
                     // For subtypes not listed, the subtype name decides: only the exact strings
                     // TD-SCDMA, WCDMA and CDMA2000 count as 3G, and any other name, null
                     // included, gives NETWORK_UNKNOWN.
                     val subTypeName = networkInfo.subtypeName
                     return if (subTypeName == "TD-SCDMA"
                        || subTypeName == "WCDMA"
                        || subTypeName == "CDMA2000") {
                        return NetworkState.NETWORK_3G
                     } else {
                        NetworkState.NETWORK_UNKNOWN
                     }
                  }
               }
            }
         }
         return NetworkState.NETWORK_NON
      }

      /**
       * get network info and return type simple
       * @param info info
       * @return network info brief
       */
      @JvmStatic
      fun getNetworkStateFromInfo(info: NetworkInfo): NetworkState {
         // Unlike getNetworkState, this ignores isAvailable and checks Ethernet first; mobile
         // subtypes not listed go straight to NETWORK_UNKNOWN with no subtype-name fallback.
         return if (info.type == ConnectivityManager.TYPE_ETHERNET) {
            NetworkState.NETWORK_ETHERNET
         } else if (info.type == ConnectivityManager.TYPE_WIFI) {
            NetworkState.WIFI
         } else if (info.type == ConnectivityManager.TYPE_MOBILE) {
            when (info.subtype) {
               TelephonyManager.NETWORK_TYPE_GSM, // GSM
               TelephonyManager.NETWORK_TYPE_GPRS, // GPRS 通用分组无线服务技术
               TelephonyManager.NETWORK_TYPE_EDGE, // EDGE全球GSM演进的增强数据速率
               TelephonyManager.NETWORK_TYPE_CDMA, // CDMA
               TelephonyManager.NETWORK_TYPE_1xRTT, // 1xRTT
               TelephonyManager.NETWORK_TYPE_IDEN -> return NetworkState.NETWORK_2G // IDEN
               TelephonyManager.NETWORK_TYPE_UMTS, // UMTS
               TelephonyManager.NETWORK_TYPE_EVDO_0, // EVDO_0
               TelephonyManager.NETWORK_TYPE_EVDO_A, // EVDO_A
               TelephonyManager.NETWORK_TYPE_HSDPA, // HSDPA
               TelephonyManager.NETWORK_TYPE_HSUPA, // HSUPA
               TelephonyManager.NETWORK_TYPE_HSPA, // HSPA
               TelephonyManager.NETWORK_TYPE_EVDO_B, // EVDO_B
               TelephonyManager.NETWORK_TYPE_EHRPD, // EHRPD EVDO版本的升级
               TelephonyManager.NETWORK_TYPE_HSPAP, // HSPAP
               TelephonyManager.NETWORK_TYPE_TD_SCDMA -> return NetworkState.NETWORK_3G // TD_SCDMA
               TelephonyManager.NETWORK_TYPE_LTE, // LTE
               TelephonyManager.NETWORK_TYPE_IWLAN -> return NetworkState.NETWORK_4G // IWLAN
               TelephonyManager.NETWORK_TYPE_NR -> return NetworkState.NETWORK_5G // 5G
               else -> return NetworkState.NETWORK_UNKNOWN
            }
         } else {
            // Any other connection type maps to NETWORK_UNKNOWN here, where getNetworkState would
            // give NETWORK_NON.
            NetworkState.NETWORK_UNKNOWN
         }
      }

      /**
       * 判断是否有网
       * @param context
       * @return 是否有网
       */
      @JvmStatic
      @RequiresPermission(permission.ACCESS_NETWORK_STATE)
      fun isNetworkAvailable(context: Context): Boolean {
         val networkInfo = getActiveNetworkInfo(context)
         // Only isAvailable is checked, not whether the network is connected; no active network
         // gives false.
         return networkInfo?.isAvailable ?: false
      }

      /**
       * 运行 Ping
       *
       */
      @JvmStatic
      @WorkerThread
      fun runPing() {
         // pingTest runs on the caller's thread, so callers should not invoke this from the main
         // thread.
         PingUtils.pingTest()
      }

   }

}
