/*
 * Declares a file-private integer constant DEFAULT set to zero.
 */
package com.telvono.and.baselib.manager

private const val DEFAULT = 0
