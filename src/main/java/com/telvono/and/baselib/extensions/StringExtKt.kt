/*
 * String helpers for whitespace removal, email checks, masking, money formatting and JSON parsing.
 * maskText passes the default '*' to maskTextWith. maskTextWith joins an unmasked prefix, a mask
 * from buildMask and the unmasked tail. buildMask reuses maskCache strings when the mask char is
 * '*'.
 */
package com.telvono.and.baselib.extensions

import java.text.DecimalFormat
import java.util.regex.Pattern
import org.json.JSONObject

/**
 * Removes every whitespace character, e.g. " a b " becomes "ab".
 */
fun String.compactWhitespace(): String = trim().replace(Regex("\\s*"), "")

private const val maskChar: Char = '*'

private const val emailRegex = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$"

private const val emailPattern = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$"

fun isValidEmail(email: String?): Boolean = email?.let { Pattern.matches(emailRegex, it) } ?: false

fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

fun matchesEmail(address: String?): Boolean {
    return address?.let { Pattern.matches(emailPattern, it) } ?: false
}

fun maskText(raw: String?, start: Int, end: Int): String =
    maskTextWith(raw, start, end, maskChar)

/**
 * start counts from 1: for "13812345678" with start 3 and end 7 the result is "13" + "*****" +
 * "5678". When start or end is not below the length, the whole string is masked with one star per
 * character, and an empty string stays empty.
 */
fun maskTextWith(raw: String?, start: Int, end: Int, maskChar: Char): String {
    if (raw == null) return ""
    return if (start < raw.length && end < raw.length) {
        val prefix = raw.substring(0, start - 1)
        val mask = buildMask(raw, start, end, maskChar)
        val suffix = raw.substring(end)
        StringBuilder().append(prefix).append(mask).append(suffix).toString()
    } else {
        maskCache.getOrElse(raw.length - 1) { "*".repeat(raw.length) }
    }
}

/**
 * Entry n holds n + 1 stars, matching the inclusive s..e loop below.
 */
private val maskCache = arrayOf(
    "*", "**", "***", "****", "*****", "******", "*******", "********", "*********", "**********",
    "***********", "************", "*************", "**************", "***************",
    "****************", "*****************", "******************", "*******************",
    "********************", "*********************", "**********************",
)

private fun buildMask(raw: String, start: Int, end: Int, maskChar: Char): String {
    if (start < 0 || end < 0) return ""
    val (s, e) = if (start > end) end to start else start to end
    val maskLength = e - s
    if (maskLength < maskCache.size && maskChar == '*') {
        return maskCache[maskLength]
    }
    val buffer = StringBuilder(maskLength)
    for (i in s..e) {
        buffer.append(maskChar)
    }
    return buffer.toString()
}

fun String?.removeWhitespace(): String = this?.replace(Regex("\\s+"), "").orEmpty()

/**
 * E.g. 1234567.5 gives "1,234,567.50"; separators follow the default locale.
 */
fun Double.formatMoney(): String = DecimalFormat("#,##0.00").format(this)

/**
 * Throws JSONException when the text is not a JSON object.
 */
fun String.parseJson(): JSONObject = JSONObject(this)
