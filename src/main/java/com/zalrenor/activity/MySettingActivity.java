/*
 * Settings screen for two login flags held on the shared Const.config_msg, which are written to
 * storage when the screen is destroyed. initUI binds the views and toggle listeners. initDADA then
 * sets each toggle from the current config. Because the listeners are already attached, those
 * setChecked calls write the same values back. onDestroy saves the config with xUtils and stores
 * the login pair in shared preferences. The other buttons go back, open the about screen, show a
 * placeholder dialog, or log out.
 */
package com.zalrenor.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.db.DataBaseHelper;
import com.zalrenor.utils.AppManager;
import com.zalrenor.utils.CustomDialog;
import com.zalrenor.utils.SharedUtil;
import com.zalrenor.utils.SystemBarTintManager;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MySettingActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout back;
    private RelativeLayout clear;
    private RelativeLayout about;
    private TextView exit;
    private ToggleButton autoTogBtn;
    private ToggleButton saveTogBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_title);// 通知栏所需颜色
        }
        initUI();
        initDADA();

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

    private void initDADA() {
        // Runs after initUI, so both toggles exist and their listeners are already in place.
        autoTogBtn.setChecked(Const.config_msg.isAuto_login());
        saveTogBtn.setChecked(Const.config_msg.isSave_user());

    }

    private void initUI() {
        setContentView(R.layout.mysetting_activity);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        exit = (TextView) findViewById(R.id.exit);
        exit.setOnClickListener(this);
        about = (RelativeLayout) findViewById(R.id.about);
        about.setOnClickListener(this);
        clear = (RelativeLayout) findViewById(R.id.clear);
        clear.setOnClickListener(this);
        autoTogBtn= (ToggleButton) findViewById(R.id.autologin);
        saveTogBtn= (ToggleButton) findViewById(R.id.save);
        // Listeners change only the in-memory config; nothing is persisted until onDestroy.
        autoTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
        /* 打开自动登录 */
                    Const.config_msg.setAuto_login(true);
                }else {
        /* 关闭自动登录 */
                    Const.config_msg.setAuto_login(false);
                }
            }
        });
        saveTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    /* 保存账号 */
                    Const.config_msg.setSave_user(true);
                }else{
                    /* 不保存账号 */
                    Const.config_msg.setSave_user(false);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // saveOrUpdate inserts or updates the config's row. Then the "current" key in "phone_msg"
        // becomes "user,password" when saving is on, or "user," with an empty password field when
        // it is off. A DbException skips the preference write too, since both sit in the same try
        // block.
        super.onDestroy();
        DbManager db;
        try {
            DbManager.DaoConfig daoConfig = DataBaseHelper.getDaoConfig();
            db = x.getDb(daoConfig);
            db.saveOrUpdate(Const.config_msg);
            /* 如果设置保存账号 */
            if (Const.config_msg.isSave_user()){
                /* 把账号保存到本地 */
                SharedUtil.putString(MySettingActivity.this, "phone_msg", "current", Const.user + "," + Const.psw);
            }else{
                /* 只保留账号，去掉密码 */
                SharedUtil.putString(MySettingActivity.this, "phone_msg", "current", Const.user + ",");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clear:
                showDig();
                break;
            case R.id.exit:
                // The login screen is started first; then AppManager finishes every activity it
                // tracks, and this one as well.
                Intent login = new Intent(this, LoginActivity.class);
                startActivity(login);
                AppManager.getAppManager().finishAllActivity();
                finish();
                break;
            case R.id.about:
                Intent about_activity = new Intent(this, AboutActivity.class);
                startActivity(about_activity);
                break;
        }
    }

    /**
     * Only shows a notice that the feature is in development; nothing is cleared.
     */
    private void showDig() {
        new CustomDialog(this).builder().setTitle("提示").setMsg("正在开发，敬请期待").show();
    }
}
