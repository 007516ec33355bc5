/*
 * Pairs a title and a mutable selection flag with data of any type.
 */
package com.telvono.and.datamodel

data class SelectionItemData<T>(
    var selected: Boolean = false,

    // 具体内容
    var title: String,

    // 其他数据（扩展用）
    val data: T

)
