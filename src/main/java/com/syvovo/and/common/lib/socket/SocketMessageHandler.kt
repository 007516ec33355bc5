package com.syvovo.and.common.lib.socket

import androidx.annotation.WorkerThread
import com.telvono.and.datamodel.enums.MessageID
import java.lang.reflect.Type

/**
 * Socket 消息处理器
 *
 * @param T 消息数据类型
 */
interface SocketMessageHandler<T> {
    /**
     * 消息类型ID
     */
    fun getMessageId(): MessageID

    /**
     * 数据类
     */
    fun getDataClass(): Class<T>?

    /**
     * 泛型类型，用于解析泛型 data，默认返回 null
     */
    fun getGenericType(): Type? = null

    /**
     * 消息回调，在工作线程调用
     */
    @WorkerThread
    fun onMessage(data: T)
}
