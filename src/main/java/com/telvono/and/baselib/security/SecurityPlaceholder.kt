/*
 * Declares an empty class in the security package, with no members.
 */
package com.telvono.and.baselib.security

class SecurityPlaceholder
