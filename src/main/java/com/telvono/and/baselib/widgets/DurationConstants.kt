/*
 * Declares a file-private integer constant of 300 that only this file can see.
 */
package com.telvono.and.baselib.widgets

private const val DURATION = 300
