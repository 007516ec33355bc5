/*
 * Contract for running suspend API calls: request and requestShort unwrap data from two response
 * shapes, and parse runs a block against a value.
 */
package com.telvono.and.baselib.repository

import com.telvono.and.baselib.entity.BaseResp
import com.telvono.and.baselib.entity.BaseShortResp

interface RequestExecutor {
    suspend fun <T> request(block: suspend () -> BaseResp<T>): T

    suspend fun <T> requestShort(block: suspend () -> BaseShortResp<T>): T

    suspend fun <T, R> T.parse(block: suspend T.() -> R): R
}
