/*
 * Contract for storing string values by key and checking whether a key holds one.
 */
package com.telvono.and.baselib.repository

interface CacheStore {
    fun putCache(cacheKey: String, cacheValue: String)

    fun hasCache(cacheKey: String): Boolean
}
