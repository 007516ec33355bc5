/*
 * Singleton holding one key string that is private to this object.
 */
package com.syvovo.and.common.lib.repository

object RepositoryConstants {
    private val key = "YOUR_SECRET_KEY"
}
