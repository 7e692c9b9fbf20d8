/*
 * Custom view for cropping a picture to a circle. The bitmap is drawn through one matrix that drag
 * and pinch gestures edit, and a dark shade covers everything outside a centred circle.
 * onSizeChanged fits the image to cover the circle, and onTouchEvent moves and scales it.
 * extractBitmap redraws the square around the circle through a copy of the same matrix, so the
 * saved picture matches what is on screen.
 */
package com.zalrenor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 头像裁剪: 拖动、双指缩放图片, 圆圈内的部分为裁剪结果
 */
public class CircleEdit extends View {

    /**
     * Single source of the bitmap's on-screen position and scale, shared by drawing, gestures and
     * extraction.
     */
    private final Matrix matrix = new Matrix();
    private final Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /**
     * Last touch point, used to turn each move event into a drag delta.
     */
    private float lastX, lastY;

    public CircleEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(Color.argb(150, 0, 0, 0));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers fixed while
                // zooming.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Reset to identity; the cover-fit is applied only in onSizeChanged, so it takes effect
        // when the bitmap is set before the view is sized.
        matrix.reset();
        invalidate();
    }

    private float radius() {
        // Example: a 1080 by 1500 view gives min 1080, half of that is 540, and 540 times 0.8
        // gives a radius of 432.
        return Math.min(getWidth(), getHeight()) / 2f * 0.8f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (bitmap != null) {
            // 图片居中并盖满圆圈
            float scale = Math.max(2 * radius() / bitmap.getWidth(), 2 * radius() / bitmap.getHeight());
            // Example with that 432 radius and an 800 by 600 bitmap: scale is max(864/800,
            // 864/600) = 1.44, giving 1152 by 864. The offsets (1080 − 1152)/2 = −36 and (1500 −
            // 864)/2 = 318 then centre it.
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first; panning below is limited to one pointer, so a
        // pinch does not also drag.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            invalidate();
        }
        // Updated on every event, including the initial down, so the first move measures from
        // where the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
        Path outside = new Path();
        // With even-odd fill, the circle inside the rectangle becomes a hole, so the shade paints
        // only outside the circle.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addCircle(getWidth() / 2f, getHeight() / 2f, radius(), Path.Direction.CW);
        canvas.drawPath(outside, shade);
    }

    /**
     * @return 圆圈所在的正方形区域, 缩放为size*size
     */
    public Bitmap extractBitmap(int size) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // With no bitmap, the result stays a blank size by size bitmap.
        if (bitmap != null) {
            // Example: width 1080, radius 432 and size 200: the square's left edge at 540 − 432 =
            // 108 is shifted to 0, then everything is scaled by 200/864, about 0.23.
            float scale = size / (2 * radius());
            // A copy, so extraction never moves the image on screen.
            Matrix crop = new Matrix(matrix);
            crop.postTranslate(radius() - getWidth() / 2f, radius() - getHeight() / 2f);
            crop.postScale(scale, scale);
            // Bitmap filtering smooths the resample when shrinking to the requested size.
            new Canvas(result).drawBitmap(bitmap, crop, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }
}
