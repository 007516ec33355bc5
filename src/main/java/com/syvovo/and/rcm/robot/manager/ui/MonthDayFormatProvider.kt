/*
 * Each invocation creates a new SimpleDateFormat using the MM-dd month-day pattern.
 */
package com.syvovo.and.rcm.robot.manager.ui

import java.text.SimpleDateFormat

object MonthDayFormatProvider : () -> SimpleDateFormat by { SimpleDateFormat("MM-dd") }
