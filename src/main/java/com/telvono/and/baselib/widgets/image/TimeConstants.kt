/*
 * Holds 300 milliseconds as a Long, visible only within this file.
 */
package com.telvono.and.baselib.widgets.image

private const val durationMillis = 300L
