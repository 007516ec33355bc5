/*
 * Holds one robot's status, location, company and lease details as an immutable value that Moshi's
 * generated adapter builds from JSON and that Parcelize lets pass between Android components.
 * Every field has a default, so JSON that lacks a field still decodes, filling in an empty string,
 * zero, "0" coordinates or null for the default location fields.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.JsonClass

//机器人信息返回体
@Parcelize
@JsonClass(generateAdapter = true)
data class RobotInfoData(
        val rid: String = "", //机器人id
        val code: String = "", //机器人编码
        val name: String = "",
        val chargeStatus: Int = 0, //充电状态，0-未充电，非0-充电
        val battery: Int = 0, //电池电量
        val deviceState: Int = 0,
        val angleSpeed: Float = 0.0f, //角度速度
        val linearSpeed: Float = 0.0f, //直线速度
        val errorCode: Int = 0,
        val errorCodeDesc: String = "",
        val productType: Int = 0, //产品型号
        val productName: String = "",
        val type: String = "",
        val typeName: String = "",
        val available: Boolean = true,
        val unavailableReason: String = "",
        val latitude: String = "0", //纬度
        val longitude: String = "0", //经度
        val companyName: String = "", //企业名称
        val companyId: String = "", //企业id
        val leaseType: Int = 0, //租用状态
        val leaseLimitTime: Long = 0, //租用到期时间
        val address: String = "", //租用机器人的位置

        val online: Boolean = false,
        val login: Boolean = false,


        val defaultLatitude: String? = null,
        val defaultLongitude: String? = null,
        val defaultLocation: String? = null,
        val locationDetails: String? = null,


) : Parcelable {

    /**
     * Any nonzero chargeStatus counts as charging, so 2 gives true and only 0 gives false.
     */
    fun isCharging(): Boolean = chargeStatus != 0

    /**
     * Falls back to rid when name is empty, so name "" with rid "r1" gives "r1", and both empty
     * gives "".
     */
    fun robotName(): String = if (name.isNotEmpty()) name else rid

    fun robotOnline(){
    }
}
