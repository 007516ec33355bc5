/*
 * Shows a row of digit boxes for PIN-style entry. Digits arrive only through a key listener, which
 * fills the `digits` array in order. Each change calls `postInvalidate` so that `onDraw` repaints
 * rounded boxes with the digit or `maskText` in each filled box. `inputCount` is the state
 * everything shares: slots below it hold a digit and slots at or above it are null. `onMeasure`
 * fits the boxes to the width, and a touch focuses the view and opens the soft keyboard.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.getInputMethodManager
import com.telvono.and.baselib.extensions.spToPxWithContext

class PasswordEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatEditText(context, attrs, defStyleAttr) {
    /**
     * Also the index of the next empty slot, so entries fill left to right and deletes remove the
     * last one.
     */
    private var inputCount: Int = 0                            //输入数量
    /**
     * When true, `drawDigits` draws the typed digit; otherwise it draws `maskText`.
     */
    private var showPlainText: Boolean = false            //是否显示原始文本
    private var itemCount: Int = 4                                  //元素个数
    private var textColor: Int = Color.BLACK                    //文字颜色
    private var itemColor: Int                                  //背景颜色
    private var cornerRadius: Float                             //圆角大小
    private var maskText: String                                //显示替换
    private var itemSpacing: Int                                //间距
    private var itemSize: Int                                   //框宽度
    /**
     * Sized once from `itemCount`'s initial 4. The key listener caps input at `digits.size`, and
     * drawing loops over it, so its length sets how many boxes appear.
     */
    private val digits: Array<String?> = arrayOfNulls(itemCount)         //用户输入的文本
    /**
     * Lazy, so `itemColor`, which is assigned in `init` after this declaration, is read only on
     * first draw.
     */
    private val mainPaint: Paint by lazy { // 元素背景画笔
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = itemColor
        }
    }
    private val pwdTextPaint: Paint by lazy {                    // 密码文本画笔
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = context.spToPxWithContext(16f)
            color = textColor
        }
    }
    private val itemRectF: RectF by lazy { RectF() }             // 绘制元素的区域矩形
    private val itemTextRect: Rect by lazy { Rect() }            // 绘制文字的区域矩形
    /**
     * Handles only key-down events. Delete, digit and Enter keys are consumed (returning true);
     * anything else returns false and falls through to the `EditText`'s own handling.
     */
    private val keyListener: OnKeyListener =
        OnKeyListener { v: View, keyCode: Int, event: KeyEvent ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Delete with nothing entered is consumed and does nothing.
                    if (inputCount == 0) return@OnKeyListener true
                    // Example: with "1" and "2" entered, `inputCount` is 2; Delete clears
                    // `digits[1]` and leaves the count at 1.
                    digits[inputCount - 1] = null
                    inputCount--
                    postInvalidate()
                    return@OnKeyListener true
                }

                // Digit key codes are contiguous: KEYCODE_7 minus KEYCODE_0 gives "7". A digit
                // past the last box is consumed and dropped.
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    if (inputCount == digits.size) return@OnKeyListener true
                    digits[inputCount] = (keyCode - KeyEvent.KEYCODE_0).toString()
                    inputCount++
                    postInvalidate()
                    return@OnKeyListener true
                }

                // Enter is consumed without effect, so the base `EditText` never acts on it.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return@OnKeyListener true
                }
            }
            return@OnKeyListener false
        }

    init {
        // Converts 5dp and 40dp to pixels, truncated to Int. Under an EXACTLY width spec,
        // `onMeasure` replaces `itemSize`.
        itemSpacing = context.dpToPxWithContext(5f).toInt()
        itemSize = context.dpToPxWithContext(40f).toInt()
        itemColor = getColor2(R.color.warning)
        cornerRadius = 5f
        maskText = "·"
        setOnKeyListener(keyListener)
    }

    override fun onDraw(canvas: Canvas) {
        // The base `EditText` content is drawn first, and the boxes and digits are painted over
        // it.
        super.onDraw(canvas)
        drawItemBackgrounds(canvas)
        drawDigits(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        when (MeasureSpec.getMode(widthMeasureSpec)) {
            MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> {
                // Example: 40dp box and 5dp spacing at density 2 give 4*80 + 3*10 = 350 px.
                width = (itemCount * itemSize) + ((itemCount - 1) * itemSpacing) // 4 items + 3 spacings
            }
            MeasureSpec.EXACTLY -> {
                width = MeasureSpec.getSize(widthMeasureSpec)
                // Example: exact width 350 with 10 px spacing gives (350 - 30) / 4 = 80 px per
                // box. Integer division drops any remainder.
                itemSize = (width - ((itemCount - 1) * itemSpacing)) / itemCount // quarter of given size for each item
            }
        }
        // Height equals `itemSize`, so the boxes are square; `heightMeasureSpec` is ignored.
        setMeasuredDimension(width, itemSize)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Consuming ACTION_DOWN keeps the base touch handling from seeing the press; later events
        // still go to super.
        if (event.action == MotionEvent.ACTION_DOWN) {
            requestFocus()
            context.getInputMethodManager()?.showSoftInput(
                this,
                InputMethodManager.SHOW_FORCED
            )
            return true
        }

        return super.onTouchEvent(event)
    }

    private fun drawItemBackgrounds(canvas: Canvas) {
        // Draws a box for every slot, filled or empty. Box i spans x from i*(size + spacing) to
        // that plus size; with size 80 and spacing 10, box 2 covers 180 to 260.
        for ((index, _) in digits.withIndex()) {
            itemRectF.set(((index * itemSize) + (index * itemSpacing)).toFloat(),
                    0f,
                    ((index + 1) * itemSize + (index * itemSpacing)).toFloat(),
                    itemSize.toFloat())
            canvas.drawRoundRect(itemRectF, cornerRadius, cornerRadius, mainPaint)
        }
    }

    private fun drawDigits(canvas: Canvas) {
        digits.forEachIndexed { index, digit ->
            if (digit != null) {
                // draw digit or masked text
                val bottomText: String = if (showPlainText) digit else maskText
                pwdTextPaint.getTextBounds(bottomText, 0, bottomText.length, itemTextRect)
                // This is the midpoint of the text bounds relative to the baseline, negative above
                // it. Subtracting it from the box centre places the text's visual middle on the
                // box's middle.
                val textHeight: Int = (itemTextRect.top + itemTextRect.bottom) / 2
                canvas.drawText(
                        bottomText,
                    (paddingLeft + ((index * itemSize) + (index * itemSpacing)) + itemSize / 2).toFloat(),
                    (paddingTop + (itemSize / 2) - textHeight).toFloat(),
                    pwdTextPaint
                )
            }
        }
    }
}
