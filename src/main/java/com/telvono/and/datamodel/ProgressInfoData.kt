/*
 * Tracks bytes so far against a total length, reporting a whole-number percent.
 */
package com.telvono.and.datamodel

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ProgressInfoData(
    val id: Long,
    var currentBytes: Long,
    val contentLength: Long
) : Parcelable {
  val percent get() = (currentBytes * 100) / contentLength
}
