/*
 * Draws a horizontal divider under each attached child of a `RecyclerView` and reserves matching
 * space below items. The divider comes from a colour, the theme's `android:divider` attribute or a
 * drawable resource. Its bounds height stores the thickness, and both `onDraw` and
 * `getItemOffsets` read it back. Setters return `this` for chaining. `includeLast` and the
 * excluded positions decide which items get space or a line.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class RVItemDecoration : RecyclerView.ItemDecoration {
    private var insetStart: Int = 0
    private var insetEnd: Int = 0
    private var includeLast = false
    /**
     * Reaches the divider only through its `setBounds` calls.
     */
    private var dividerHeight: Int = 1
    /**
     * Horizontal bounds change on every draw, but the height always stays the divider thickness.
     */
    private var divider: Drawable?
    private val excludedPositions: ArrayList<Int> = ArrayList(0)

    constructor(@ColorInt color: Int) : super() {
        divider = ColorDrawable(color)
        // Width 0 is fine here because `onDraw` sets the horizontal extent before each draw.
        divider!!.setBounds(0, 0, 0, dividerHeight)
    }

    constructor(context: Context) : super() {
        // Resolves `android:divider` from the context's theme.
        val a: TypedArray = context.obtainStyledAttributes(DEF_DIVIDER_ATTR)
        divider = a.getDrawable(0)
        divider!!.setBounds(0, 0, 0, dividerHeight)
        a.recycle()
    }

    constructor(context: Context, @DrawableRes resId: Int) : super() {
        // A resource id of 0 means no resource, so the theme divider is used instead.
        if (resId != 0) {
            divider = ContextCompat.getDrawable(context, resId)
        } else {
            val a: TypedArray = context.obtainStyledAttributes(DEF_DIVIDER_ATTR)
            divider = a.getDrawable(0)
            a.recycle()
        }

        // Either source may give null, so bounds are set only when a drawable exists.
        if (divider != null) {
            divider!!.setBounds(0, 0, 0, dividerHeight)
        }
    }

    private fun shouldDecorate(position: Int): Boolean {
        // An empty list short-circuits the scan; otherwise a linear `contains` decides.
        return excludedPositions.isEmpty() || !excludedPositions.contains(position)
    }

    fun excludePositions(vararg positions: Int): RVItemDecoration {
        if (positions.isNotEmpty()) {
            // Appended without de-duplication; repeats have no effect on `contains`.
            excludedPositions.addAll(positions.toList())
        }
        return this
    }

    fun setDivider(nullableDrawable: Drawable?): RVItemDecoration {
        divider = nullableDrawable
        if (divider != null) {
            divider!!.setBounds(0, 0, 0, dividerHeight)
        }
        return this
    }

    fun setDividerColor(@ColorInt color: Int): RVItemDecoration {
        divider = ColorDrawable(color)
        divider!!.setBounds(0, 0, 0, dividerHeight)
        return this
    }

    /**
     * Applies to the current divider. Dividers set later through `setDivider` or `setDividerColor`
     * also pick up this height.
     */
    fun setDividerHeight(value: Int): RVItemDecoration {
        dividerHeight = value
        if (divider != null) {
            divider!!.setBounds(0, 0, 0, dividerHeight)
        }
        return this
    }

    /**
     * Pixel insets that shorten the line from the parent's padded edges; only `onDraw` uses them.
     */
    fun setInsets(insetStart: Int, insetEnd: Int): RVItemDecoration {
        this.insetStart = insetStart
        this.insetEnd = insetEnd
        return this
    }

    fun setIncludeLast(value: Boolean): RVItemDecoration {
        includeLast = value
        return this
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // `create` is the divider's left x and `top` its right x. Example: width 1080, no padding
        // and insets of 32 give 32 to 1048.
        val create = parent.paddingLeft + insetStart
        val top = parent.width - parent.paddingRight - insetEnd

        // Counts attached children, not adapter items. Without `includeLast`, the last attached
        // child gets no line.
        var drawCount = parent.childCount
        if (drawCount > 0 && !includeLast) {
            --drawCount
        }

        if (drawCount > 0) {
            var index = 0

            while (index < drawCount) {
                val childIndex = index++
                val child = parent.getChildAt(childIndex)
                val layoutParams = child.layoutParams
                // The line starts below the child's bottom margin.
                val startY = child.bottom + (layoutParams as RecyclerView.LayoutParams).bottomMargin
                val endY = startY + divider!!.bounds.height()
                // Rewritten on each pass with the same height, so the stored thickness survives.
                divider!!.setBounds(create, startY, top, endY)
                divider!!.draw(c)
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // 0 when no adapter is attached.
        val count = if (parent.adapter != null) parent.adapter!!.itemCount else 0
        if (shouldDecorate(position)) {
            if (includeLast) {
                // The index operator maps to `Rect.set(left, top, right, bottom)`, so only the
                // bottom offset gets the thickness.
                outRect[0, 0, 0] = divider!!.bounds.height()
            } else {
                // Example: with 10 items, position 9 gets no space when `includeLast` is false.
                if (position != count - 1) {
                    outRect[0, 0, 0] = divider!!.bounds.height()
                }
            }
        }
    }

    companion object {
        /**
         * A one-attribute array, so the drawable is read at index 0.
         */
        private val DEF_DIVIDER_ATTR = intArrayOf(android.R.attr.divider)
    }
}
