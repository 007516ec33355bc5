package app.ui.view

import android.view.View

/**
 * A view provider
 */
interface ViewProvider {
    /**
     * The generated view
     */
    val view: View?
}
