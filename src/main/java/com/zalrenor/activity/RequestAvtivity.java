/*
 * Sends a friend request with a short verification message to the user whose id came in the
 * launching intent. onCreate tints the status bar on API 19 and above, builds the views, pre-fills
 * the message with the signed-in user's nickname and reads the friend id. Tapping send signs the
 * request with an MD5 hash over the salt and the sorted parameters and posts it; the handler hides
 * the progress bar on any reply, finishes with RESULT_OK on 772 and shows a snackbar for the
 * listed failures.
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

public class RequestAvtivity  extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout back;
    private Button send;
    private EditText requestMsg;
    /**
     * Read from the extras key "id"; used both in the signature and as the posted fid, so the two
     * always agree.
     */
    private int friendsId;
    private ProgressBar load;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_TRANSLUCENT_STATUS exists from API 19 on, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            //-----------------------------------状态栏透明色----------------------------------
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // 自定义颜色
            tintManager.setStatusBarTintResource(R.color.color_title);
        }
        // requestWindowFeature above has to run before setContentView in initUI.
        initUI();
        initDADA();
    }

    /**
     * 初始化数据
     */
    private void initDADA()
    {
        // The launching intent must carry extras; getInt returns 0 when "id" is absent.
        Bundle friensMsg = getIntent().getExtras();
        // Pre-fills a message the user may edit or clear before sending; Const.user_msg must
        // already be set here.
        requestMsg.setText("我是" + Const.user_msg.getNick());
        friendsId = friensMsg.getInt("id");
    }

    /**
     * 初始化控件
     */
    private void initUI(){
        setContentView(R.layout.request_activity);
        back= (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        //-----------------------------------提交发送-------------------------------------------
        send = (Button)findViewById(R.id.send);
        send.setOnClickListener(this);
        //----------------------------------验证信息--------------------------------------------
        requestMsg = (EditText) findViewById(R.id.checkMsg);
        //-----------------------------------加载圆圈-------------------------------------------
        load = (ProgressBar) findViewById(R.id.loading);
    }
    /**
     * 设置状态栏透明
     *
     * @param on 是否开启透明状态栏
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        //----------------------------------获取属性------------------------------------------
        WindowManager.LayoutParams winParams = win.getAttributes();
        //----------------------------------状态值控制----------------------------------------
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR sets only the translucent bit and AND with its complement clears only it, leaving the
        // other flags untouched; the change takes effect when setAttributes writes the params
        // back.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        //---------------------------------保存属性-------------------------------------------
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.back://取消申请
                finish();
                break;
            case R.id.send://发送申请
                String sendmMsg = requestMsg.getText().toString();
                // Only an empty message is rejected; whitespace counts as text.
                if("".equals(sendmMsg)){
                    SnackbarUtils.Custom(requestMsg,"请输入验证信息",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                }else {
                    load.setVisibility(View.VISIBLE);
                    // The same time string goes into both the signature and the post, so the
                    // server can rebuild the hash.
                    String time = Long.toString(System.currentTimeMillis());
                    // Keys appear in alphabetical order, each followed by its value, after the
                    // salt and with no separators: for fid 42, message hi and time 1000 the hashed
                    // text is salt + "devType2fid42remarkshitimeStamp1000token" + token.
                    String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt()+"devType2"+"fid"+friendsId+"remarks"+sendmMsg
                            +"timeStamp"+time+"token"+Const.user_msg.getToken());
                    ConnectServices.postServerNotice("https://m.app.example/friends/addFriends", handler, Integer.toString(friendsId), sendmMsg, sign, Const.user_msg.getToken(), time);//发送好友申请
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
            // Hidden before the switch, so every reply, including codes with no case, stops the
            // spinner.
            load.setVisibility(View.GONE);
            switch(msg.what){
                case 16://联网请求失败
                    SnackbarUtils.Custom(requestMsg,"网路异常，请稍后操作！",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 770:
                    SnackbarUtils.Custom(requestMsg,"退出请重新登录",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 771:
                    SnackbarUtils.Custom(requestMsg,"数据缺失,请重试",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 769://签名错误
                    SnackbarUtils.Custom(requestMsg,"签名错误,请重试!",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 772://成功发送申请
                    // Success returns an empty intent, so the caller learns only RESULT_OK.
                    Intent i = new Intent();
                    RequestAvtivity.this.setResult(RESULT_OK,i);
                    RequestAvtivity.this.finish();
                    break;
                case 775://已经申请过了
                    SnackbarUtils.Custom(requestMsg,"已经发送过 对方还未处理",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 776://已经是好友了
                    SnackbarUtils.Custom(requestMsg,"已经是好友",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 48:
                    SnackbarUtils.Custom(requestMsg,"修改失败",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 23://数据解析异常
                    SnackbarUtils.Custom(requestMsg,"数据解析异常",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 773://操作失败
                    SnackbarUtils.Custom(requestMsg,"操作失败,请重试",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 774://系统异常
                    SnackbarUtils.Custom(requestMsg,"系统异常,稍后请重试",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
