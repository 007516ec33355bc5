/*
 * Holds date and time strings; Moshi generates its JSON adapter.
 */
package com.telvono.and.datamodel.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RequestAppointmentDateParamsData(
    val date: String,
    val time: String,
)
