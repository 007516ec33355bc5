/*
 * Helpers for views, text fields, paints and floating windows. The click listeners filter taps by
 * time against top-level timestamps. Each timestamp is shared by every view using the same helper,
 * so a throttled click on one view also blocks a throttled click on another within the window. The
 * touch helpers schedule delayed messages on a main-looper Handler and cancel them on release. The
 * visibility helpers write visibility only when it differs and hand the change to delayRun when a
 * positive delay is given. Many short aliases forward to visible, gone, invisible and the
 * block-based setOnClickListener.
 */
package com.telvono.and.baselib.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.syvovo.and.common.lib.widgets.map.RobotBaseView

/**
 * Wall-clock milliseconds, process-wide: previous and last feed setDoubleClickListener, debounce
 * and throttle each keep their own.
 */
private var previousClickTime: Long = 0

private var lastClickTime: Long = 0

private var lastDebounceClickTime: Long = 0

private var lastThrottleTime: Long = 0

@SuppressLint("ClickableViewAccessibility")
fun View.setDoubleClickListener(block: () -> Unit) {
    setOnClickListener { view ->
        previousClickTime = lastClickTime
        lastClickTime = System.currentTimeMillis()
        // Clicks at 1000 and 1250 give 250 < 300, so block runs; a third click at 1400 fires
        // again, since lastClickTime keeps rolling forward.
        if (lastClickTime - previousClickTime < 300L) {
            block()
        }
    }
}

fun View.setThrottledClickListener(throttleTime: Long = 300, block: View.() -> Unit) {
    setOnClickListener { view ->
        val currentTime = System.currentTimeMillis()
        // The check is strict: with last=1000 and throttleTime 300, a click at 1300 is dropped and
        // one at 1301 runs; the timestamp is stored before block.
        if (currentTime - lastThrottleTime > throttleTime) {
            lastThrottleTime = currentTime
            view.block()
        }
    }
}

fun View.setDebounceClickListener(period: Long = 500L, block: View.() -> Unit) {
    setOnClickListener { view ->
        val currentTime: Long = System.currentTimeMillis()
        // The first click runs at once, and clicks within period after a run are dropped; the
        // timestamp is stored after block, so a throwing block leaves it unchanged.
        if (currentTime - lastDebounceClickTime > period) {
            view.block()
            lastDebounceClickTime = currentTime
        }
    }
}

/**
 * The Boolean from block is returned as the consumed flag for the long click.
 */
fun View.setLongClickListener(block: View.() -> Boolean) {
    setOnLongClickListener { view ->
        view.block()
    }
}

@SuppressLint("ClickableViewAccessibility")
fun View.onLongPressPeriodic(
    clickThreshold: Long = 200,
    triggerDelay: Long = 400,
    period: Long = 100,
    onLongClicked: () -> Unit = {}
) {
    // Each call keeps its own downTime and handler, captured by the touch listener's closure.
    var downTime = 0L
    val mainLooper = Looper.getMainLooper()
    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler(mainLooper) {
        // Each message runs the callback and then reschedules itself every period, until up or
        // cancel removes all pending messages; move events do not stop it.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            onLongClicked.invoke()
            sendEmptyMessageDelayed(0, period)
        }
    }
    // Returning true consumes every touch event, so the view's normal click handling is replaced
    // by the performClick below.
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                handler.sendEmptyMessageDelayed(0, triggerDelay)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handler.removeCallbacksAndMessages(null)
                // With the defaults, a release after 150 ms clicks, after 250 ms does nothing, and
                // after 600 ms has fired the callback at about 400 and 500 ms without clicking.
                if (System.currentTimeMillis() - downTime < clickThreshold) {
                    performClick()
                }
            }
        }
        true
    }
}

// A short tap performs a click, holding for 400 ms performs a long click; moving cancels the long click.
fun View.myCustomClick() {
    var downTime = 0L
    val mainLooper = Looper.getMainLooper()
    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler(mainLooper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            performLongClick()
        }
    }
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                handler.sendEmptyMessageDelayed(0, 400)
            }
            // Any move event, however small, removes the pending long click for the rest of that
            // touch.
            MotionEvent.ACTION_MOVE -> handler.removeCallbacksAndMessages(null)
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                handler.removeCallbacksAndMessages(null)
                // A press held 350 ms without moving triggers neither; one past 400 ms has already
                // long-clicked, and its release is too late to click.
                if (System.currentTimeMillis() - downTime < 300) {
                    performClick()
                }
            }
        }
        true
    }
}

/**
 * Members win over extensions in Kotlin, so the inner call reaches View's own listener setter
 * instead of recursing.
 */
fun View.setOnClickListener(block: View.() -> Unit) {
    setOnClickListener { view ->
        view.block()
    }
}

/**
 * Each call adds another watcher and none are removed; a null sequence reaches block as the string
 * "null".
 */
fun EditText.setOnTextChanged(block: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            block(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
        }
    })
}

fun EditText.setOnBeforeTextChanged(block: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            block(s.toString())
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
        }
    })
}

fun EditText.setOnAfterTextChanged(block: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            block(s.toString())
        }
    })
}

/**
 * Full line height from the top to the bottom font metric.
 */
fun Paint.getTextHeight(): Float {
    val fontMetrics: Paint.FontMetrics = getFontMetrics()
    return fontMetrics.bottom - fontMetrics.top
}

fun Paint.getBaselineOffset(): Float {
    val fontMetrics: Paint.FontMetrics = getFontMetrics()
    // Ascent is negative, so with ascent -40 and descent 10 this gives 25 - 10 = 15; adding it to
    // a centre y gives the baseline that centres the glyphs vertically.
    return (fontMetrics.descent - fontMetrics.ascent) / 2f - fontMetrics.descent
}

fun Paint.getTextCenterOffset(): Float {
    return getTextHeight().halfFloat() - getBaselineOffset()
}

fun TextView.setTextIfChanged(
    setText: CharSequence,
    block: (Boolean.() -> Unit)? = null
) {
    // Only the string forms are compared, so text differing only in spans counts as equal and is
    // not reset; block receives true only when the text was replaced.
    if (!TextUtils.equals(text.toString(), setText.toString())) {
        text = setText
        block?.invoke(true)
    } else {
        block?.invoke(false)
    }
}

fun View.setVisible(show: Boolean) {
    if (show) {
        visible()
    } else {
        gone()
    }
}

/**
 * With a positive delay, the visibility check runs when delayRun's action runs, not at call time;
 * zero or negative delays apply at once.
 */
fun View.visible(delay: Long = 0) {
    if (delay > 0) {
        delayRun(delay) {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
    } else {
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
    }
}

fun View.gone(delay: Long = 0) {
    if (delay > 0) {
        delayRun(delay) {
            if (visibility != View.GONE) {
                visibility = View.GONE
            }
        }
    } else {
        if (visibility != View.GONE) {
            visibility = View.GONE
        }
    }
}

fun View.invisible(delay: Long = 0) {
    if (delay > 0) {
        delayRun(delay) {
            if (visibility != View.INVISIBLE) {
                visibility = View.INVISIBLE
            }
        }
    } else {
        if (visibility != View.INVISIBLE) {
            visibility = View.INVISIBLE
        }
    }
}

fun TextView.getTrimmedText() = text.toString().trim()

fun TextView.isEmptyText() = getTrimmedText().isEmpty()


/**
 * Setting the time to 0 lets the next throttled click on any view pass immediately.
 */
fun getLastThrottleTime() = lastThrottleTime

fun setLastThrottleTime(time: Long) {
    lastThrottleTime = time
}

/**
 * Returns null without a window manager, otherwise the inflated view, which has already been added
 * to the window.
 */
fun Context.addWindowView(
    windowManager: WindowManager?,
    @LayoutRes layoutRes: Int,
    left: Int = 0,
    top: Int = 0,
    onInitAction: View.() -> Unit = {}
): View? {
    if (windowManager == null) return null
    val params = WindowManager.LayoutParams()
    params.width = WindowManager.LayoutParams.WRAP_CONTENT
    params.height = WindowManager.LayoutParams.WRAP_CONTENT
    // Not-focusable keeps key input with the window below, and not-touch-modal passes touches
    // outside the view to windows behind it.
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
    if (left != 0) params.x = left
    if (top != 0) params.y = top
    var inflateView: View? = null
    // Inflating with a null root drops the layout's own root layout params, so only the window
    // params built here size the view.
    LayoutInflater.from(this).inflate(layoutRes, null)
        .apply {
            onInitAction()
            inflateView = this
            // The drag listener gets the same params object that is passed to addView.
            setOnTouchListener(DragTouchListener(left, top, params, windowManager))
        }
    windowManager.addView(inflateView, params)
    return inflateView
}

fun View.makeVisible() = visible()

fun View.makeGone() = gone()

fun View.makeInvisible() = invisible()

/**
 * The map layout calls this on a layer right before drawing into it (route, function points,
 * laser): a layer left gone is made visible again.
 */
@JvmName("makeViewVisible")
fun makeVisible(view: View) = view.visible()

fun View.show() = visible()

fun View.hide() = gone()

fun View.showView() = visible()

fun View.hideView() = gone()

/**
 * The extension View.showView compiles to the same static signature, so the Java-facing name must
 * differ; the same holds for hideViewOf.
 */
@JvmName("showViewOf")
fun showView(view: View) = view.visible()

@JvmName("hideViewOf")
fun hideView(view: View) = view.gone()

/**
 * Shows the view and fades it in from transparent.
 */
fun View.fadeIn(duration: Long = 300) {
    // Alpha is zeroed before showing, so the first visible frame is already transparent.
    alpha = 0f
    visible()
    animate().alpha(1f).setDuration(duration).start()
}

/**
 * Fades the view out, then removes it from the layout.
 */
fun View.fadeOut(duration: Long = 300) {
    // Alpha stays at 0 afterwards, so a later visible() call shows nothing unless alpha is
    // restored, as fadeIn does.
    animate().alpha(0f).setDuration(duration).withEndAction { gone() }.start()
}

fun View.onClick(block: View.() -> Unit) = setOnClickListener(block)

fun View.setOnClick(block: View.() -> Unit) = setOnClickListener(block)

fun View.setOnClickAction(block: View.() -> Unit) = setOnClickListener(block)

fun View.setOnViewClick(block: View.() -> Unit) = setOnClickListener(block)

/**
 * No callback is passed, so the caller is not told whether the text changed.
 */
fun TextView.setTextSafely(text: CharSequence) = setTextIfChanged(text)

/**
 * Wipes the view's drawing bitmap to transparent.
 */
fun RobotBaseView.clearCanvasView() {
    // If the view has no bitmap, nothing happens; erasing does not redraw the view by itself.
    robotBaseBitmap?.eraseColor(Color.TRANSPARENT)
}
