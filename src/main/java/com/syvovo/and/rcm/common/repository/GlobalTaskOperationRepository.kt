/*
 * Extends BaseRepository with one private lazy field and declares no methods of its own.
 */
package com.syvovo.and.rcm.common.repository

import com.telvono.and.baselib.repository.BaseRepository

/**
 * @Description: 全局任务操作相关接口
 */
class GlobalTaskOperationRepository : BaseRepository(){

    private val globalTaskOperationApi by lazy { }

    //TODO: 任务操作函数存放点

}
