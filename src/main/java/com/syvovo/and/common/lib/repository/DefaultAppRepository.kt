/*
 * Concrete AppRepository subclass with no body, so it has only inherited behavior.
 */
package com.syvovo.and.common.lib.repository

class DefaultAppRepository : AppRepository()
