/*
 * Declares only an empty class, with no members or behavior.
 */
package com.telvono.and.baselib.extensions

class EmptyExtensions
