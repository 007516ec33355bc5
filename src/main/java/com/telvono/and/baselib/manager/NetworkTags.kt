/*
 * Exposes a public top-level read-only string NAME to any importing code.
 */
package com.telvono.and.baselib.manager

val NAME = "NetworkManager"
