/*
 * Draws an animated loading indicator: two filled dots above and below the view center and, while
 * running, a filled shape joining them whose sides pinch in and out, with the canvas rotated
 * further each frame. onMeasure stores the size that all drawing is centered on. start and stop
 * set the running flag and request a redraw. onDraw advances the angle, derives progress and dot
 * spacing from it, draws, and while running calls invalidate to schedule the next frame.
 */
package com.telvono.and.baselib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 使用Material design 设计的loading框
 */

public class MaterialLoadingView extends View {

    /**
     * Volatile so a change made by start or stop on another thread is seen by onDraw on the UI
     * thread.
     */
    private volatile boolean running;
    //dot半径
    private final int dotRadius = 30;
    //dot高度
    private float dotOffset;
    //旋转角度,初始值
    private float rotationAngle = 120f;
    private final Paint paint;
    private final Path wingPath;
    private int viewWidth;
    private int viewHeight;

    public MaterialLoadingView(Context context) {
        this(context, null);
    }

    public MaterialLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(Color.parseColor("#00BFFF"));
        paint.setAntiAlias(true);

        wingPath = new Path();
    }

    /**
     * dots固定在圆心上下两侧
     */

    private void drawDots(Canvas canvas, float rotationAngle) {
        // Before rotation both circles sit on the vertical center line, dotOffset above and below
        // the center, so their spacing follows progress.
        canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f - dotOffset, dotRadius, paint);
        canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f + dotOffset, dotRadius, paint);
    }

    /**
     * “wing”连线宽为30,根据百分比来设置quadTo控制点的偏移：
     * 0~0.25 为 30，0.25~0.375 由 30 变到 -30，0.375~0.625 为 -30，
     * 0.625~0.75 由 -30 变到 30，0.75 以后为 30
     */
    private void drawWing(Canvas canvas, float rotationAngle) {
        // 二阶贝塞尔曲线控制点距中心的水平距离
        float wingOffset;
        wingPath.reset();
        // The top edge is 60 pixels wide at the upper dot's height; the bottom edge mirrors it at
        // the lower dot.
        wingPath.moveTo(viewWidth / 2.0f - 30, viewHeight / 2.0f - dotOffset);
        wingPath.lineTo(viewWidth / 2.0f + 30, viewHeight / 2.0f - dotOffset);
        if (rotationAngle < 0.25) {
            // 绘制折线
            wingOffset = 30f;
        } else if (rotationAngle >= 0.25 && rotationAngle < 0.375f) {
            Log.e("present", rotationAngle + "");
            // Linear ramp: progress 0.25 gives 30, 0.3 gives 6, 0.375 gives -30.
            wingOffset = -(rotationAngle * 480 - 150);
        } else if (rotationAngle > (0.25 + 0.375f)) {
            // Ramp back: 0.625 gives -30 and 0.75 gives 30; above 0.75 the offset is held at 30.
            wingOffset = rotationAngle * 480 - 330;
            if (rotationAngle > (0.25 + 0.5f)) {
                // 绘制折线
                wingOffset = 30f;
            }
        } else {
            wingOffset = -30f;
        }
        Log.e("wing", wingOffset + "");
        // An offset of 30 puts the control point level with the endpoints, making the side
        // straight; negative values bend it inward past the center line. The left side uses the
        // mirrored offset.
        wingPath.quadTo(viewWidth / 2.0f + wingOffset, viewHeight / 2.0f, viewWidth / 2.0f + 30, viewHeight / 2.0f + dotOffset);
        wingPath.lineTo(viewWidth / 2.0f - 30, viewHeight / 2.0f + dotOffset);
        wingPath.quadTo(viewWidth / 2.0f - wingOffset, viewHeight / 2.0f, viewWidth / 2.0f - 30, viewHeight / 2.0f - dotOffset);
        wingPath.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(wingPath, paint);
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        // postInvalidate may be called off the UI thread; the resulting onDraw starts the frame
        // loop.
        postInvalidate();
    }

    public void stop() {
        if (running) {
            running = false;
            // One more redraw so the wing disappears; only the dots are drawn then.
            postInvalidate();
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starting from 120, the first frame draws at 123 degrees: progress 0.342, dotOffset 34.2.
        rotationAngle += 3f;
        canvas.rotate(rotationAngle, viewWidth / 2.0f, viewHeight / 2.0f);
        float progress = rotationAngle / 360;
        // dotOffset rises to 50 at progress 0.5 and falls back to 0 at a full turn.
        if (progress < 0.5) {
            dotOffset = 100f * progress;
        } else {
            dotOffset = (1 - progress) * 100f;
        }
        drawDots(canvas, progress);
        if (running) {
            // 绘制色块展开效果
            if (progress <= 0.37 || progress >= 0.63) {
                // The wing is skipped between progress 0.37 and 0.63, around the half turn.
                drawWing(canvas, progress);
            }
            // Resetting after a full turn keeps progress within 0 to 1, which the ranges in
            // drawWing assume.
            if (rotationAngle >= 360f) {
                rotationAngle = 0;
            }
            invalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The raw spec sizes are stored whatever the measure mode and give the center used by all
        // drawing.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

    }
}
