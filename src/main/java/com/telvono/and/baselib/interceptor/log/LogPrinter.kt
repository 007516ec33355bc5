package com.telvono.and.baselib.interceptor.log

import okio.Buffer
import java.io.EOFException

fun Buffer.isProbablyUtf8(): Boolean {
    try {
        val prefix = Buffer()
        // Checks at most 64 bytes and 16 code points; copyTo leaves the buffer unread.
        val byteCount = if (size < 64) size else 64
        copyTo(prefix, 0, byteCount)
        for (index in 0 until 16) {
            if (prefix.exhausted()) {
                break
            }

            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        return true
    } catch (_: EOFException) {
        return false
    }
}
