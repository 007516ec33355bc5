/*
 * Draws, over the ImageView's own content, a red dot with a white ring at startPoint and, when
 * endPoint is also set, a filled red arrowhead pointing from the dot toward endPoint. setPoints
 * stores the points and setScale resizes the arrow and dot within fixed bounds; both invalidate so
 * onDraw repaints. drawArrow and computeRotatedVector are a separate public way to draw a short
 * line with a head onto any canvas.
 */
package com.syvovo.and.common.lib.widgets.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class RobotIconView extends ImageView {
    //画笔设置
    private Paint paint;
    //起点与终点
    public PointF startPoint;//A
    public PointF endPoint;//B
    //箭头顶点H与A点距离
    private float arrowLength = 23;
    //箭头路径
    private Path headPath = new Path();
    /**
     * setScale keeps arrowLength in 20..23 and arrowWidth and dotRadius in 10..12, so half the
     * width stays below the arrow length.
     */
    private final int minArrowLength = 20;
    private final int maxArrowLength = 23;
    private final float minRadius = 10;
    private final float maxRadius = 12;

    public RobotIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * arrowAngle is used as a length, half the arrow width. If A and B coincide, D is 0 and every
     * coordinate becomes NaN.
     */
    private void drawArrowHead(PointF A, PointF B, float arrowAngle, Canvas canvas) {
        //获取A、B间的距离
        float D = (float) Math.sqrt(Math.pow(B.x - A.x, 2) + Math.pow(B.y - A.y, 2));
        //获取H点的位置
        float H_x = arrowLength * (B.x - A.x) / D + A.x;
        float H_y = arrowLength * (B.y - A.y) / D + A.y;
        // Writes the tip H into B, the caller's endPoint, so after one draw endPoint lies exactly
        // arrowLength from A.
        B.x = H_x;
        B.y = H_y;

        double distance = Math.sqrt(Math.pow(H_x - A.x, 2) + Math.pow(B.y - A.y, 2));
        // With arrowLength 23 and half width 6, distance is 23, L is about 22.2 and E is
        // acos(6/23), about 75 degrees; the clamps keep sqrt and acos defined.
        double L = Math.sqrt(Math.pow(distance, 2) - Math.pow(arrowAngle, 2));
        double E = Math.acos(arrowAngle / distance);
        // 标准向量
        double vector_x = (A.x - B.x) / distance;
        double vector_y = (A.y - B.y) / distance;
        // 左旋正向量
        double alpha = -E;
        PointF v1 = new PointF((float) (vector_x), (float) (vector_y));
        PointF rotateVector1 = rotate(v1, alpha);
        //右旋
        alpha = E;
        PointF v2 = new PointF((float) (vector_x), (float) (vector_y));
        PointF rotateVector2 = rotate(v2, alpha);

        // The unit vector from H toward A, turned by -E and +E and scaled by L / 1.9 (about 11.7),
        // is placed at A to give the base corners.
        rotateVector1.x = (float) (rotateVector1.x * L / 1.9 + A.x);
        rotateVector1.y = (float) (rotateVector1.y * L / 1.9 + A.y);
        rotateVector2.x = (float) (rotateVector2.x * L / 1.9 + A.x);
        rotateVector2.y = (float) (rotateVector2.y * L / 1.9 + A.y);

        headPath.reset();
        headPath.moveTo(B.x, B.y);
        headPath.lineTo(rotateVector1.x, rotateVector1.y);
        headPath.lineTo(rotateVector2.x, rotateVector2.y);
        headPath.close();
        canvas.drawPath(headPath, paint);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);  //抗锯齿
        paint.setDither(true);  //防抖动
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3.0f);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    private PointF rotate(PointF old, double alpha) {
        PointF neww = new PointF();
        neww.x = (float) (old.x * Math.cos(alpha) - old.y * Math.sin(alpha));
        neww.y = (float) (old.x * Math.sin(alpha) + old.y * Math.cos(alpha));
        return neww;
    }

    public Path arrowPath = new Path();

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The head is drawn before the dot so the dot covers its base. Color and style are reset
        // on every pass because the ring below leaves the paint white and stroked.
        if (startPoint != null && endPoint != null) {
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.FILL);
            drawArrowHead(startPoint, endPoint, arrowWidth / 2, canvas);
        }
        if (startPoint != null) {
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(startPoint.x, startPoint.y, dotRadius, paint);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(startPoint.x, startPoint.y, dotRadius / 2, paint);
        }
    }

    /**
     * Rotates (i, j) by v radians and rescales the result to length len only when b is true;
     * otherwise both entries stay 0.
     */
    public double[] computeRotatedVector(int i, int j, double v, boolean b, double len) {
        double[] results = new double[2];
        double vx = i * Math.cos(v) - j * Math.sin(v);
        double vy = i * Math.sin(v) + j * Math.cos(v);
        if (b) {
            double d = Math.sqrt(vx * vx + vy * vy);
            results[0] = vx / d * len;
            results[1] = vy / d * len;
        }
        return results;
    }

    private Rect boundsRect = new Rect(0, 0, 1, 1);

    public void drawArrow(int sx, int sy, int ex, int ey, Canvas canvas) {
        double H = 15; // 箭头高度
        double L = 10; // 底边的一半
        int x3;
        int y3;
        int x4;
        int y4;
        // About 0.588 radians (33.7 degrees) and a side length of about 18.03.
        double awrad = Math.atan(L / H); // 箭头角度
        double arraow_len = Math.sqrt(L * L + H * H); // 箭头的长度
        int dx = ex - sx;
        int dy = ey - sy;
        Log.e("TAG", "ex - sx:" + dx + "ex - sxey - sy" + dy);
        if (dx == 0 && dy == 0) {
            return;
        }
        // 线段沿原方向缩短为固定长度12
        double lineLength = Math.sqrt(dx * dx + dy * dy);
        // From (0,0) to (30,40), the length is 50, so the steps are (int) 7.2 = 7 and (int) 9.6 =
        // 9. One step always reaches at least 8, so computeRotatedVector never divides by zero.
        int stepX = (int) (dx / lineLength * 12);
        int stepY = (int) (dy / lineLength * 12);
        ex = sx + stepX;
        ey = sy + stepY;
        Log.e("TAG", "ex - sx:" + (ex - sx) + "ex - sxey - sy" + (ey - sy));
        double[] arrXY_1 = computeRotatedVector(stepX, stepY, awrad, true, arraow_len);
        double[] arrXY_2 = computeRotatedVector(stepX, stepY, -awrad, true, arraow_len);
        double x_3 = ex - arrXY_1[0]; // (x3,y3)是第一端点
        double y_3 = ey - arrXY_1[1];
        double x_4 = ex - arrXY_2[0]; // (x4,y4)是第二端点
        double y_4 = ey - arrXY_2[1];
        x3 = (int) x_3;
        y3 = (int) y_3;
        x4 = (int) x_4;
        y4 = (int) y_4;
        // 画线
        canvas.drawLine(sx, sy, ex, ey, paint);
        arrowPath.reset();
        arrowPath.moveTo(ex, ey);
        arrowPath.lineTo(x3, y3);
        arrowPath.lineTo(x4, y4);
        arrowPath.close();
        canvas.drawPath(arrowPath, paint);
    }


    /**
     * Changes add to the current values until the clamps stop them. v = 5 gives rate 0.05, adding
     * 1 to the length and 0.1 to the width. Float.MAX_VALUE is ignored.
     */
    public void setScale(float v) {
        if (v == Float.MAX_VALUE) {
            return;
        }
        float rate  = v / 100;
        float width = this.arrowWidth + rate * 2;
        float value = this.arrowLength;
        value = value + rate * 20;
        if (value < minArrowLength) value = minArrowLength;
        if (value > maxArrowLength) value = maxArrowLength;
        if (width > maxRadius) width = maxRadius;
        if (width < minRadius) width = minRadius;
        arrowLength = value;
        arrowWidth = width;
        dotRadius = width;
        invalidate();
    }

    private float arrowWidth  = maxRadius;
    private float dotRadius = maxRadius;

    /**
     * The points are kept by reference, so drawing later overwrites point2 with the tip.
     * boundsRect spans arrowWidth sideways and dotRadius vertically around point, or is null when
     * there is no point.
     */
    public void setPoints(PointF point, PointF point2) {
        if (point != null) {
            boundsRect = new Rect((int) (point.x - arrowWidth), (int) (point.y - dotRadius), (int) (point.x + arrowWidth), (int) (point.y + dotRadius));
        } else {
            boundsRect = null;
            Log.e("TAG", "rect = null");
        }
        this.startPoint = point;
        this.endPoint = point2;
        invalidate();
    }
}
