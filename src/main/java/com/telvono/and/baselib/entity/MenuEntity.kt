/*
 * Parcelable menu item identified by menuId, whose icon, title colour and title size default to
 * -1.
 */
package com.telvono.and.baselib.entity

import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class MenuEntity(val menuId: Int,
	val title: CharSequence = "", @DrawableRes val iconId: Int = -1,
	@ColorInt val titleColor: Int = -1, val titleSize: Int = -1) : Parcelable
