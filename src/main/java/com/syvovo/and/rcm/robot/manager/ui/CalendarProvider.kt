/*
 * Invoking this object returns the Calendar produced by a fresh Calendar.getInstance() call.
 */
package com.syvovo.and.rcm.robot.manager.ui

import java.util.Calendar

object CalendarProvider : () -> Calendar by { Calendar.getInstance() }
