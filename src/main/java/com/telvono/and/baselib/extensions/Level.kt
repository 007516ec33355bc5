/*
 * Log levels numbered from V at 5 down to E at 1.
 */
package com.telvono.and.baselib.extensions

enum class Level(val level: Int) {
    V(5),
    D(4),
    I(3),
    W(2),
    E(1)
}
