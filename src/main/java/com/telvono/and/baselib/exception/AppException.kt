/*
 * Carries an error code and message, plus a detail log, as an unchecked exception.
 */
package com.telvono.and.baselib.exception

class AppException(
    val code: Int,
    val error: String = "",
    val errorLog: String = ""
) : RuntimeException(error) {
    /**
     * Takes the code and text from Error; errorLog gets the cause's message, or empty text when
     * there is no cause or message.
     */
    constructor(error: Error, e: Throwable? = null) : this(
        error.code,
        error.error,
        e?.message ?: ""
    )
}
