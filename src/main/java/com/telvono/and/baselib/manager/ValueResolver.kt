package com.telvono.and.baselib.manager

/**
 * 配置值解析器。
 *
 * @param T 返回值的类型
 */
interface ValueResolver<T> {
    /**
     * 将任意类型的 [value] 转为类型 [T]。
     *
     * @param value 传入的原始值 (Any 类型)
     * @return 转换后的目标类型 [T]
     */
    fun resolve(value: Any): T

    /**
     * 获取当前的值
     */
    fun getValue(): T


}
