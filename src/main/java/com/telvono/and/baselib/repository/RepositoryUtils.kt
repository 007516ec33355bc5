/*
 * Declares an empty class with no members, state or behavior.
 */
package com.telvono.and.baselib.repository

class RepositoryUtils
