/*
 * Each invocation creates a new SimpleDateFormat using the yyyy-MM-dd pattern.
 */
package com.syvovo.and.rcm.robot.manager.ui

import java.text.SimpleDateFormat

object DateFormatProvider : () -> SimpleDateFormat by { SimpleDateFormat("yyyy-MM-dd") }
