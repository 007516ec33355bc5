/*
 * Immutable request body for a scheduled task; @JsonClass(generateAdapter = true) has Moshi
 * serialize it through AppointmentTaskRequestParamJsonAdapter.
 */
package com.telvono.and.datamodel.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppointmentTaskRequestParam(
	val rid: String,
	val name: String,
	val mapName: String,
	val taskName: String,
	val taskType: Int,
	val repeatCount: Int,
	val isSwitch: Int,
	val sceneType: Int,
	val execMode: Int,
	val startPoint: String,
	val periodDate: String,
	val modeFlag: Int
)
