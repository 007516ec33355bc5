package com.telvono.and.baselib.constant

import com.telvono.and.baselib.BuildConfig

const val debugBaseUrl: String = "http://192.168.20.82:1280/"

const val testBaseUrl: String = "https://cloudtest.robot-cloud.example/"

const val releaseBaseUrl: String = "https://cloud.robot-cloud.example/"

const val emptyBaseUrl: String = ""

const val SWEEPER_API_PATH: String = "v2/api/sweeper/"

/**
 * 网络接口地址
 */
val apiUrl: String by lazy {
    // DEBUG gets the bare base URL, without SWEEPER_API_PATH.
    with(BuildConfig.BUILD_TYPE.uppercase()) {
        when {
            "DEBUG" == this -> { debugBaseUrl }
            "TEST" == this -> { "${testBaseUrl}${SWEEPER_API_PATH}" }
            "RELEASE" == this -> { "${releaseBaseUrl}${SWEEPER_API_PATH}" }
            else -> debugBaseUrl
        }
    }
}

const val localBaseUrl: String = "http://10.10.1.2:8890/"

/**
 * WEB接口地址
 */
val webWorkOrderUrl: String by lazy {
    // The page path goes straight onto the base URL, with no SWEEPER_API_PATH, unlike apiUrl for
    // TEST and RELEASE.
    with(BuildConfig.BUILD_TYPE.uppercase()) {
        when {
            "DEBUG" == this -> { debugBaseUrl + "app-work-order/orderList.html" }
            "TEST" == this -> { testBaseUrl + "app-work-order/orderList.html" }
            "RELEASE" == this -> { releaseBaseUrl + "app-work-order/orderList.html" }
            else -> debugBaseUrl + "app-work-order/orderList.html"
        }
    }
}

/**
 * 网络接口地址; the system property rcm.api.url points the app at another server.
 */
@JvmName("apiUrlSetting")
fun getApiUrl(): String = System.getProperty("rcm.api.url") ?: apiUrl

/**
 * WEB工单地址; with rcm.api.url set, the page is taken from that server.
 */
@JvmName("webWorkOrderUrlSetting")
fun getWebWorkOrderUrl(): String =
    System.getProperty("rcm.api.url")?.let { it + "app-work-order/orderList.html" } ?: webWorkOrderUrl
