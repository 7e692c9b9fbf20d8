/*
 * Runs the launch screen: it tints the status bar, asks for phone-state permission on API 23 and
 * later, and loads saved login settings from the local database into Const.config_msg. It then
 * sends a pre-landing request whose replies arrive on handler, told apart by Message.what. Most
 * codes only show a snackbar anchored on the center view. Code 273 either posts an automatic login
 * with RSA-encrypted stored credentials or opens LoginActivity, and code 22 routes to
 * IndexActivity or ApproveActivity. Each branch that starts another activity also calls finish(),
 * so this screen does not stay on the back stack.
 */
package com.zalrenor.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrenor.bean.Config;
import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.db.DataBaseHelper;
import com.zalrenor.utils.Coder;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.RSAUtils;
import com.zalrenor.utils.SharedUtil;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;

import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

public class BootstrapActivity extends AppCompatActivity {

    private OkHttpClient client;
    private TextView center;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView in initUI, because Android rejects window features
        // requested after the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_TRANSLUCENT_STATUS only exists from API 19, so older devices keep the default
        // status bar and skip the tint.
        if (Build.VERSION.SDK_INT>=19){
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_bootstramp);
        }
        initUI();
        // Runs after initUI because a permission denial shows a snackbar anchored on center, which
        // initUI looks up.
        initDATA();
    }
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only this one bit and keeps every other window flag as it was.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 初始化数据
     */
    private void initDATA() {
        /**
         * 启动界面判断权限
         * */
        requestPermission();
    }
    /**
     * 初始化UI
     */
    private void initUI() {
        setContentView(R.layout.bootstrap_activity);
        // Every snackbar on this screen anchors on this view.
        center=(TextView)findViewById(android.support.design.R.id.center);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * On API 23 and later without the grant, startApp is deferred to onRequestPermissionsResult
     * under request code 1. Below 23, permissions are granted at install, so the app starts at
     * once.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(BootstrapActivity.this, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(BootstrapActivity.this, new String[]{ Manifest.permission.READ_PHONE_STATE},1);
            } else {
                startApp();
            }
        } else {
            startApp();
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial. The screen then stays put with only a snackbar and no further request.
                if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    startApp();
                }else {
                    SnackbarUtils.Custom(center, "权限被拒绝了,请开启权限", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                }
                break;
        }
    }

    /**
     * Applies the stored login settings, then asks the server for the pre-landing check. A
     * DbException is only printed, so no request is sent and the screen stays as it is.
     */
    private void startApp() {
        try {
            DbManager.DaoConfig daoConfig = DataBaseHelper.getDaoConfig();
            DbManager manager= x.getDb(daoConfig);
            List<Config> findAll =manager.findAll(Config.class);
            // If rows exist, each one overwrites both flags, so the last row's values win and
            // nothing is written back. A null result is treated as no stored settings.
            if(findAll!=null){
                for(Config u:findAll){
                    LogUtil.d(u.toString());
                    Const.config_msg.setAuto_login(u.isAuto_login());
                    Const.config_msg.setSave_user(u.isSave_user());
                }
            }else {
                // Defaults both flags to true and saves them, so later launches find a stored row.
                Const.config_msg.setAuto_login(true);
                Const.config_msg.setSave_user(true);
                manager.saveOrUpdate(Const.config_msg);
            }
            // Const.ims goes into the query as a decimal string.
            String path = "https://m.campus.example/preLanding?ims=" + Long.toString(Const.ims);
            ConnectServices.getServer(path, handler);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * The reply codes posted by ConnectServices land here. The no-argument Handler binds to the
     * looper of the thread that builds the activity.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 21:
                    SnackbarUtils.Custom(center, "用户名密码错误", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    //记住的密码已失效, 到登录界面重新输入
                    startActivity(new Intent(BootstrapActivity.this, LoginActivity.class));
                    finish();
                    break;
                case 18:
                    SnackbarUtils.Custom(center, "服务器异常", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    break;
                case 19:
                    SnackbarUtils.Custom(center, "密匙过期，请重新注册", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    break;
                case 17:
                    SnackbarUtils.Custom(center, "用户不存在!", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    break;
                case 324:
                    SnackbarUtils.Custom(center, "数据解析异常", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    break;
                case 20:
                    SnackbarUtils.Custom(center, "数据解析异常，请重试", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    break;
                case 16:
                    SnackbarUtils.Custom(center, "网络连接失败,请重试!", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    break;
                case 256:
                    SnackbarUtils.Custom(center, "网络请求失败,请重试!", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    break;
                case 273://判断是否自动登录
                    // Expected to hold "phone,password". It is read before the auto-login check,
                    // although only the auto-login branch uses it.
                    String current = SharedUtil.getString(BootstrapActivity.this,
                            "phone_msg","current");
                    if(Const.config_msg.isAuto_login()){
                        try {
                            // A fresh key pair is made on every auto-login attempt, and its public
                            // half is sent with the login request.
                            Map<String, Object> key_word = RSAUtils.genKeyPair();
                            Const.own_pri = RSAUtils.getPrivateKey(key_word);
                            Const.own_pub = RSAUtils.getPublicKey(key_word);
                            // For example, "13800,abc" splits into two parts and logs in, while
                            // "13800" or "a,b,c" gives a length other than 2 and goes to
                            // LoginActivity instead.
                            if (!"".equals(current)) {//执行登录操作
                                String[] cur = current.split(",");
                                if (cur.length == 2) {//执行自动登录操作
                                    String phone_data = cur[0];
                                    String psw_data = cur[1];
                                    Const.user = cur[0];
                                    Const.psw = cur[1];
                                    // Phone and password are encrypted separately with the server
                                    // key, then Base64-encoded so the bytes can travel as text.
                                    byte[] encryptBytePhone = RSAUtils.encryptByPublicKey(phone_data.getBytes(), Const.ServicePub);
                                    byte[] encryptBytePsw = RSAUtils.encryptByPublicKey(psw_data.getBytes(), Const.ServicePub);
                                    String phone_ase = Coder.encryptBASE64(encryptBytePhone);//base64编码
                                    String psw_base = Coder.encryptBASE64(encryptBytePsw);//base64编码
                                    String logion = "https://m.campus.example/logion";
                                    // The reply comes back to this same handler. Code 21 sends the
                                    // user to LoginActivity, and code 22 routes onward.
                                    ConnectServices.postServer(logion, handler, phone_ase, psw_base, Const.own_pub, Long.toString(Const.ims));
                                } else {//跳转到登录界面
                                    Intent login_activity = new Intent(BootstrapActivity.this, LoginActivity.class);
                                    startActivity(login_activity);
                                    finish();
                                }
                            } else {//没有当前记录跳转到登录界面
                                Intent login_activity = new Intent(BootstrapActivity.this, LoginActivity.class);
                                startActivity(login_activity);
                                finish();
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        Intent login_activity = new Intent(BootstrapActivity.this, LoginActivity.class);
                        startActivity(login_activity);
                        finish();
                    }
                    break;
                case 22://登录成功后导航
                    //判断是否有认证消息
                    if(!"".equals(Const.approveMsg.getSchool())&&Const.approveMsg.getSchool()!=null){
                        Intent index_activity=new Intent(BootstrapActivity.this,IndexActivity.class);
                        startActivity(index_activity);
                    }else {
                        Intent appro_activity=new Intent(BootstrapActivity.this,ApproveActivity.class);
                        startActivity(appro_activity);
                    }
                    finish();

                    break;
                case 23://数据解析异常
                    SnackbarUtils.Custom(center, "数据解析异常", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    break;
                case 48://接收异常
                    SnackbarUtils.Custom(center, "接收异常", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    break;
                case 290:
                    SnackbarUtils.Custom(center, "退出请重新登录", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    break;
            }
        }
    };
}
