/*
 * Lets the user add a new delivery address or edit an existing one, depending on whether the
 * launching intent carried extras. Five text fields are joined into one comma-separated string.
 * That string is signed with an MD5 hash over the user's salt, the parameter names and values in a
 * fixed order, and the token, then posted through ConnectServices with the handler as callback.
 * The handler hides the save spinner and reports the result code as a snackbar. On 772 it stores
 * the string locally, returns it to the caller and closes. old_address, aid and address_msg link
 * initDADA, onClick and the handler.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SharedUtil;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;

/**
 * 描述:添加和修改地址
 */
public class AddAddressActivity extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout back;
    private Button save;
    private ProgressBar save_loding;
    private RelativeLayout take_address;
    private EditText set_take_user;
    private EditText set_take_phone;
    private EditText set_take_address;
    private EditText set_take_address_detail;
    private EditText set_take_code;
    private ImageView user_select;
    private ImageView address_select;
    /**
     * Extras of the launching intent. Non-null means edit mode, and it decides which request
     * onClick sends.
     */
    private Bundle old_address;
    /**
     * Read from the extras in edit mode and sent with the change request; it stays 0 when adding.
     */
    private int aid;//老的地址id
    /**
     * Set in onClick just before a request is sent and read by the handler on success, so the
     * reply always pairs with the latest submitted text.
     */
    private String address_msg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消activity的标题，activity已经没有标题了
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_title);
        }

        initUI();
        // initDADA fills the EditTexts, so it must follow initUI.
        initDADA();
    }

    private void initDADA() {
        //得到需要修改的地址信息
        old_address = getIntent().getExtras();

        if(old_address != null){

            aid = old_address.getInt("aid");
            // In edit mode the extras must carry an "address" string in the same five-part comma
            // form that onClick builds.
            String Oaddrsss = old_address.getString("address").toString();

            // split drops trailing empty strings, so "Li,123,City,Street," yields four parts. A
            // comma typed inside a field yields six or more.
            String[] obj = Oaddrsss.split(",");

            // Fields are prefilled only when exactly five parts come back. Otherwise the form
            // opens blank, though a save still goes to the change request for aid.
            if(obj.length == 5){
                set_take_user.setText(obj[0]);
                set_take_phone.setText(obj[1]);
                set_take_address.setText(obj[2]);
                set_take_address_detail.setText(obj[3]);
                set_take_code.setText(obj[4]);
            }
        }
    }

    private void initUI() {
        setContentView(R.layout.add_address_activity);

        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        save_loding = (ProgressBar)findViewById(R.id.save_loading);

        save = (Button)findViewById(R.id.save);
        save.setOnClickListener(this);

        take_address = (RelativeLayout)findViewById(R.id.take_address);
        take_address.setOnClickListener(this);

        set_take_user = (EditText)findViewById(R.id.set_take_user);
        set_take_phone = (EditText)findViewById(R.id.set_take_phone);
        set_take_address_detail = (EditText)findViewById(R.id.set_take_address_detail);
        set_take_code = (EditText)findViewById(R.id.set_take_code);
        set_take_address = (EditText)findViewById(R.id.set_take_address);

        user_select = (ImageView)findViewById(R.id.user_select);
        address_select = (ImageView)findViewById(R.id.address_select);
    }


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
        switch (v.getId()){
            case R.id.back:
                this.finish();
                break;

            case R.id.save:
                String name = set_take_user.getText().toString();
                String phone = set_take_phone.getText().toString();
                String add_con = set_take_address.getText().toString();
                String add_detai = set_take_address_detail.getText().toString();
                String add_code = set_take_code.getText().toString();
                String time;
                String sign;

                // Any empty field blocks the request. Nothing is trimmed, so input made only of
                // spaces counts as filled.
                if("".equals(name) || "".equals(phone) || "".equals(add_con) || "".equals(add_detai) || "".equals(add_code)){
                    //请填写完整的数据
                    SnackbarUtils.Custom(back, "请填写完整的数据", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                }else{
                    // Shown while the request is in flight; the handler hides it on any reply.
                    save_loding.setVisibility(View.VISIBLE);
                    // The millisecond timestamp is sent as timeStamp and also mixed into the
                    // signature.
                    time = Long.toString(System.currentTimeMillis());
                    // Joined in the same order that initDADA splits it back, so the two must
                    // change together.
                    address_msg = name + "," + phone + "," + add_con + "," + add_detai + "," + add_code;
                    if(old_address != null){ //表示是对原来的地址修改
                        // Hashes the salt followed by name/value pairs with no separators:
                        // address, aid, devType 2, timeStamp, token. For example, address
                        // "a,b,c,d,e", aid 7, time 1000 and token T give
                        // salt+"addressa,b,c,d,eaid7devType2timeStamp1000tokenT".
                        sign = MD5Util.toHashHexStr(Const.user_msg.getSalt()+"address"+address_msg+"aid"+aid+"devType2timeStamp" + time  +"token"+Const.user_msg.getToken());
                        ConnectServices.postServerChangeAddress("https://m.service.example/users/setUserAddress", handler, address_msg, Integer.toString(aid), sign, Const.user_msg.getToken(), time);
                    }else{//添加地址
                        // Same layout as the edit signature, but without the aid pair.
                        sign = MD5Util.toHashHexStr(Const.user_msg.getSalt()+"address"+address_msg+"devType2timeStamp" + time +"token"+Const.user_msg.getToken());
                        ConnectServices.postServerAddAddress("https://m.service.example/users/addUserAddress", handler, address_msg, sign, Const.user_msg.getToken(), time);
                    }
                }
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
     * Runs on the main thread. Every reply hides the save spinner before the code is examined.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            save_loding.setVisibility(View.GONE);
            // Codes not listed here show nothing, but the spinner is still hidden.
            switch (msg.what) {
                case 16:
                    //网络异常，请稍后操作！
                    SnackbarUtils.Custom(back, "网络异常，请稍后操作！", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 23:
                    //数据解析异常
                    SnackbarUtils.Custom(back, "数据解析异常", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 48:
                    //添加失败
                    SnackbarUtils.Custom(back, "添加失败", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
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
                    //添加成功
                    SnackbarUtils.Custom(back, "添加成功", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    //本地保存一份地址信息
                    SharedUtil.putString(AddAddressActivity.this,"phone_msg","address",address_msg);
                    //返回地址信息
                    Intent back_data = new Intent();
                    back_data.putExtra("address", address_msg);
                    // -1 equals Activity.RESULT_OK, so the caller sees success and can read the
                    // "address" extra from back_data.
                    setResult(-1, back_data);
                    // Closing here means no further replies reach this screen's views.
                    finish();
                    break;

                case 773:
                    //添加失败
                    SnackbarUtils.Custom(back, "添加失败", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 774:
                    //系统异常,稍后请重试
                    SnackbarUtils.Custom(back, "系统异常,稍后请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 775:
                    //字符不合法
                    SnackbarUtils.Custom(back, "字符不合法", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 784:
                    //地址个数到达上限
                    SnackbarUtils.Custom(back, "地址个数到达上限", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

            }
        }
    };
}
