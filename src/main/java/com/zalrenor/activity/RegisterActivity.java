/*
 * Lets a user register with a phone number, a password and an SMS code, then hands the phone and
 * password back to the caller. Tapping get-code sends a pre-landing request; its 273 reply makes
 * the handler RSA-encrypt and Base64-encode the phone number and request the SMS code. Tapping
 * register checks the fields, encrypts phone and password the same way and posts the registration.
 * Both requests answer with 546 on the same handler, so the reged flag, set just before each post,
 * tells the two replies apart; a registration reply returns RESULT_OK and finishes.
 */
package com.zalrenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.Coder;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.RSAUtils;
import com.zalrenor.utils.SnackbarUtils;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener{
    private Button register_button;//注册按钮
    private EditText phone;//输入手机号
    private EditText psw;//设置密码
    private EditText code;//输入验证码
    private TextView getcode;//获取验证码
    private TextView back;//退出按钮
    private ProgressBar reg_load;//加载图标
    /**
     * Read when get-code is tapped and encrypted only when the 273 reply arrives, so the number
     * sent for the SMS code is the one typed at that tap, even if the field changes meanwhile.
     */
    private String phone_num;//手机号码
    private String psw_num;//手机密码
    /**
     * Read when register is tapped and kept as plain text so the 546 reply can return it to the
     * caller together with psw_num.
     */
    private String user;//手机号码
    /**
     * Set true just before the registration post and false just before the SMS-code post; the 546
     * case reads it to decide between finishing with a result and only reporting that the code was
     * sent.
     */
    private boolean reged = false;//是否已发送注册请求
    /**
     * Accepts 6 to 18 ASCII letters or digits, rejecting strings made only of digits or only of
     * letters: "abc123" passes, "123456" and "abcdef" fail the lookaheads, and "ab1" fails the
     * length.
     */
    private String checkout = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$";//检测密码框中密码是否可用正则表达式
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //------------------------隐藏标题栏----------------------
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initUI calls setContentView, so requestWindowFeature must run before it; Android rejects
        // window features requested after the content is set.
        initUI();
        initDATA();
    }

    /**
     * 初始化控件
     */
    private void initUI()
    {
        setContentView(R.layout.register_activity);//设置layout文件
        //------------------------注册按钮------------------------
        register_button = (Button) findViewById(R.id.register_button);
        // The three clickable views share this activity as listener, and onClick tells them apart
        // by view id.
        register_button.setOnClickListener(this);
        //------------------------输入手机号----------------------
        phone = (EditText) findViewById(R.id.input_phone);
        //------------------------获取验证码----------------------
        getcode = (TextView) findViewById(R.id.get_code);
        getcode.setOnClickListener(this);
        //------------------------设置密码和输入验证码------------
        psw = (EditText) findViewById(R.id.input_psw_code);
        code = (EditText) findViewById(R.id.input_phone_code);
        //------------------------退出按钮------------------------
        back = (TextView) findViewById(R.id.reg_back);
        back.setOnClickListener(this);
        reg_load = (ProgressBar) findViewById(R.id.reg_loading);
    }

    /**
     * 初始化数据
     */
    private void initDATA()
    {

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.reg_back://退出按钮
                finish();
                break;
            case R.id.get_code://获取验证码
                phone_num = phone.getText().toString();
                // Only an empty field is rejected; the number is not otherwise checked before the
                // pre-landing request.
                if("".equals(phone_num)){
                    SnackbarUtils.Custom(register_button,"请输入手机号",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                }else {
                    reg_load.setVisibility(View.VISIBLE);
                    ConnectServices.getServer("https://m.app.example/preLanding?ims="+Const.ims+"&devType=2", handler);
                }
                break;
            case R.id.register_button:
                 user = phone.getText().toString();
                 psw_num = psw.getText().toString();
                String code_num = code.getText().toString();
                // Checks run in order (phone and password present, code present, password
                // pattern); the first failure shows one snackbar and nothing is sent.
                if("".equals(user) || "".equals(psw_num)){
                    SnackbarUtils.Custom(register_button,"请输入手机号和密码",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                }else {
                    if("".equals(code.getText().toString())){
                        SnackbarUtils.Custom(register_button,"请先获取验证码",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    }else {
                        // matches needs the whole string to fit checkout, so a single space or
                        // symbol anywhere rejects the password.
                        if(!psw_num.matches(checkout)){
                            SnackbarUtils.Custom(register_button,"请设置8-16位字母或数字组和密码",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                        }else{
                            try {
                                // getBytes uses the platform default charset; each value is
                                // encrypted separately with the public key in Const.ServicePub,
                                // then Base64-encoded for the post.
                                byte[] encryptBytePhone = RSAUtils.encryptByPublicKey(user.getBytes(), Const.ServicePub);//得到手机字节数组
                                byte[] encryptBytePsw = RSAUtils.encryptByPublicKey(psw_num.getBytes(), Const.ServicePub);//得到密码字节数组
                                String get_phone = Coder.encryptBASE64(encryptBytePhone);//加密手机数据
                                String get_psw = Coder.encryptBASE64(encryptBytePsw);//加密密码数据
                                // Must be set before posting so the 546 reply is read as the
                                // registration result.
                                reged = true;//下一个546是注册的回复
                                ConnectServices.postServerRegister("https://m.app.example/register", handler, get_phone, get_psw, code_num, Long.toString(Const.ims));//发送注册请求
                            } catch (Exception e) {
                                // If encryption fails the stack trace is printed and no request is
                                // posted.
                                e.printStackTrace();
                            }
                        }

                    }
                }
                break;
        }
    }

    /***
     *返回数据处理类 主线程
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The Handler is created with the activity on the main thread, so these cases may
            // touch views; each error case hides the progress bar and shows one snackbar, and
            // codes with no case are ignored.
            switch(msg.what){
                case 256://无法连接服务器
                    reg_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(register_button,"网络请求失败,请重试!",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 290:
                    reg_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(register_button,"退出请重新登录",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 324://数据错误
                    reg_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(register_button,"数据解析异常",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 529://获取失败
                    reg_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(register_button,"获取失败,请重试!",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 273://预登录成功,加密手机号后请求短信验证码
                    try {
                        // Uses phone_num from the get-code tap, not the field's current text; the
                        // progress bar stays visible until the SMS-code reply.
                        byte[] encryptBytePhone = RSAUtils.encryptByPublicKey(phone_num.getBytes(), Const.ServicePub);
                        String get_phone = Coder.encryptBASE64(encryptBytePhone);
                        System.out.println("-------===="+Const.ServicePub);
                        reged = false;//下一个546是获取验证码的回复
                        ConnectServices.postServerCode("https://m.app.example/sendSmsCode", handler, get_phone, Long.toString(Const.ims));//发送获取验证码请求
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 16://网络请求出错
                    reg_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(register_button,"网络请求失败,请重试!",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 23://json解析异常
                    reg_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(register_button,"数据解析异常,请重试!",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 35://密钥过期
                    reg_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(register_button,"密匙过期",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 36://密钥错误
                    reg_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(register_button,"解密错误",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 37:
                    reg_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(register_button,"数据未填写完整",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 38:
                    reg_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(register_button,"手机号码已经被使用了!",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 39:
                    reg_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(register_button,"验证码失效!",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 40:
                    reg_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(register_button,"验证码错误!",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 48://接收异常
                    reg_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(register_button,"接收异常",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 546://请求成功:reged为真时是注册的回复,否则是获取验证码的回复
                    reg_load.setVisibility(View.GONE);
                    // A registration reply returns the plain phone and password to the caller as
                    // extras "phone" and "psw", then closes the screen right after showing the
                    // snackbar.
                    if(reged == true){
                        SnackbarUtils.Custom(register_button,"注册成功",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                        Intent i = new Intent();
                        i.putExtra("phone",user);//手机号码
                        i.putExtra("psw",psw_num);//密码
                        RegisterActivity.this.setResult(RESULT_OK,i);
                        RegisterActivity.this.finish();
                    }else{
                        SnackbarUtils.Custom(register_button,"获取成功",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    }
                    // Runs after either kind of success, enabling the code field.
                    code.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
