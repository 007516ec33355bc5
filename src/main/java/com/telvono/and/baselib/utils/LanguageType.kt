/*
 * Enumerates selectable languages, each paired with the locale string code it carries.
 */
package com.telvono.and.baselib.utils

enum class LanguageType(val language: String) {
    AUTO("auto"),
    CHINESE("zh"), // 简中
    TRADITIONAL_CHINESE("zh_TW"), // 繁中
    ENGLISH("en"),
    JAPANESE("ja"),
    KOREAN("ko"),
    FRENCH("fr"),
}
