package app.keyboard

import android.content.Context
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.text.Editable
import android.view.View
import android.widget.EditText
import androidx.annotation.IntegerRes
import com.telvono.and.baselib.R

/**
 * A custom keyboard
 *
 * @param context context
 * @param layoutTemplateResId the layout resource id of the keyboard
 */
abstract class CustomKeyboard : Keyboard, KeyboardView.OnKeyboardActionListener {
    /**
     * Input edit text
     */
    var editText: EditText? = null
        /**
         * Only changed through setEditText, so the chained setters stay the single entry point.
         */
        private set

    /**
     * Key style
     */
    var keyStyle: KeyboardKeyStyle? = null
        private set

    /**
     * Container layout
     */
    var view: View? = null
        private set
    /**
     * Set by every constructor from a non-null argument and never cleared.
     */
    var context: Context? = null
        private set

    /**
     * Every constructor stores the context, so getIntegerResource can read resources after
     * construction.
     */
    constructor(context: Context, layoutTemplateResId: Int) : super(context, layoutTemplateResId) {
        this.context = context
    }

    constructor(
        context: Context,
        layoutTemplateResId: Int,
        modeId: Int,
    ) : super(context, layoutTemplateResId, modeId) {
        this.context = context
    }

    constructor(
        context: Context,
        layoutTemplateResId: Int,
        modeId: Int,
        width: Int,
        height: Int,
    ) : super(context, layoutTemplateResId, modeId, width, height) {
        this.context = context
    }

    constructor(
        context: Context,
        layoutTemplateResId: Int,
        characters: CharSequence,
        columns: Int,
        horizontalPadding: Int,
    ) : super(context, layoutTemplateResId, characters, columns, horizontalPadding) {
        this.context = context
    }

    /**
     * Border of the keys
     * @property left left border width
     * @property top top border height
     * @property right right border width
     * @property bottom bottom border height
     */
    class KeyMargins(
        val left: Int,
        val top: Int,
        val right: Int,
        val bottom: Int,
    )

    /**
     * Required by OnKeyboardActionListener; pressing gives no extra feedback.
     */
    override fun onPress(primaryCode: Int) {
        // Nothing to do here
    }

    override fun onRelease(primaryCode: Int) {
        // Nothing to do here
    }

    /**
     * on button press handling
     *
     * @param primaryCode button code
     * @param keyCodes all buttons code
     */
    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        val editText = editText
        // Keys are dropped unless an edit text is attached and currently focused.
        if (editText == null || editText.hasFocus().not()) {
            return
        }

        // The subclass gets the first look at each key; returning true skips all default handling
        // below.
        if (handleKey(primaryCode)) {
            return
        }

        // handle the default key behaviors
        val editable: Editable? = editText.text
        val start = editText.selectionStart
        val end = editText.selectionEnd

        // only when the selection creates a range, the text will be deleted
        if (end > start && editable != null &&
            (primaryCode == Keyboard.KEYCODE_DELETE ||
                primaryCode != getIntegerResource(R.integer.hide_keyboard))
        ) {
            // A selected range is removed first, so a typed character replaces the selection
            // rather than being inserted beside it.
            editable.delete(start, end)
        }

        when (primaryCode) {
            Keyboard.KEYCODE_DELETE -> {
                if (end <= start && start > 0 && editable != null) {
                    editable.delete(
                        start - 1,
                        start
                    )
                }
            }
            // This is resolved from resources on every key press. Because when checks branches in
            // order, a code equal to KEYCODE_DELETE would be treated as delete.
            getIntegerResource(R.integer.hide_keyboard) -> {
                // hide the keyboard
                requestFocusOnView()
            }
            else -> editable?.insert(start, primaryCode.toChar().toString())
        }
    }

    /**
     * custom key handling
     * return true if the key press should be ignored
     *
     * @param primaryCode primary code of the pressed key
     * @return true if the key press should be ignored
     */
    abstract fun handleKey(primaryCode: Int): Boolean

    override fun onText(text: CharSequence?) {
        // Nothing to do here
    }

    override fun swipeLeft() {
        // Nothing to do here
    }

    override fun swipeRight() {
        // Nothing to do here
    }

    override fun swipeDown() {
        // Nothing to do here
    }

    override fun swipeUp() {
        // Nothing to do here
    }

    /**
     * Set the corresponding edit text
     *
     * @param originEditText the edit text to handle
     * @return this keyboard
     */
    fun setEditText(originEditText: EditText): CustomKeyboard {
        // Returns this so setEditText, setView and setKeyStyle can be chained.
        editText = originEditText
        return this
    }

    /**
     * With the given view container
     *
     * @param view view container to delegate focus
     */
    fun setView(view: View): CustomKeyboard {
        this.view = view
        return this
    }

    /**
     * Give the focus to the container view
     */
    fun requestFocusOnView() {
        // Moving focus to the container takes it from the edit text, so onKey ignores keys until
        // the text regains focus.
        if (view != null) {
            view!!.requestFocus()
        }
    }

    /**
     * With this keyboard style will be created
     *
     * @param style the custom keyboard style
     * @return this keyboard
     */
    fun setKeyStyle(style: KeyboardKeyStyle): CustomKeyboard {
        keyStyle = style
        return this
    }

    /**
     * Get the integer value that is stored in resources
     */
    fun getIntegerResource(@IntegerRes resId: Int): Int {
        // Stays 0 when resources cannot be reached.
        var result = 0
        if (context != null) {
            context!!.resources?.let {
                result = it.getInteger(resId)
            }
        }
        return result
    }
}
