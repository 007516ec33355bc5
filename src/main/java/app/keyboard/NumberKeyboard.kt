/*
 * Numeric keypad built on CustomKeyboard that adds no handling of its own, so every key press goes
 * through the base onKey editing; its companion holds the keypad's XML layout id.
 */
package app.keyboard

import android.content.Context
import com.telvono.and.baselib.R

/**
 * 数字小键盘
 */
class NumberKeyboard : CustomKeyboard {
    /**
     * Returning false lets CustomKeyboard.onKey go on with its default delete, hide and insert
     * behaviour for every code.
     */
    override fun handleKey(primaryCode: Int): Boolean {
        return false
    }

    companion object {
        /**
         * Callers can pass this as layoutTemplateResId; the constructors below do not apply it
         * themselves.
         */
        val layoutResId: Int

        init {
            layoutResId = R.xml.keyboard_number
        }
    }

    constructor(context: Context, layoutTemplateResId: Int) : super(context, layoutTemplateResId) {}
    constructor(context: Context, layoutTemplateResId: Int, modeId: Int) : super(
        context,
        layoutTemplateResId,
        modeId
    ) {
    }

    constructor(context: Context, layoutTemplateResId: Int, modeId: Int, width: Int, height: Int) :
            super(context, layoutTemplateResId, modeId, width, height)

    constructor(
        context: Context,
        layoutTemplateResId: Int,
        characters: CharSequence,
        columns: Int,
        horizontalPadding: Int,
    ) : super(
        context,
        layoutTemplateResId,
        characters,
        columns,
        horizontalPadding
    )
}
