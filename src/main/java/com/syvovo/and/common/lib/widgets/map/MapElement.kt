/*
 * Declares an interface with no members that is visible only within this Kotlin module.
 */
package com.syvovo.and.common.lib.widgets.map

internal interface MapElement
