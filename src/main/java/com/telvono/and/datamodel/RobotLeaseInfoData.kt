/*
 * Holds an id, organisation id and name, an allocation type, and nullable begin and end values
 * defaulting to 0.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RobotLeaseInfoData(
  val rid: String = "",
  val orgId: String = "",
  val orgName: String = "",
  val allocationType: Int = 0,
  /** 开始时间 */
  val beginDate: Long? = 0L,
  /** 结束时间 */
  val endDate: Long? = 0L
)
