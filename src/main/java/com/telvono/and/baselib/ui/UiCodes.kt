/*
 * A second request code, 200, distinct from the default code 100.
 */
package com.telvono.and.baselib.ui

object UiCodes {
    const val ALTERNATE_REQUEST_CODE = 200
}
