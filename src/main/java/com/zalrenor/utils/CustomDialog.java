/*
 * Wraps an AlertDialog.Builder in a chainable builder. builder() must run first to create it, then
 * title, message and buttons are set, and show() adds a plain 确定 button only when neither button
 * setter was called. Button clicks reach View.OnClickListener callbacks, which are passed the
 * dialog's pressed button view.
 */
package com.zalrenor.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * 提示对话框: 标题、内容、确定/取消按钮; 没有设置按钮时显示"确定"
 */
public class CustomDialog {

    private final Context context;
    private AlertDialog.Builder builder;
    /**
     * Set by either button setter so that show() skips the default button.
     */
    private boolean hasButton;

    public CustomDialog(Context context) {
        this.context = context;
    }

    public CustomDialog builder() {
        builder = new AlertDialog.Builder(context);
        return this;
    }

    public CustomDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public CustomDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public CustomDialog setPositiveButton(String text, final View.OnClickListener listener) {
        hasButton = true;
        builder.setPositiveButton(text, click(listener));
        return this;
    }

    public CustomDialog setNegativeButton(String text, final View.OnClickListener listener) {
        hasButton = true;
        builder.setNegativeButton(text, click(listener));
        return this;
    }

    public void show() {
        if (!hasButton) {
            builder.setPositiveButton("确定", null);
        }
        builder.show();
    }

    /**
     * Adapts a view click listener: the dialog's which value selects the pressed button, and that
     * button view is handed on.
     */
    private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
