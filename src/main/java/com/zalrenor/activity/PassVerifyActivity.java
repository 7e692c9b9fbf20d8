/*
 * Accepts a friend request with an editable remark. initDADA reads the request id and a suggested
 * remark from the intent extras into the form. On commit, a non-empty remark is sent in a signed
 * acceptance post. The reply returns on handler, which shows a snackbar for each error code. On
 * code 772 it instead returns RESULT_OK to the caller and closes.
 */
package com.zalrenor.activity;

import android.annotation.TargetApi;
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
import android.widget.RelativeLayout;

import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;

public class PassVerifyActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout back;
    private EditText remakes;
    /**
     * Request id read from the "frid" extra; it stays 0 when the intent carries no extras.
     */
    private int fid;
    private String newrema;
    private Button save;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_title);// 通知栏所需颜色
        }
        // initUI must run first so the remark field exists before initDADA fills it.
        initUI();
        initDADA();
    }

    private void initDADA() {
        // With no extras the field stays empty and fid stays 0. When extras exist, a "remark"
        // extra is required, since toString is called on it directly.
        Bundle verifyMsg = getIntent().getExtras();
        if (verifyMsg != null) {
            remakes.setText(verifyMsg.get("remark").toString());
            fid =verifyMsg.getInt("frid");
        }
    }

    private void initUI() {
        setContentView(R.layout.pass_verify_activity);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        save = (Button) findViewById(R.id.commit);
        save.setOnClickListener(this);
        remakes=(EditText)findViewById(R.id.chan_remakes);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.commit:
                // An empty remark sends nothing and shows no message.
                String remarksMsg = remakes.getText().toString();
                if (!"".equals(remarksMsg)){
                    long timeV = System.currentTimeMillis();
                    String timeStamp = Long.toString(timeV);
                    // Parameter names follow alphabetical order after the salt. For example, salt
                    // s, fid 7, remark Ann, time T and token k hash
                    // "sdevType2frid7remarksAnnrespon1timeStampTtokenk". respon 1 matches the "1"
                    // passed as the first field of the post.
                    String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt()+"devType" +2+ "frid" +fid + "remarks" + remarksMsg + "respon" + 1 + "timeStamp" + timeStamp + "token" + Const.user_msg.getToken() );
                    ConnectServices.postServerAgreeAdd("https://m.campusapp.example/friends/handleFreendReco", handler, "1",Integer.toString(fid), remarksMsg, sign,Const.user_msg.getToken(), timeStamp);
                }
                break;
        }
    }
    /**
     * This screen has no loading indicator. Every reply code maps either to a snackbar anchored on
     * the save button or to closing the screen.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    SnackbarUtils.Custom(save, "网路异常，请稍后操作！", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                    break;
                case 23:
                    SnackbarUtils.Custom(save, "数据解析异常", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                    break;
                case 769:
                    SnackbarUtils.Custom(save, "签名错误,请重试!", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                    break;
                case 48:
                    SnackbarUtils.Custom(save, "修改失败", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                    break;
                case 771:
                    SnackbarUtils.Custom(save, "数据缺失,请重试", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                    break;
                case 770:
                    SnackbarUtils.Custom(save, "退出请重新登录", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                    break;
                case 775:
                    SnackbarUtils.Custom(save, "名称不合法", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                    break;
                case 774:
                    SnackbarUtils.Custom(save, "系统异常,稍后请重试", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                    break;
                case 772:
                    /* 同意添加 */
                    Intent back_data = new Intent();
                    // The result intent carries no data; RESULT_OK alone tells the caller the
                    // request was accepted.
                    PassVerifyActivity.this.setResult(RESULT_OK,back_data);
                    finish();
                    break;
                case 773:
                    SnackbarUtils.Custom(save, "设置失败,请重试", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
