package com.telvono.and.baselib.entity

/**
 *     need for deal api response
 */
interface IResponse<T> {
    /**
     * @return if success return true else return false
     */
    fun isSuccess(): Boolean

    /**
     * @return data for response don't modify it
     */
    fun responseData(): T?

    /**
     * @return responseCode
     */
    fun responseCode(): Int

    /**
     * @return responseMsg for api don't modify it
     */
    fun responseMsg(): String

    /**
     * @return timestamp for check validity of data don't modify it
     */
    fun timestamp(): Long
}
