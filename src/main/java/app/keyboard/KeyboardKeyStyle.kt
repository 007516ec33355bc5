package app.keyboard

import android.graphics.drawable.Drawable
import android.inputmethodservice.Keyboard
import androidx.annotation.ColorInt

/**
 * Custom key style
 */
interface KeyboardKeyStyle {
    /**
     * Get key label
     *
     * @param key the keyboard key
     * @return the key label
     */
    fun getLabel(key: Keyboard.Key): CharSequence

    /**
     * Get key icon
     *
     * @param key the keyboard key
     * @return the key icon
     */
    fun getIcon(key: Keyboard.Key): Drawable

    /**
     * Get key text color
     *
     * @param key the keyboard key
     * @return the text color of the key
     */
    @ColorInt
    fun getTextColor(key: Keyboard.Key): Int

    /**
     * Get key relative width
     *
     * @param key the keyboard key
     * @return the relative width of the key
     */
    fun getKeyWeight(key: Keyboard.Key): Float
}
