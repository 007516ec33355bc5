/*
 * Holds one compile-time string constant, TAG, shared across the library.
 */
package com.telvono.and.baselib

object AndLibConstants {
    const val TAG = "AndLib"
}
