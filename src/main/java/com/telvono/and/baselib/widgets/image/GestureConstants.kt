/*
 * Holds -1 as the invalid pointer id, visible only within this file.
 */
package com.telvono.and.baselib.widgets.image

private const val invalidPointerId = -1
