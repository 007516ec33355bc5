/*
 * Declares a file-private string constant holding the text SetLanguageActivity.
 */
package com.syvovo.and.rcm.common.ui

private const val name = "SetLanguageActivity"
