/*
 * Declares an empty interface with no members, usable only as a type marker.
 */
package com.telvono.and.baselib.widgets

interface MarkerInterface
