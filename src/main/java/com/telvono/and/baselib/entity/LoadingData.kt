/*
 * Immutable settings for a loading indicator: dialog, spinner, cancelability and tip text.
 */
package com.telvono.and.baselib.entity

data class LoadingData (
	val showDialog: Boolean = true,
	val showLoading: Boolean = false,
	val cancelable: Boolean = true,
	val tip: String = ""
)
