/*
 * Builds an AlertDialog item list with a 取消 button. builder() must run first; items and their
 * listeners are then appended, and show() turns them into the dialog's list. A tap on an item
 * calls the listener added with it.
 */
package com.zalrenor.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部选项列表对话框
 */
public class ListDialog {

    public enum SheetItemColor {
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private AlertDialog.Builder builder;
    private boolean canceledOnTouchOutside;
    /**
     * Index-aligned with listeners: addSheetItem appends to both, so item position which belongs
     * to listeners.get(which).
     */
    private final List<CharSequence> items = new ArrayList<>();
    private final List<OnSheetItemClickListener> listeners = new ArrayList<>();

    public ListDialog(Context context) {
        this.context = context;
    }

    public ListDialog builder() {
        builder = new AlertDialog.Builder(context).setNegativeButton("取消", null);
        return this;
    }

    public ListDialog setCancelable(boolean cancel) {
        builder.setCancelable(cancel);
        return this;
    }

    /**
     * Kept until show() because it applies to the created dialog, not to the builder.
     */
    public ListDialog setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    public ListDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        SpannableString item = new SpannableString(text);
        // The span colors the whole text with the enum's hex color, parsed on each call.
        item.setSpan(new ForegroundColorSpan(Color.parseColor(color.color)), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        items.add(item);
        listeners.add(listener);
        return this;
    }

    public void show() {
        builder.setItems(items.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Listeners receive a 1-based position: the first item reports 1.
                listeners.get(which).onClick(which + 1);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
