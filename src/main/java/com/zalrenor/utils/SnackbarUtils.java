/*
 * Builds a Snackbar through a chainable wrapper: Custom sets its duration, backColor and radius
 * restyle its view, and show displays it.
 */
package com.zalrenor.utils;

import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * 自定义Snackbar: 背景颜色、圆角和边框
 */
public class SnackbarUtils {

    private final Snackbar snackbar;
    /**
     * Kept so radius can fill the rounded background with it; if radius runs first, the fill is 0,
     * which is transparent.
     */
    private int backColor;

    private SnackbarUtils(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static SnackbarUtils Custom(View view, String message, int duration) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        snackbar.setDuration(duration);
        return new SnackbarUtils(snackbar);
    }

    public SnackbarUtils backColor(int backColor) {
        this.backColor = backColor;
        snackbar.getView().setBackgroundColor(backColor);
        return this;
    }

    public SnackbarUtils radius(int radius, int strokeWidth, int strokeColor) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backColor);
        background.setCornerRadius(radius);
        background.setStroke(strokeWidth, strokeColor);
        // Replaces any plain color set by backColor with the rounded, stroked drawable.
        snackbar.getView().setBackground(background);
        return this;
    }

    public void show() {
        snackbar.show();
    }
}
