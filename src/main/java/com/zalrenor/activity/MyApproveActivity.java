/*
 * Shows the user's verification details, copied once from the static Const.approveMsg into four
 * text fields when the screen is created. The values are not refreshed while the screen stays
 * open. Const.approveMsg must already be set when the screen opens, since each line calls a getter
 * on it. The back button just finishes the activity.
 */
package com.zalrenor.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.SystemBarTintManager;

/**
 * 我的认证: 学校、学院、专业、学号
 */
public class MyApproveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_title);
        }
        setContentView(R.layout.my_approve_activity);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.get_school)).setText(Const.approveMsg.getSname());
        ((TextView) findViewById(R.id.get_college)).setText(Const.approveMsg.getScname());
        ((TextView) findViewById(R.id.get_special)).setText(Const.approveMsg.getScpname());
        ((TextView) findViewById(R.id.get_school_id)).setText(Const.approveMsg.getSchool_id());
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // FLAG_TRANSLUCENT_STATUS is added or removed bitwise, leaving the other window flags as
        // they were.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
