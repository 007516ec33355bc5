package com.telvono.and.baselib.extensions

import com.telvono.and.baselib.exception.AppException

/**
 * 定义异步任务的通用回调接口
 * 用于在异步操作的不同阶段（开始、完成、错误、取消）通知调用者
 */
interface TaskCallback {
    /**
     * 当异步任务开始时调用
     */
    fun onStart()
    
    /**
     * 当异步任务成功完成时调用
     */
    fun onComplete()
    
    /**
     * 当异步任务发生错误时调用
     * @param exception 异常对象，包含错误详情
     */
    fun onError(exception: AppException)
    
    /**
     * 当异步任务被取消时调用
     */
    fun onCancel()
}
