/*
 * Draws a prefix string at the start of an `EditText` and widens the left padding so typed text
 * begins after it. Each constructor records the padding from XML or style, then lays out the
 * prefix. Setting `prefixText` recomputes the prefix rectangle and padding and redraws.
 * `onSizeChanged` fixes the rectangle's bottom edge, and `onDraw` paints the prefix at a baseline
 * derived from font metrics before the base class draws the typed text.
 */
package com.telvono.and.baselib.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.telvono.and.baselib.extensions.halfFloat
import com.telvono.and.baselib.extensions.printLog

/**
 * 设置前缀的EditText
 */
class PrefixEditText :AppCompatEditText{

    constructor(context: Context) : super(context) {
        initPadding(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPadding(context, attrs)
    }

    @SuppressLint("ResourceType")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPadding(context, attrs)
    }

    private var prefixOffsetX: Float = 0f                       //文字横向偏移
    private var prefixOffsetY: Float = 0f                       //文字纵向偏移
    private var prefixGap: Float = 0f                           //前面和后面差距
    private val prefixTextRectF: RectF by lazy { RectF() }      //前缀文本的矩形
    private var bottomOffset = 0f                               //底部偏移
    private var originPaddingStart: Int = 0                     //前面的间距
    private var originPaddingEnd: Int = 0                       //后面的间距
    private var originPaddingTop: Int = 0                       //上面的间距
    private var originPaddingBottom: Int = 0                    //下面的间距

    /**
     * The setter skips work when the value is unchanged; an actual change re-lays out and
     * invalidates.
     */
    var prefixText: CharSequence = ""                   //前缀文本,设置后重新绘制
        set(value) {
            if (field != value) {
                field = value
                updatePrefixLayout()
                invalidate()
            }
        }

    /**
     * 更新文本的padding
     */
    private fun updatePrefixLayout() {
        paint?.run {
            val textWidth = measureText(prefixText.toString())
            val textheight = fontMetrics.bottom

            // The offsets and gap stay 0 in this class, so the rectangle starts at the original
            // start padding.
            val baseX = originPaddingStart + prefixOffsetX
            val baseY = originPaddingTop + prefixOffsetY

            prefixTextRectF.left = baseX
            prefixTextRectF.top = baseY
            // Width is `textWidth + prefixGap + originPaddingStart`. Example: padding 16 and text
            // width 30 give a left padding of 46.
            prefixTextRectF.right = baseX + textWidth + prefixGap + originPaddingStart

            printLog("prefix padding: " + prefixTextRectF.toString(), "PrefixEditText")

            // Always built from the recorded original paddings, so repeated prefix changes do not
            // accumulate padding.
            setPadding(
                prefixTextRectF.width().toInt(),
                originPaddingTop,
                originPaddingEnd,
                originPaddingBottom
            )
        }
    }

    /**
     * 初始化padding
     */
    @SuppressLint("ResourceType")
    private fun initPadding(context: Context, attrs: AttributeSet?) {
        // Captured before `updatePrefixLayout` overwrites the left padding, so later
        // recalculations still see the original values.
        originPaddingStart = paddingStart
        originPaddingTop = paddingTop
        originPaddingEnd = paddingEnd
        originPaddingBottom = paddingBottom

        printLog("originPaddingStart: " + originPaddingStart, "PrefixEditText")
        printLog("originPaddingTop: " + originPaddingTop, "PrefixEditText")
        printLog("originPaddingEnd: " + originPaddingEnd, "PrefixEditText")
        printLog("originPaddingBottom: " + originPaddingBottom, "PrefixEditText")

        updatePrefixLayout()
    }

    private fun getTextBaseLineDistance(): Float {
        val fm = paint.fontMetrics
        val descent: Float = fm.descent
        // Distance from the vertical centre of the ascent-to-descent box down to the baseline.
        // Example: ascent -40 and descent 10 give 25 - 10 = 15.
        return ((fm.descent - fm.ascent) / 2).toFloat() - descent
    }

    private fun getTextMaxHeight(): Float {
        val fm = paint.fontMetrics
        return fm.bottom - fm.top
    }

    override fun onDraw(canvas: Canvas) {
        // Combines the font's full top-to-bottom height with the baseline distance to get an
        // offset from the rectangle's centre; it is then scaled by 1.2.
        val baseLinePos: Float = getTextMaxHeight().halfFloat() - getTextBaseLineDistance()

        // Drawn before `super.onDraw`, so typed text paints over the prefix. `centerY` uses the
        // top set in `updatePrefixLayout` and the bottom set in `onSizeChanged`.
        canvas.drawText(
            prefixText.toString(),
            prefixTextRectF.left,
            prefixTextRectF.centerY() + baseLinePos * 1.2f,
            paint
        )
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: height 120 with bottom padding 10 and `bottomOffset` 0 gives bottom 110; with
        // top 10, the centre is 60.
        prefixTextRectF.bottom = h - originPaddingBottom - bottomOffset
    }
}
