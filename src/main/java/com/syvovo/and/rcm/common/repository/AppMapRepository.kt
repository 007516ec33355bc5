/*
 * Extends AppRepository and lazily builds a MapApi client with createApi; it declares no methods.
 */
package com.syvovo.and.rcm.common.repository

import api.MapApi
import com.syvovo.and.common.lib.repository.AppRepository

class AppMapRepository : AppRepository() {
    private val mapApi by lazy { createApi(MapApi::class.java) }
    //TODO: MAP 模块存放点

}
