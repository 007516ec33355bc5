/*
 * Extends AppRepository and lazily builds a HomeApi client with createApi when homeApi is first
 * read; it declares no methods.
 */
package com.syvovo.and.rcm.common.repository

import api.HomeApi
import com.syvovo.and.common.lib.repository.AppRepository

/**
 * @Description: 首页相关接口
 */
class HomeRepository : AppRepository(){
    private val homeApi by lazy { createApi(HomeApi::class.java) }

    //TODO: HOME 模块存放点

}
