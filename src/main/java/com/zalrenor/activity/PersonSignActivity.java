/*
 * Lets the user edit a signature text, save it to the server and hand the saved text back to the
 * screen that opened this one. onCreate sets up the window, inflates the layout and pre-fills the
 * field from the launching intent. The save button signs the new value with an MD5 hash and passes
 * the request to ConnectServices together with the handler. Each result comes back as a Message
 * code on the handler, which hides the spinner and shows a snackbar. Only code 772 returns the
 * text through setResult and closes the screen.
 */
package com.zalrenor.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;

public class PersonSignActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout back;
    private Button         save_nick;
    private EditText       edit_nick;
    private String         sign_new;
    private ProgressBar    save_load;


    /**
     * This handler is created as a field while the activity is constructed, so it runs on the main
     * thread and may touch views. Every message first hides the spinner that the save click
     * showed. Codes not listed here leave the screen unchanged and show no snackbar.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            save_load.setVisibility(View.GONE);
            switch (msg.what) {
                case 48:
                    SnackbarUtils.Custom(save_nick, "修改失败", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    break;
                case 16:
                    SnackbarUtils.Custom(save_nick, "网路异常，请稍后操作！", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    break;
                case 23:
                    SnackbarUtils.Custom(save_nick, "数据解析异常", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    break;
                case 772:
                    SnackbarUtils.Custom(save_nick, "修改成功", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    // sign_new holds the text read at the last save click, so the caller gets
                    // exactly what was posted, under the extra key "sign".
                    Intent back_data = new Intent();
                    back_data.putExtra("sign", sign_new);
                    setResult(RESULT_OK, back_data);
                    finish();
                    break;
                case 771:
                    SnackbarUtils.Custom(save_nick, "数据缺失,请重试", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    break;
                case 770:
                    SnackbarUtils.Custom(save_nick, "退出请重新登录", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    break;
                case 774:
                    SnackbarUtils.Custom(save_nick, "系统异常,稍后请重试", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    break;
                case 769:
                    SnackbarUtils.Custom(save_nick, "签名错误,请重试!", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    break;
                case 773:
                    SnackbarUtils.Custom(save_nick, "修改失败,请重试", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    break;
                case 775:
                    SnackbarUtils.Custom(save_nick, "名称不合法", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The translucent status flag and the tint are applied only from API 19, the level where
        // that flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置状态栏透明
            setTranslucentStatus(true);
            //状态栏着色
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_title);//通知栏所需颜色
        }
        initUI();
        initDADA();
    }

    private void initUI() {
        setContentView(R.layout.changenick_activity);
        //保存
        save_nick = (Button) findViewById(R.id.save_nick);
        save_nick.setOnClickListener(this);
        //修改名字
        edit_nick = (EditText) findViewById(R.id.change_nick);
        //返回
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        //加载中
        save_load = (ProgressBar) findViewById(R.id.save_loading);
    }

    private void initDADA() {
        //获取名字
        Bundle getNick = getIntent().getExtras();
        if (getNick != null) {
            // The field shows the caller's current value from "old_sign"; without extras it shows
            // a fixed placeholder text.
            edit_nick.setText(getNick.get("old_sign").toString());
        } else {
            edit_nick.setText("everythings");
        }
    }

    /**
     * 设置透明
     *
     * @param on
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only the translucent-status bit is set or cleared; all other window flags keep their
        // values.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.back:
                finish();
                break;
            //保存
            case R.id.save_nick:
                sign_new = edit_nick.getText().toString();
                // An empty field sends nothing and shows no message, while text made only of
                // spaces is still sent.
                if (!"".equals(sign_new)) {
                    // The hash covers the salt, then each parameter name followed by its value in
                    // a fixed order (devType 2, signature, timeStamp, token). The same time and
                    // text are then passed to the post, so the hash and the request describe the
                    // same values.
                    save_load.setVisibility(View.VISIBLE);
                    //时间戳
                    String time = Long.toString(System.currentTimeMillis());
                    //签名
                    String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType2signature" + sign_new + "timeStamp" + time + "token" + Const.user_msg.getToken());
                    //提交修改
                    ConnectServices.postServerModifySign("https://m.campus.example/users/changeSignature", handler, sign_new, sign, Const.user_msg.getToken(), time);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
