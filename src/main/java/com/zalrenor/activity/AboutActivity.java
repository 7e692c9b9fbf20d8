/*
 * Shows the about screen. onCreate drops the title bar and, on API 19 and later, makes the status
 * bar translucent and tints it. It then inflates the layout, wires click handling and fills the
 * version label. Back closes the screen, while the version check, feedback and about entries all
 * open the same "under development" dialog. The handler turns each listed msg.what code into a
 * snackbar anchored on the back view, and it hides the check progress bar first.
 */
package com.zalrenor.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrenor.collegial.R;
import com.zalrenor.utils.CustomDialog;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;

/**
 * 描述:关于我们Activity
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout back;
    private TextView checkVersion;
    private TextView setVsersion;
    private TextView feedback;
    private TextView about_sanyi;
    private ProgressBar check_loading;

    /**
     * Created while the activity is built on the main thread, so it is bound to that looper and
     * may touch views directly. It hides check_loading before looking at msg.what, so any message
     * stops the spinner, even one whose code is not listed; an unlisted code shows nothing else.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            check_loading.setVisibility(View.GONE);
            // Each listed code shows its own 3-second snackbar with the same styling. For example,
            // what = 772 shows the "修改成功" (change succeeded) text.
            switch (msg.what) {
                case 16:
                    //网络异常，请稍后操作！
                    SnackbarUtils.Custom(back, "网络异常，请稍后操作！", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 48:
                    //修改失败
                    SnackbarUtils.Custom(back, "修改失败", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 769:
                    //签名错误,请重试！
                    SnackbarUtils.Custom(back, "签名错误,请重试!", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 770:
                    //退出请重新登录
                    SnackbarUtils.Custom(back, "退出请重新登录", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 771:
                    //数据缺失,请重试
                    SnackbarUtils.Custom(back, "数据缺失,请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 772:
                    //修改成功
                    SnackbarUtils.Custom(back, "修改成功", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 773:
                    //修改失败,请重试
                    SnackbarUtils.Custom(back, "修改失败,请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 774:
                    //系统异常,稍后请重试
                    SnackbarUtils.Custom(back, "系统异常,稍后请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 775:
                    //名称不合法
                    SnackbarUtils.Custom(back, "名称不合法", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消activity的标题，activity已经没有标题了
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The translucent status flag and the tint manager need API 19; older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // Paints the area behind the now translucent status bar with the title color.
            tintManager.setStatusBarTintResource(R.color.color_title);
        }
        // initUI must come first, because initDADA writes into setVsersion, which is only assigned
        // inside initUI.
        initUI();
        initDADA();
    }

    private void initDADA() {
        //显示软件当前版本号
        setVsersion.setText("三易1.0.0");
    }

    private void initUI() {
        setContentView(R.layout.about_activity);

        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        checkVersion = (TextView)findViewById(R.id.check_version);
        checkVersion.setOnClickListener(this);

        feedback = (TextView)findViewById(R.id.feedback);
        feedback.setOnClickListener(this);

        about_sanyi = (TextView)findViewById(R.id.about_sanyi);
        about_sanyi.setOnClickListener(this);

        // The version label and the progress bar get no click listener; they are only written to.
        setVsersion = (TextView)findViewById(R.id.version);

        check_loading = (ProgressBar)findViewById(R.id.check_loading);
    }


    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS and leaves the other window flags as they are.
     * Writing the params back with setAttributes is what applies the change.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Ids other than the four handled here fall to default and do
        // nothing.
        switch (v.getId()){
            case R.id.back:
                this.finish();
                break;

            case R.id.check_version:
                showDig();
                break;

            case R.id.feedback:
                showDig();
                break;

            case R.id.about_sanyi:
                showDig();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new CustomDialog on each call, with a fixed title and a "coming soon" message;
     * nothing about it is kept in a field.
     */
    private void showDig(){
        //创建对话框
        new CustomDialog(this).builder()
                .setTitle("提示")
                .setMsg("正在开发，敬请期待")
                .show();
    }
}
