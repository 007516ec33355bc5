/*
 * Holds a date string plus hour and minute, defaulting to empty and zero.
 */
package com.telvono.and.datamodel

data class AppointmentDateData(
    val date: String = "",

    val hour: Int = 0,

    val minute: Int = 0
)
