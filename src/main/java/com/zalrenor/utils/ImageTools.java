/*
 * Scales a bitmap with filtering, clamping each dimension to at least one pixel.
 */
package com.zalrenor.utils;

import android.graphics.Bitmap;

/**
 * 图片缩放
 */
public class ImageTools {

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }
}
