/*
 * Generic socket envelope holding an integer id and a result of type T.
 */
package com.telvono.and.datamodel.socket

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SocketMessageData<T> (
    val id: Int,
    val result: T
)
