/*
 * Top-level shortcuts that pass app version queries to AppUtils and colour and dp/sp conversions
 * to receiver-style helpers. The file also walks a class's generic superclasses by reflection.
 */
package com.telvono.and.baselib.extensions

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.telvono.and.baselib.utils.AppUtils
import java.lang.reflect.ParameterizedType

/**
 * The returned value is whatever AppUtils.getAppAllVersionName yields.
 */
fun getAppName(): String = AppUtils.getAppAllVersionName()

fun getAppVersionCode(): Int = AppUtils.getAppVersionCode()

fun getAppVersionName(): String = AppUtils.getAppVersionName()

fun Context.getAppStringPrefDefault(key: String): String = getAppStringPref(key)

@ColorInt
fun getColor(@ColorRes colorRes: Int): Int = getColor2(colorRes)

@ColorInt
fun @receiver:ColorRes Int.color2(): Int = getColor2(this)

@ColorInt
@JvmName("color2Of")
fun @receiver:ColorRes Int.getColor2(): Int = getColor2(this)

/**
 * Any Number is widened to Float first, so an Int of 8 and a Double of 8.0 give the same pixel
 * result from the px extension.
 */
fun dpToPx(dp: Number): Float = dp.toFloat().px

@JvmName("dpToPxOf")
fun Number.dpToPx(): Float = toFloat().px

fun spToPx(sp: Number): Float = sp.toFloat().sp

@JvmName("spToPxOf")
fun Number.spToPx(): Float = toFloat().sp

/**
 * The parameterized generic superclasses of obj's class, nearest first.
 */
fun parameterizedTypes(obj: Any): List<ParameterizedType> =
    generateSequence<Class<*>>(obj.javaClass) { it.superclass }
        .mapNotNull { it.genericSuperclass as? ParameterizedType }
        .toList()
