/*
 * Holds live-stream state and URLs, with every property defaulted so that any subset of them can
 * be built.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveVideoInfoData (
    val online: Boolean = false,
    val login: Boolean = false,
    val cameraType: String = "",
    val cameraUrl: String = "",
    val flvUrl: String = "",
    val ifAddFlv: Int = 0,
    val webrtcUrl: String = ""
) {
    /**
     * Prefers webrtcUrl, then cameraUrl, then flvUrl, and appends orientation; for example, flvUrl
     * "a/" with ifAddFlv 1 gives "a/1.flv".
     */
    fun getLiveUrl(orientation: String = "1") : String {
        if (webrtcUrl.isEmpty()) {
            return if (cameraUrl.isEmpty()) {
                flvUrl + orientation + (if (ifAddFlv == 1) ".flv" else "")
            }else {
                cameraUrl + orientation
            }
        } else {
            return webrtcUrl + orientation
        }
    }
}
