/*
 * Builds random identifiers by drawing characters from an alphabet and a Random that the caller
 * supplies. The shared SecureRandom is created on first use.
 */
package com.telvono.and.baselib.utils

import java.security.SecureRandom
import java.util.Random

/**
 * 随机Id生成
 */
object RandomIdUtils {
    val secureRandom: SecureRandom by lazy { SecureRandom() }

    /**
     * [size] characters, each drawn independently from [alphabet].
     */
    fun randomNanoId(random: Random, alphabet: CharArray, size: Int): String =
        String(CharArray(size) { alphabet[random.nextInt(alphabet.size)] })
}
