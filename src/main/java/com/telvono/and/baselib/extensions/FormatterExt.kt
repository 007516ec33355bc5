package com.telvono.and.baselib.extensions

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object FormatterExt {
    val defaultPattern: String by lazy { "yyyy-MM-dd HH:mm:ss" }
    /**
     * Created once on first access and shared, so it holds that moment's time unless reset.
     */
    val defaultCalendar by lazy { Calendar.getInstance() }

    var dateFormat =
        SimpleDateFormat(defaultPattern)

    val decimalFormat: DecimalFormat by lazy {
        DecimalFormat();
    }
}

/**
 * [time] (ms) as text in [pattern], by default "yyyy-MM-dd HH:mm:ss".
 */
@JvmName("formatDateOf")
fun formatDate(time: Long, pattern: String = FormatterExt.defaultPattern): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))

fun Long.formatDate(pattern: String = FormatterExt.defaultPattern): String = formatDate(this, pattern)

@JvmName("formatTimeOf")
fun formatTime(time: Long, pattern: String = FormatterExt.defaultPattern): String = formatDate(time, pattern)

fun Long.formatTime(pattern: String = FormatterExt.defaultPattern): String = formatDate(this, pattern)

fun formatDateTime(time: Long): String = formatDate(time)

@JvmName("formatTimestampOf")
fun formatTimestamp(time: Long): String = formatDate(time)

fun Long.formatTimestamp(): String = formatDate(this)

fun Long.toDateTimeMinStr(): String = formatDate(this, "yyyy-MM-dd HH:mm")

/**
 * True when [text] is a date in [pattern] that has already passed ("2020-01-01 08:00" gives
 * true); a text that doesn't parse, such as an every-day time without a date, gives false.
 */
fun isExpiredDateString(text: String, pattern: String): Boolean =
    runCatching { SimpleDateFormat(pattern, Locale.getDefault()).apply { isLenient = false }.parse(text)!!.time < System.currentTimeMillis() }
        .getOrDefault(false)

/**
 * Two digits with a leading zero: 5 gives "05".
 */
fun padTwoDigits(value: Int): String = String.format(Locale.getDefault(), "%02d", value)

fun appendZero(value: Int): String = padTwoDigits(value)

/**
 * The number rounded half up to [scale] decimals: "1.25".parseDecimal(1) is 1.3.
 */
fun String.parseDecimal(scale: Int): BigDecimal = BigDecimal(this).setScale(scale, RoundingMode.HALF_UP)

fun Number.roundDecimal(scale: Int): BigDecimal = toString().parseDecimal(scale)

fun Number.toFixed(scale: Int): BigDecimal = roundDecimal(scale)

fun toMinutes(seconds: Number, scale: Int): BigDecimal = (seconds.toDouble() / 60).roundDecimal(scale)

fun String.toFixedString(scale: Int): String = parseDecimal(scale).toPlainString()

fun String.formatDecimal(scale: Int): String = toFixedString(scale)

fun String.withDecimalLength(length: Int): String = toFixedString(length)

/**
 * Null when the text is not a number.
 */
fun String.formatDecimalText(scale: Int): String? =
    toBigDecimalOrNull()?.setScale(scale, RoundingMode.HALF_UP)?.toPlainString()

fun Number.formatDecimal(scale: Int): String? = toString().formatDecimalText(scale)

fun Number.formatScale(scale: Int): String = roundDecimal(scale).toPlainString()

/**
 * Drops the zeros after the decimal point: "1.50" gives "1.5" and "2.0" gives "2".
 */
fun String.stripTrailingZeros(): String = if (contains('.')) trimEnd('0').trimEnd('.') else this

fun String.trimTrailingZeros(): String = stripTrailingZeros()

fun String.toDisplayText(): String = stripTrailingZeros()

fun String.toScaleLabel(): String = stripTrailingZeros()

fun String.formatDecimal(): String = stripTrailingZeros()

fun BigDecimal.formatDecimal(): String = toPlainString().stripTrailingZeros()
