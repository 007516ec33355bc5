/*
 * Carries one robot's identity, status and availability. Every field has a default, so partial
 * JSON still builds an instance, and the class can be passed in a Parcel.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class MineRobotData (
    val rid:String = "",
    val code:String = "",
    val name:String = "",
    val online:Boolean = false,
    val location:String? = "",
    val robotIconUrl:String = "",
    val available:Boolean = false,
    val unavailableReason:String? = "",
    val deviceState:Int = -1
) : Parcelable {

    /**
     * Uses code as the display name whenever name is empty.
     */
    fun robotName():String{
        return if(name.isNotEmpty())
            name
        else
            code
    }

}
