/*
 * Resets a password in two server round trips, and one Handler receives the replies to both.
 * Tapping get_code with a phone number entered sends a pre-landing request carrying Const.ims.
 * When message 273 arrives, the handler RSA-encrypts the stored phone with Const.ServicePub,
 * Base64-encodes it and requests an SMS code. Tapping confirm encrypts the phone and new password
 * the same way and posts them with the typed code. The handler treats 546 as success for either
 * request, and the reged flag, set just before each post, tells it which one answered.
 */
package com.zalrenor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.Coder;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.RSAUtils;
import com.zalrenor.utils.SnackbarUtils;

public class ForgetActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;
    private TextView get_code;
    private Button confirm;
    private EditText phone_num;
    private EditText code;
    private EditText real_psw;
    private ProgressBar forget_load;

    /**
     * Saved on the get_code tap so the 273 branch can encrypt the same number once the
     * asynchronous reply arrives.
     */
    private String phone;
    /**
     * user and psw_num keep the plain text typed at confirm time, which the 546 branch returns to
     * the caller.
     */
    private String user;
    private String psw_num;
    /**
     * False while an SMS code request is outstanding, true once the password change has been
     * posted; only the 546 branch reads it.
     */
    private boolean reged = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initUI();
        initDATA();
    }

    private void initUI() {
        setContentView(R.layout.forget_activity);

        get_code = (TextView) findViewById(R.id.get_code);
        get_code.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.forget_back);
        back.setOnClickListener(this);
        confirm = (Button) findViewById(R.id.confirm_button);
        confirm.setOnClickListener(this);

        phone_num = (EditText) findViewById(R.id.input_phone);
        code = (EditText) findViewById(R.id.input_phone_code);

        real_psw = (EditText) findViewById(R.id.input_new_code);

        forget_load = (ProgressBar) findViewById(R.id.forget_loading);
    }

    private void initDATA() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forget_back:
                finish();
                break;
            case R.id.get_code:
                phone = phone_num.getText().toString();
                // Only an exactly empty field is rejected; a phone made of spaces passes this
                // check.
                if ("".equals(phone)) {
                    SnackbarUtils.Custom(confirm, "请输入手机号", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                } else {
                    forget_load.setVisibility(View.VISIBLE);
                    // The progress bar stays visible until a handler branch hides it; branch 273
                    // does not, so it stays through the SMS code request as well.
                    ConnectServices.getServer("https://m.service.example/preLanding?" + "ims=" + Const.ims, handler);
                }
                break;
            case R.id.confirm_button:
                user = phone_num.getText().toString();
                psw_num = real_psw.getText().toString();
                String code_num = code.getText().toString();
                // Phone and password are checked before the code, so a user missing both sees the
                // phone/password message first.
                if (!"".equals(user) && !"".equals(psw_num)) {
                    if (!"".equals(code.getText().toString())) {
                        forget_load.setVisibility(View.VISIBLE);
                        try {
                            // 手机号和密码用服务端公钥加密, 与注册相同
                            String get_phone = Coder.encryptBASE64(RSAUtils.encryptByPublicKey(user.getBytes(), Const.ServicePub));
                            String get_psw = Coder.encryptBASE64(RSAUtils.encryptByPublicKey(psw_num.getBytes(), Const.ServicePub));
                            reged = true;// 下一个546是修改密码的回复
                            // The typed code and Const.ims go as plain strings; only the phone and
                            // password are encrypted.
                            ConnectServices.postServerRegister("https://m.service.example/retrieve", handler, get_phone, get_psw, code_num, Long.toString(Const.ims));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        SnackbarUtils.Custom(confirm, "请先获取验证码", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                    }
                } else {
                    SnackbarUtils.Custom(confirm, "请输入手机号和密码", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                }
                break;
        }
    }

    // 处理服务器返回的结果
    public Handler handler = new Handler() {
        // A no-argument Handler binds to the Looper of the thread that built the activity, the
        // main thread, so these branches may touch views directly.
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Each failure branch hides the progress bar and shows a snackbar anchored on the
                // confirm button; codes 16 and 256 show the same text.
                case 16:
                    forget_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(confirm, "网络请求失败,请重试!", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 23:
                    forget_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(confirm, "数据解析异常,请重试!", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 35:
                    forget_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(confirm, "密匙过期", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 36:
                    forget_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(confirm, "解密错误", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 37:
                    forget_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(confirm, "数据未填写完整", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 38:
                    forget_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(confirm, "手机号码已经被使用了!", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 39:
                    forget_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(confirm, "验证码失效!", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 40:
                    forget_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(confirm, "验证码错误!", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 41:
                    forget_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(confirm, "电话不存在!", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 48:
                    forget_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(confirm, "接收异常", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 256:
                    forget_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(confirm, "网络请求失败,请重试!", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 273:
                    // 用服务端公钥加密手机号后请求短信验证码
                    try {
                        // phone is the number stored on the last get_code tap, not necessarily the
                        // text currently in the field.
                        byte[] encryptBytePhone = RSAUtils.encryptByPublicKey(phone.getBytes(), Const.ServicePub);
                        String get_phone = Coder.encryptBASE64(encryptBytePhone);
                        reged = false;// 下一个546是获取验证码的回复
                        ConnectServices.postServerCode("https://m.service.example/sendSmsCode", handler, get_phone, Long.toString(Const.ims));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 290:
                    forget_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(confirm, "退出请重新登录", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 324:
                    forget_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(confirm, "数据解析异常", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 529:
                    forget_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(confirm, "获取失败,请重试!", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 546:
                    forget_load.setVisibility(View.GONE);
                    // After an SMS code reply (reged false) this only hides the progress bar; only
                    // the password change reply returns data and closes the screen.
                    if (reged) {
                        SnackbarUtils.Custom(confirm, "修改成功", 3000).backColor(0xff668899).radius(16, 4, Color.BLUE).show();
                        Intent back_data = new Intent();
                        // The caller receives the plain phone and new password as the "phone" and
                        // "psw" extras alongside RESULT_OK.
                        back_data.putExtra("phone", user);
                        back_data.putExtra("psw", psw_num);
                        ForgetActivity.this.setResult(RESULT_OK, back_data);
                        finish();
                    }
                    // Runs for both kinds of 546 reply, including after finish has been called.
                    code.setEnabled(true);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
