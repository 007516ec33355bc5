/*
 * Draws a circular joystick with four edge arrows and turns the finger's angle around the center
 * into a line speed and an angle speed. Touches pass through computeAngle and setAngle to get a
 * quadrant and a degree value, and handleTouchMove decides whether the finger is outside the
 * central dead zone. Each flip of validPosition starts or cancels a coroutine that repeatedly runs
 * doMoveControl. Each tick derives the speeds from the quadrant and angle, optionally ramps them
 * up over 1.3 s, and hands them to the listeners. When autoControlRobot is set, the speeds also go
 * to a shared view model that posts them to a form-encoded HTTP endpoint. An emergency flag,
 * re-read whenever an EventBus event arrives, sends a zero speed, switches to the emergency colors
 * and draws a lock icon.
 */
package com.syvovo.and.common.lib.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovo.and.common.lib.extensions.moveControlLaunch
import com.syvovo.and.common.lib.extensions.moveControlScope
import com.telvono.and.baselib.R
import com.telvono.and.baselib.constant.isScreensaverActive
import com.telvono.and.baselib.entity.AppEvent
import com.telvono.and.baselib.entity.AppEventID
import com.telvono.and.baselib.entity.BaseResp
import com.telvono.and.baselib.exception.AppException
import com.telvono.and.baselib.extensions.TaskCallback
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.half
import com.telvono.and.baselib.extensions.halfDouble
import com.telvono.and.baselib.extensions.halfFloat
import com.telvono.and.baselib.extensions.timesTwo
import com.telvono.and.baselib.extensions.newLauncher
import com.telvono.and.baselib.repository.BaseRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 基于 SteeringWheelView 可以实现控制 方向 的 方向盘
 *
 */
class SteeringWheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Receives each speed pair: a finger above the center gives a positive line speed and below
     * gives a negative one, while the right half gives a negative angle speed and the left half a
     * positive one.
     */
    interface MoveListener {
        fun onMove(lineSpeed: Float, angleSpeed: Float)
    }

    /**
     * 最大 线速度
     */
    @Volatile
    var MAX_LINE_SPEED = 0.3f

    /**
     * 最大 角速度
     */
    @Volatile
    var MAX_ANGLE_SPEED = 0.2f


    /**
     * 线速度 调整比率
     */
    private val lineSpeedRatio = 1f

    /**
     * 角速度 调整比率
     */
    private val angleSpeedRatio = 1f
    private val TAG = SteeringWheelView::class.java.simpleName


    /**
     * 是否需要 平滑 调整 速度
     */
    @Volatile
    var smoothAdjustSpeed = true

    // 1: 右上, 2: 左上, 3: 左下, 4: 右下
    private var direction = 0
    /**
     * Degrees of the last touch from computeAngle, between -180 and 180: 0 is straight right, -90
     * straight up and 90 straight down, because screen y grows downwards.
     */
    private var angleDegrees = 0f

    /**
     * 当前 线速度 与 角速度
     */
    @Volatile
    private var lineSpeed = 0f
    /**
     * Targets computed on each tick of doMoveControl; resetWheel zeroes them on release.
     */
    @Volatile
    private var angleSpeed = 0f
    /**
     * Fallback side length (150 dp in pixels) that onMeasure uses for any dimension not given
     * EXACTLY.
     */
    private val defaultSize = context.dpToPxWithContext(150f)
    private var defaultPadding = context.dpToPxWithContext(15f)
    /**
     * Replaced in onSizeChanged by wheelRadius / 5; the 15 dp value holds only until the first
     * size change, as does arrowSize below.
     */
    private var indicatorRadius = context.dpToPxWithContext(15f)
    /**
     * Radius of the outer touch circle, set in onSizeChanged; the hit regions, the rim clamp in
     * setIndicatorAngle and all the derived sizes follow from it.
     */
    private var wheelRadius: Float = 0f
    private var centerX: Float = 0f
    private var centerY: Float = 0f
    /**
     * Where the indicator dot is drawn: the finger position inside the wheel, the rim point at the
     * finger's angle outside it, and the center after a reset.
     */
    private var indicatorX: Float = 0f
    private var indicatorY: Float = 0f
    private var arrowSize: Float = context.dpToPxWithContext(10f)
    private var lockIconSize: Float = 0F

    /**
     * True while the finger is between the dead zone and the rim, or outside the wheel; the setter
     * reacts only to real changes, so repeated writes of the same value during ACTION_MOVE neither
     * restart nor cancel the control loop.
     */
    @Volatile
    private var validPosition = false
        set(value) {
            if (field != value) {
                field = value
                refreshControlState()
            }
        }


    //正常状态
    private val normalForegroundColor = Color.parseColor("#FF5722")
    private val normalBackgroundColor = Color.parseColor("#33FF5722")

    //紧急状态 锁定
    private val emergencyForegroundColor = Color.parseColor("#BDBDBD")
    private val emergencyBackgroundColor = Color.parseColor("#22BDBDBD")


    //锁定状态
    @Volatile
    private var locked = false

    /**
     * 紧急状态，为 true 时锁定方向盘
     */
    @Volatile
    var emergency = false
        set(value) {
            // There is no equality check, so each write, even of the same value, re-applies the
            // colors and the lock, and each write of true sends another zero speed through
            // stopControl.
            field = value
            if (value) {
                setBackArrowsColor(emergencyForegroundColor, emergencyBackgroundColor)
                stopControl()
            } else {
                setBackArrowsColor(normalForegroundColor, normalBackgroundColor)
            }
            // setLocked invalidates, which also makes the color change above visible.
            setLocked(emergency)
        }


    /**
     * Gets speeds only while the view is enabled (see dispatchSpeed); realMoveListener gets every
     * command regardless.
     */
    var onSpeedChangedListener: MoveListener? = null


    /**
     * Hit region for the whole wheel circle, rebuilt by buildHitRegions whenever the size changes.
     */
    private val indicatorPointRegion: Region by lazy { Region() }
    /**
     * Hit region for the dead zone around the center, where a finger produces no motion.
     */
    private val validaPointRegion: Region by lazy { Region() }

    private val leftArrowPath: Path by lazy { Path() }
    private val rightArrowPath: Path by lazy { Path() }
    private val topArrowPath: Path by lazy { Path() }
    private val bottomArrowPath: Path by lazy { Path() }
    private val bgPath: Path by lazy { Path() }
    private val validPositionPath: Path by lazy { Path() }
    private val lockedIconRect: RectF by lazy { RectF() }
    /**
     * Shared by both parts of the lock icon; drawLockedIcon switches its style between fill and
     * stroke on every draw.
     */
    private val lockedIconPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = getColor2(R.color.warning)
        }
    }


    private val bgPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = normalBackgroundColor
        }
    }
    private val arrowPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = normalForegroundColor

        }
    }

    private val indicatorPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = normalForegroundColor

        }
    }


    /**
     * Builds a triangle with its tip on the top edge at centerX and a base 2 × arrowSize wide,
     * arrowSize below the tip; the other three arrows mirror this at their own edges.
     */
    private fun buildTopArrow() {
        topArrowPath.reset()
        topArrowPath.moveTo(centerX, 0f)
        topArrowPath.lineTo(centerX + arrowSize, arrowSize)
        topArrowPath.lineTo(centerX - arrowSize, arrowSize)
        topArrowPath.close()
    }

    /**
     * Clearing validPosition first cancels the control loop through its setter. The method then
     * zeroes the speeds and the ramp and moves the indicator back to the center. It does not
     * invalidate by itself.
     */
    private fun resetWheel() {
        validPosition = false
        lineSpeed = 0f
        angleSpeed = 0f
        // 重置平滑速度
        resetSpeeds()
        indicatorX = centerX
        indicatorY = centerY
        // Posting through the view's message queue delivers the idle callback on the main thread
        // 150 ms after the reset.
        postDelayed({
            notifyWheelIdle()
        }, 150)
    }

    private fun notifyWheelIdle() {
        onWheelIdleListener?.invoke()
    }

    /**
     * Only swaps paint colors; they show after the next invalidate, which the emergency setter
     * triggers through setLocked.
     */
    private fun setBackArrowsColor(@ColorInt foregroundColor: Int, @ColorInt backgroundColor: Int) {
        bgPaint.color = backgroundColor
        indicatorPaint.color = foregroundColor
        arrowPaint.color = foregroundColor
    }


    private var controlScope: CoroutineScope? = null

    @Synchronized
    private fun startControlTask() {
        cancelControlTask()
        moveControlLaunch {
            doMoveControl()
        }
    }

    /**
     * 释放 控制
     *
     */
    fun releaseControl(sendMoveCommand: Boolean = false, isManualControl: Boolean = false) {
        // With sendMoveCommand, a zero speed goes to the listeners and through dispatchMove,
        // carrying isManualControl as the manual flag; without it, only the wheel state is reset
        // and nothing is sent.
        if (sendMoveCommand) {
            dispatchSpeed(0f, 0f)
            dispatchMove(0f, 0f, isManualControl)
        }
        resetWheel()
    }


    /**
     * While the view is disabled, the wheel still resets, but no speeds are reported to
     * onSpeedChangedListener.
     */
    private fun dispatchSpeed(lineSpeed: Float, angleSpeed: Float) {
        if (isEnabled) {
            onSpeedChangedListener?.onMove(lineSpeed, angleSpeed)
        }
    }

    /**
     * Clamps the indicator to the rim at the given angle; for -π/2 it lands at (centerX, centerY -
     * wheelRadius), the top of the wheel.
     */
    private fun setIndicatorAngle(radians: Float) {
        indicatorX = centerX + wheelRadius * cos(radians)
        indicatorY = centerY + wheelRadius * sin(radians)
    }

    /**
     * Negative angles lie above the center, so -π/2 ≤ r < 0 is quadrant 1 and r < -π/2 is quadrant
     * 2; for r ≥ 0, r > π/2 is 3 and 0 through π/2 is 4. Example: -2.5 rad (about -143°) is 2, and
     * exactly 0 (straight right) counts as 4.
     */
    private fun setAngle(radians: Float) {
        angleDegrees = Math.toDegrees(radians.toDouble()).toFloat()
        direction = when {
            //上半圆
            radians < 0 -> {
                if (radians < -PI.halfDouble) {
                    2  //左上
                } else {
                    1  //右上
                }
            }
            //下半圆
            else -> {
                if (radians > PI.halfDouble) {
                    3  //左下
                } else {
                    4  //右下
                }
            }
        }
    }

    /**
     * Cancels the scope from moveControlScope only while it is active; any exception from the
     * check or the cancel is printed and swallowed, so touch handling and detach carry on.
     */
    private fun cancelControlTask() {
        try {
            if (moveControlScope.isActive) {
                moveControlScope.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called only from the validPosition setter, so it runs once per flip: becoming valid starts a
     * loop while controlScope is null, and becoming invalid cancels it.
     */
    private fun refreshControlState() {
        if (validPosition) {
            if (controlScope == null) {
                startControlTask()
            }
        } else {
            cancelControlTask()
        }
    }

    /**
     * 方向盘回到初始状态时的回调
     */
    var onWheelIdleListener: (() -> Unit)? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || emergency) {
            // A release still stops a control that was started before the view was disabled.
            if (validPosition && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
                validPosition = false
                dispatchSpeed(0f, 0f)
                dispatchMove(0f, 0f, false)
                resetWheel()
                invalidate()
            }
            return super.onTouchEvent(event)
        }
        // Every handled branch returns true, even for unknown actions, so the view keeps getting
        // the rest of the gesture; each event then invalidates to redraw the indicator.
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val angleRadius = computeAngle(event.x, event.y)
                setAngle(angleRadius)
                // 重置平滑速度，为新的一次控制做准备
                resetSpeeds()
                // handleTouchMove recomputes the angle and decides validity, so the control loop
                // can start on the down event itself.
                handleTouchMove(event)
                true
            }
            MotionEvent.ACTION_MOVE -> {
                handleTouchMove(event)
                true
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Clearing validPosition before the zero speed is sent cancels the loop, and the
                // loop rechecks the flag after its delay, so it stops instead of repeating the
                // last non-zero speed.
                validPosition = false
                dispatchSpeed(0f, 0f)
                dispatchMove(0f, 0f, false)
                resetWheel()
                true
            }
            else -> true
        }.also { invalidate() }
    }

    /**
     * Gets the angle from acos(x / distance), which lies in 0 to π, and negates it above the
     * center. Example: a point 30 px right and 30 px up gives acos(30 / 42.43) = π/4, returned as
     * -π/4. At the exact center the distance is zero and the result is NaN, but that point is
     * inside the dead zone.
     */
    private fun computeAngle(x: Float, y: Float): Float {
        val yn = y - centerY
        val xn = x - centerX
        val dis = sqrt((xn.pow(2f) + yn.pow(2f)))
        val angleRadius = acos(xn / dis)
        return if (y < centerY) {
            -angleRadius

        } else {
            angleRadius

        }
    }

    /**
     * 计算角度、验证有效性
     *
     */
    private fun handleTouchMove(event: MotionEvent) {
        val x = event.x
        val y = event.y
        val angleRadius = computeAngle(x, y)
        setAngle(angleRadius)
        indicatorX = x
        indicatorY = y
        // Inside the wheel, validity depends on the dead zone: with wheelRadius 100 px it has
        // radius 100 - 3 × 20 = 40 px, so a finger 30 px from the center is invalid and one 60 px
        // away is valid.
        if (indicatorPointRegion.contains(x.toInt(), y.toInt())) {
            val lastValidPosition = validPosition
            validPosition = !validaPointRegion.contains(x.toInt(), y.toInt())
            // Leaving the active ring sends one zero move command. The zero speed to
            // onSpeedChangedListener and the ramp reset repeat on every move inside the dead zone,
            // so the next entry ramps up from zero.
            if (lastValidPosition && !validPosition) {
                dispatchMove(0f, 0f, false)
            }
            if (!validPosition) {
                dispatchSpeed(0f, 0f)
                // 重置平滑速度
                resetSpeeds()
            }
        } else {
            // Outside the wheel the indicator is clamped to the rim and the position still counts
            // as valid, so dragging past the edge keeps driving.
            setIndicatorAngle(angleRadius)
            validPosition = true
        }
    }

    /**
     * 根据方向与角度计算速度，并在有效位置时循环发送
     */
    private suspend fun doMoveControl() {
        // Each call computes the targets, sends one command and waits. Because delay is a
        // cancellation point, cancelling the coroutine ends the chain there.
        if (!validPosition) return
        // direction is still 0 only before the first touch; no branch matches it, and the speeds
        // keep their previous values.
        when (this@SteeringWheelView.direction) {
            1 -> {
                val angle = angleDegrees
                // With the default maxima at -45°, currentDegree = (-45 + 10) / 70 × -1 = 0.5, so
                // lineSpeed = 0.3 × 0.5 = 0.15 and angleSpeed = -0.2 × (1 - 0.5) = -0.1.
                if (smoothAdjustSpeed) {
                    /**
                     * 角度在 0 ~ -10 之间的话 使用 原地旋转（即 只旋转）
                     */
                    if (angle < -10f && angle > -80f) {
                        // -10° ~ -80° 之间 线速度逐渐增大, 角速度逐渐减小
                        val currentDegree = (angle + 10) / (80 - 10) * -1
                        lineSpeed = MAX_LINE_SPEED * currentDegree * lineSpeedRatio
                        angleSpeed = -MAX_ANGLE_SPEED * (1 - currentDegree * angleSpeedRatio)
                    } else if (angle >= -10f) {
                        lineSpeed = 0f
                        angleSpeed = -MAX_ANGLE_SPEED
                    } else if (angle <= -80f) {
                        lineSpeed = MAX_LINE_SPEED
                        angleSpeed = 0f
                    }
                } else {
                    // Without smoothing the quadrant splits into three 30° bands: turning only,
                    // driving and turning at full values, or driving only; -45° gives 0.3 and
                    // -0.2.
                    if (angle > -30f) {
                        lineSpeed = 0f
                        angleSpeed = -MAX_ANGLE_SPEED
                    } else if (angle > -60f) {
                        lineSpeed = MAX_LINE_SPEED
                        angleSpeed = -MAX_ANGLE_SPEED
                    } else {
                        lineSpeed = MAX_LINE_SPEED
                        angleSpeed = 0f

                    }
                }
            }
            2 -> {
                val angle = angleDegrees
                if (smoothAdjustSpeed) {
                    // Mirror of quadrant 1: at -135°, currentDegree = (-135 + 100) / 70 × -1 =
                    // 0.5, giving lineSpeed 0.15 and angleSpeed +0.1; it drives straight at or
                    // above -100° and only turns from -170°.
                    if (angle < -100f && angle > -170f) {
                        // -100° ~ -170° 之间 线速度逐渐减小, 角速度逐渐增大
                        val currentDegree = (angle + 100) / (170 - 100) * -1
                        lineSpeed = MAX_LINE_SPEED * (1 - lineSpeedRatio * currentDegree)
                        angleSpeed = MAX_ANGLE_SPEED * currentDegree * angleSpeedRatio
                    } else if (angle >= -100f) {
                        lineSpeed = MAX_LINE_SPEED
                        angleSpeed = 0f
                    } else if (angle <= -170f) {
                        lineSpeed = 0f
                        angleSpeed = MAX_ANGLE_SPEED
                    }
                } else {
                    // Same three bands for the upper left, ending in pure positive rotation at or
                    // below -150°.
                    if (angle > -120f) {
                        lineSpeed = MAX_LINE_SPEED
                        angleSpeed = 0f
                    } else if (angle > -150f) {
                        lineSpeed = MAX_LINE_SPEED
                        angleSpeed = MAX_ANGLE_SPEED

                    } else {
                        lineSpeed = 0f
                        angleSpeed = MAX_ANGLE_SPEED
                    }
                }
            }

            3 -> {
                val angle = angleDegrees
                if (smoothAdjustSpeed) {
                    // Below the center the line speed is negative: at 135°, currentDegree = 35 /
                    // 70 = 0.5, giving lineSpeed -0.15 and angleSpeed 0.1; it reverses straight at
                    // or below 100° and only turns from 170°.
                    if (angle > 100f && angle < 170f) {
                        // 100° ~ 170° 之间 线速度逐渐减小, 角速度逐渐增大
                        val currentDegree = (angle - 100) / (170 - 100)
                        lineSpeed = -MAX_LINE_SPEED * (1 - lineSpeedRatio * currentDegree)
                        angleSpeed = MAX_ANGLE_SPEED * currentDegree * angleSpeedRatio
                    } else if (angle <= 100f) {
                        lineSpeed = -MAX_LINE_SPEED
                        angleSpeed = 0f
                    } else if (angle >= 170f) {
                        lineSpeed = 0f
                        angleSpeed = MAX_ANGLE_SPEED
                    }
                } else {
                    // Bands for the lower left: reverse only, reverse with positive rotation, then
                    // rotation only from 150°.
                    if (angle < 120f) {
                        lineSpeed = -MAX_LINE_SPEED
                        angleSpeed = 0f
                    } else if (angle < 150f) {
                        lineSpeed = -MAX_LINE_SPEED
                        angleSpeed = MAX_ANGLE_SPEED
                    } else {
                        lineSpeed = 0f
                        angleSpeed = MAX_ANGLE_SPEED
                    }
                }
            }
            4 -> {
                val angle = angleDegrees
                if (smoothAdjustSpeed) {
                    // At 45°, currentDegree = (45 - 10) / 70 = 0.5, so lineSpeed is -0.15 and
                    // angleSpeed -0.1; it only turns at or below 10° and reverses straight from
                    // 80°.
                    if (angle > 10f && angle < 80f) {
                        // 10° ~ 80° 之间 线速度逐渐增大, 角速度逐渐减小
                        val currentDegree = (angle - 10) / (80 - 10)
                        lineSpeed = -MAX_LINE_SPEED * currentDegree * lineSpeedRatio
                        angleSpeed = -MAX_ANGLE_SPEED * (1 - currentDegree * angleSpeedRatio)
                    } else if (angle <= 10f) {
                        lineSpeed = 0f
                        angleSpeed = -MAX_ANGLE_SPEED
                    } else if (angle >= 80f) {
                        lineSpeed = -MAX_LINE_SPEED
                        angleSpeed = 0f
                    }
                } else {
                    // 0° - 30° 时 原地旋转, 30° - 60° 时 旋转行走, 60° - 180° 时 直线行走
                    if (angle < 30f) {
                        lineSpeed = 0f
                        angleSpeed = -MAX_ANGLE_SPEED
                    } else if (angle < 60f) {
                        lineSpeed = -MAX_LINE_SPEED
                        angleSpeed = -MAX_ANGLE_SPEED
                    } else {
                        lineSpeed = -MAX_LINE_SPEED
                        angleSpeed = 0f

                    }
                }
            }
        }

        if (!validPosition) return

        // With smoothing, rampProgress grows by 100 per tick, and the sent speed is the target ×
        // rampProgress / 1300. A 0.15 target goes out as about 0.0115, then 0.023, up to 0.15 on
        // the 13th tick, 100 ms apart. After that the full target is sent every
        // CONTROL_TASK_DURATION ms, as it always is without smoothing.
        delay(
                if (!smoothAdjustSpeed || rampProgress >= 1300) {
                    dispatchSpeed(lineSpeed, angleSpeed)
                    dispatchMove(lineSpeed, angleSpeed, uploadManualControlStatus)
                    CONTROL_TASK_DURATION
                } else {
                    // The target is re-read on every tick, so moving the finger during the ramp
                    // changes the direction without restarting the ramp; only resetSpeeds sets
                    // rampProgress back to zero.
                    savedLineSpeed = lineSpeed
                    savedAngleSpeed = angleSpeed
                    rampProgress += 100f
                    val currentProgress: Float = rampProgress / 1300
                    val currentLineSpeed = savedLineSpeed * currentProgress
                    val currentAngleSpeed = savedAngleSpeed * currentProgress
                    dispatchSpeed(currentLineSpeed, currentAngleSpeed)
                    dispatchMove(currentLineSpeed, currentAngleSpeed, uploadManualControlStatus)
                    // 渐进
                    (100).toLong()
                }
        )
        // The chain goes on only while validPosition still holds after the wait.
        if (validPosition)
            doMoveControl()
    }

    /**
     * Counts from 0 to 1300 in steps of 100; resetSpeeds zeroes it on touch down, on every move
     * inside the dead zone and in resetWheel.
     */
    @Volatile
    private var rampProgress = 0f


    private var savedLineSpeed = 0f
    private var savedAngleSpeed = 0f
    private fun resetSpeeds() {
        rampProgress = 0f
        savedLineSpeed = 0f
        savedAngleSpeed = 0f
    }


    /**
     * Passed as the manual flag with every speed the control loop sends; the zero commands sent on
     * touch release pass false instead.
     */
    var uploadManualControlStatus = false


    /**
     * When true, each command is also posted through the shared MoveViewModel.
     */
    var autoControlRobot = false

    /**
     * 控制任务时长
     */
    var CONTROL_TASK_DURATION = 200L
    /**
     * Called from every dispatchMove, even while the view is disabled, including the zero commands
     * on release and in emergency.
     */
    var realMoveListener: MoveListener? = null

    /**
     * 发送指令
     */
    private fun dispatchMove(lineSpeed: Float, angleSpeed: Float, sendMoveCommand: Boolean) {
        // A manual flag of true adds the manualControl field to the request (see
        // MoveViewModel.moveRobot).
        realMoveListener?.onMove(lineSpeed, angleSpeed)


        if (autoControlRobot) {
            moveViewModel.moveRobot(lineSpeed, angleSpeed, sendMoveCommand)
        }
    }

    /**
     * Any dimension not fixed with EXACTLY falls back to defaultSize, and the larger side is used
     * for both, so the view is always square: 300 px EXACTLY by wrap-content gives max(300, 150 dp
     * in px) on each side.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //获取宽高的模式和尺寸
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)

        //指定的尺寸
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val width = if (widthSpecMode == MeasureSpec.EXACTLY) {
            widthSize
        } else {
            defaultSize.toInt()
        }
        val height = if (heightSpecMode == MeasureSpec.EXACTLY) {
            heightSize
        } else {
            defaultSize.toInt()
        }

        val size = maxOf(width, height)
        setMeasuredDimension(size, size)
    }

    /**
     * All geometry derives from wheelRadius: at 100 px the indicator radius is 20, the arrows 14,
     * the lock unit 6 and the dead zone 40. The regions and paths hold absolute coordinates, so
     * they are rebuilt on every size change.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        wheelRadius = width.toFloat().let { (it / 6f).halfFloat.let { half -> width.half - half } }
        indicatorRadius = wheelRadius / 5f
        arrowSize = indicatorRadius * 0.7f
        lockIconSize = indicatorRadius * 0.3f
        centerX = width.half.toFloat()
        centerY = height.half.toFloat()
        indicatorX = centerX
        indicatorY = centerY
        buildHitRegions()
        buildTopArrow()
        buildBottomArrow()
        buildLeftArrow()
        buildRightArrow()
    }

    /**
     * Region.setPath clips each circle to the view bounds; bgPath is also what drawBackground
     * paints, so the visible wheel matches the touch area.
     */
    private fun buildHitRegions() {
        bgPath.reset()
        bgPath.addCircle(centerX, centerY, wheelRadius, Path.Direction.CCW)
        indicatorPointRegion.setPath(bgPath, Region(0, 0, width, height))
        validPositionPath.reset()
        validPositionPath.addCircle(centerX, centerY, (wheelRadius - indicatorRadius * 3), Path.Direction.CCW)
        validaPointRegion.setPath(validPositionPath, Region(0, 0, width, height))
    }

    /**
     * Mirror of the top arrow, tip on the bottom edge.
     */
    private fun buildBottomArrow() {
        bottomArrowPath.reset()
        bottomArrowPath.moveTo(centerX, height.toFloat())
        bottomArrowPath.lineTo(centerX - arrowSize, height - arrowSize)
        bottomArrowPath.lineTo(centerX + arrowSize, height - arrowSize)
        bottomArrowPath.close()
    }

    /**
     * Tip on the left edge at centerY.
     */
    private fun buildLeftArrow() {
        leftArrowPath.reset()
        leftArrowPath.moveTo(0f, centerY)
        leftArrowPath.lineTo(arrowSize, centerY - arrowSize)
        leftArrowPath.lineTo(arrowSize, centerY + arrowSize)
        leftArrowPath.close()
    }

    /**
     * Tip on the right edge at centerY.
     */
    private fun buildRightArrow() {
        rightArrowPath.reset()
        rightArrowPath.moveTo(width.toFloat(), centerY)
        rightArrowPath.lineTo(width - arrowSize, centerY + arrowSize)
        rightArrowPath.lineTo(width - arrowSize, centerY - arrowSize)
        rightArrowPath.close()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // EventBus throws when the same subscriber is registered twice, and the view can be
        // attached again, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        // This undoes the register call in onAttachedToWindow, so a detached view stops receiving events.
        EventBus.getDefault().unregister(this)
        // Cancels the control loop so it no longer sends speeds for a detached view.
        cancelControlTask()
        super.onDetachedFromWindow()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {

        return super.dispatchTouchEvent(event)
    }

    /**
     * The indicator is drawn above the background and arrows, and the lock icon last so it covers
     * the center.
     */
    override fun onDraw(canvas: Canvas) {
        drawBackground(canvas)
        drawArrows(canvas)
        drawIndicator(canvas)
        if (locked) {
            drawLockedIcon(canvas)
        }
    }

    private fun drawArrows(canvas: Canvas) {
        canvas.drawPath(topArrowPath, arrowPaint)
        canvas.drawPath(bottomArrowPath, arrowPaint)
        canvas.drawPath(leftArrowPath, arrowPaint)
        canvas.drawPath(rightArrowPath, arrowPaint)
    }

    private fun drawIndicatorLines(canvas: Canvas) {
        canvas.drawLine(0F, centerY, centerX.timesTwo, centerY, indicatorPaint) //水平线
        canvas.drawLine(centerX, 0F, centerX, centerY.timesTwo, indicatorPaint) //垂直线
        canvas.drawLine(0F, 0F, centerX.timesTwo, centerY.timesTwo, indicatorPaint)//右斜线
        canvas.drawLine(centerX.timesTwo, 0f, 0f, centerY.timesTwo, indicatorPaint)    //左斜线
        canvas.drawLine(centerX, centerY, indicatorX, indicatorY, indicatorPaint)//当前位置
    }

    /**
     * Draws a padlock at the center: a filled rounded body 4 × 3 lock units, moved 2 dp down, and
     * a shackle stroked along the upper half of a 2-unit square, moved 4 dp up. FILL is set first
     * because the previous draw left the paint in STROKE.
     */
    private fun drawLockedIcon(canvas: Canvas) {
        lockedIconRect.set(centerX - lockIconSize * 2f, centerY - lockIconSize * 1.5f, centerX + lockIconSize * 2f, centerY + lockIconSize * 1.5f)
        lockedIconRect.offset(0f, context.dpToPxWithContext(2f))
        lockedIconPaint.style = Paint.Style.FILL
        canvas.drawRoundRect(lockedIconRect, context.dpToPxWithContext(2f), context.dpToPxWithContext(2f), lockedIconPaint)

        lockedIconPaint.style = Paint.Style.STROKE
        lockedIconPaint.strokeWidth = lockIconSize * 0.8f
        lockedIconRect.set(centerX - lockIconSize, centerY - lockIconSize, centerX + lockIconSize, centerY + lockIconSize)
        lockedIconRect.offset(0f, -context.dpToPxWithContext(4f))
        canvas.drawArc(lockedIconRect, 0f, -180f, false, lockedIconPaint)
    }

    private fun drawBackground(canvas: Canvas) {
        canvas.drawPath(bgPath, bgPaint)
    }

    private fun setLocked(value: Boolean) {
        locked = value
        invalidate()
    }

    private fun drawIndicator(canvas: Canvas) {
        canvas.drawCircle(indicatorX, indicatorY, indicatorRadius, indicatorPaint)
    }

    /**
     * Run when emergency turns on: sends a zero speed with the manual flag false and resets the
     * wheel, which cancels the loop.
     */
    private fun stopControl() {
        dispatchSpeed(0f, 0f)
        dispatchMove(0f, 0f, false)
        resetWheel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: AppEvent) {
        // Runs on the main thread; the flag is re-read from isScreensaverActive rather than taken
        // from the event.
        if (event.id == AppEventID.EMERGENCY_STATE) {
            emergency = isScreensaverActive()
        }
    }

    init {
        // The init block runs after every property initializer above, so an emergency active at
        // construction starts the view locked.
        emergency = isScreensaverActive()
        notifyWheelIdle()
    }

    companion object {
        /**
         * Held in the companion object, so every wheel shares one instance and its viewModelScope.
         */
        private val moveViewModel by lazy { MoveViewModel() }
    }


    class MoveViewModel : ViewModel() {
        private val repository by lazy { MoveRepository() }

        /**
         * Sends one speed pair per call; the callbacks are empty, so start, error and cancel are
         * ignored, and what newLauncher returns is started at once.
         */
        fun moveRobot(lineSpeed: Float, angleSpeed: Float, manualControl: Boolean = false) {
            viewModelScope.newLauncher(object : TaskCallback {
                override fun onCancel() {}

                override fun onComplete() {}

                override fun onError(exception: AppException) {}

                override fun onStart() {}
            }) {
                val map = hashMapOf<String, Any>("linearSpeed" to lineSpeed, "angleSpeed" to angleSpeed)
                //构建 参数
                if (manualControl) {
                    // manualControl is added only when true, so false is never sent as a field.
                    map["manualControl"] = manualControl
                }
                repository.moveRobot(
                        map
                )

            }.start()
        }
    }

    class MoveRepository : BaseRepository() {
        /**
         * Created on first use through getApi; request from BaseRepository wraps each call.
         */
        private val moveApi by lazy { getApi(MoveApi::class.java) }

        suspend fun moveRobot(map: Map<String, Any>) = request<Boolean?> {
            moveApi.move(map)
        }
    }

    interface MoveApi {

        @FormUrlEncoded
        @POST("control/move")
        suspend fun move(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): BaseResp<Boolean?>
    }

}
