package com.telvono.and.baselib.extensions

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar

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
