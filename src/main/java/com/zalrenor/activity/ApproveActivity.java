/*
 * Runs the student verification form, where the user picks a school, then a college, then a major,
 * enters a student number, toggles sex and submits it all as a signed request. Each pick opens
 * ApproveSelectActivity with a level of 1, 2 or 3 and reads the chosen id and name back in
 * onActivityResult. The static Const.select_approve carries the level back to this screen. The
 * server reply comes back through the handler field, and on the 772 branch the choices are copied
 * into Const.approveMsg before the app moves to IndexActivity. The salt and token always come from
 * Const.user_msg, which must already be set.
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
import android.widget.TextView;

import com.zalrenor.bean.ApproveMsg;
import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;

public class ApproveActivity extends AppCompatActivity implements View.OnClickListener {
    private Button submit;
    private TextView cancel;
    private RelativeLayout select_school, select_college, select_special, select_school_id,select_sex;
    private TextView get_school, get_college, get_special,get_sex;
    private EditText get_school_id;
    private ProgressBar set_loading;

    /**
     * Holds only 1 or 2, toggled by tapping get_sex; it is sent as a string in the request and
     * stored in Const.approveMsg on the 772 branch.
     */
    private int set_sex_id = 1;//默认男
    /**
     * Holds the school id returned as selectT by the picker, not the display name, which lives in
     * get_school; an empty string means no school is chosen yet and blocks the college picker.
     */
    private String selectCT = "";//选中学校
    /**
     * College id from the picker; empty means no college is chosen, which blocks the major picker,
     * and it is reset to empty whenever a different school is picked.
     */
    private String selectST = "";//选中学院
    /**
     * Major id from the picker; it is reset to empty whenever a different school or college is
     * picked.
     */
    private String SelectPT = "";//选中专业

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉title栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The translucent status flag and tinting are applied only from KitKat upward; older
        // devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_title);
        }
        initUI();
        initDATA();
    }


    /**
     * Inflates the layout and registers this activity as the click listener, so every tap is
     * routed through the single onClick switch by view id.
     */
    private void initUI() {
        setContentView(R.layout.approve_activity);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        select_school = (RelativeLayout) findViewById(R.id.select_school);
        select_school.setOnClickListener(this);
        select_college = (RelativeLayout) findViewById(R.id.select_college);
        select_college.setOnClickListener(this);
        select_special = (RelativeLayout) findViewById(R.id.select_special);
        select_special.setOnClickListener(this);
        select_school_id = (RelativeLayout) findViewById(R.id.select_school_id);
        select_school_id.setOnClickListener(this);
        select_sex = (RelativeLayout) findViewById(R.id.select_sex);
        select_sex.setOnClickListener(this);
        get_school = (TextView) findViewById(R.id.get_school);
        get_college = (TextView) findViewById(R.id.get_college);
        get_special = (TextView) findViewById(R.id.get_special);
        get_school_id = (EditText) findViewById(R.id.get_school_id);
        get_sex = (TextView) findViewById(R.id.get_sex);
        get_sex.setOnClickListener(this);
        set_loading = (ProgressBar) findViewById(R.id.set_loading);
    }

    /**
     * Sets or clears only the translucent status bit in the window flags, leaving other flags as
     * they are, then writes the attributes back so the change takes effect.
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

    private void initDATA() {
    }

    @Override
    public void onClick(View view) {
        // All three pickers use the same request code, so the level is sent in the "select_title"
        // extra and read back later from Const.select_approve.
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.select_school:
                Intent school_activity = new Intent(this, ApproveSelectActivity.class);
                Bundle school_Data = new Bundle();
                school_Data.putInt("select_title", 1);
                school_activity.putExtras(school_Data);
                startActivityForResult(school_activity, Const.SELECTSCHOOLCODE);
                break;
            case R.id.select_college:
                // A college list needs a school id, so the picker opens only after a school has
                // been chosen.
                if ("".equals(selectCT)) {
                    SnackbarUtils.Custom(submit, "请先选择学校", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                } else {
                    Intent college_activity = new Intent(this, ApproveSelectActivity.class);
                    Bundle college_Data = new Bundle();
                    college_Data.putInt("select_title", 2);
                    // Passes the school id, which the picker places in the college list request
                    // path.
                    college_Data.putString("select_c", selectCT);
                    college_activity.putExtras(college_Data);
                    startActivityForResult(college_activity, Const.SELECTSCHOOLCODE);
                }
                break;
            case R.id.select_special:
                if ("".equals(selectST)) {
                    SnackbarUtils.Custom(submit, "请先选择学院", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                } else {
                    Intent special_activity = new Intent(this, ApproveSelectActivity.class);
                    Bundle special_Data = new Bundle();
                    special_Data.putInt("select_title", 3);
                    // Joins both ids, so a school id "12" and a college id "3" become "12/3", and
                    // the picker puts that whole string into its major list path.
                    special_Data.putString("select_c", selectCT + "/" + selectST);
                    special_activity.putExtras(special_Data);
                    startActivityForResult(special_activity, Const.SELECTSCHOOLCODE);
                }
                break;
            case R.id.get_sex:
                // Flips between 1 and 2 and swaps the label and background to match.
                if(set_sex_id == 1){
                    set_sex_id= 2;
                    get_sex.setText("女");
                    get_sex.setBackgroundResource(R.drawable.circle_text_view_f);
                }else{
                    set_sex_id = 1;
                    get_sex.setText("男");
                    get_sex.setBackgroundResource(R.drawable.circle_text_view);
                }
                break;
            case R.id.submit:
                // Checks the visible texts rather than the ids; onActivityResult clears the
                // dependent texts together with their ids, so an empty label stands for a missing
                // id.
                if ("".equals(get_school.getText().toString()) || "".equals(get_college.getText().toString()) || "".equals(get_special.getText().toString()) || "".equals(get_school_id.getText().toString()) || "".equals(get_sex.getText().toString())) {
                    SnackbarUtils.Custom(submit, "设置不完全，请检查", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                } else {
                    // The spinner stays visible until the handler receives any reply.
                    set_loading.setVisibility(View.VISIBLE);
                    // One timestamp is used in both the signature and the request parameter, so
                    // the two always match.
                    String time = Long.toString(System.currentTimeMillis());
                    String sex = Integer.toString(set_sex_id);
                    // The signature is the MD5 hex of the salt followed by key and value pairs
                    // with keys in alphabetical order; changing the order or any value changes the
                    // hash.
                    String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType2scid" + selectST + "scpid" + SelectPT + "sex" + sex + "sid" + selectCT + "studentid" + get_school_id.getText().toString() + "timeStamp" + time + "token" + Const.user_msg.getToken());
                    // The call does not return a result; the outcome arrives later as a message to
                    // handler.
                    ConnectServices.postServerApprove("https://m.campus-app.example/users/setUserSchool", handler,
                            selectCT,//学校
                            selectST,//学院
                            SelectPT,//专业
                            get_school_id.getText().toString(),//学号
                            sex,//性别，1男，2女
                            sign,
                            Const.user_msg.getToken(),
                            time);
                }
                break;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run on that
     * thread and can update views directly.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The spinner is hidden first so that it goes away for every reply code, including
            // ones no case handles.
            set_loading.setVisibility(View.GONE);
            switch (msg.what) {
                case 772:
                    SnackbarUtils.Custom(submit, "设置成功", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    // Const.approveMsg is created on first use and otherwise overwritten, field by
                    // field, with the current choices.
                    if(Const.approveMsg == null){
                        Const.approveMsg = new ApproveMsg();
                    }
                    Const.approveMsg.setSex(set_sex_id);
                    Const.approveMsg.setScname(get_college.getText().toString());
                    Const.approveMsg.setSname(get_school.getText().toString());
                    Const.approveMsg.setScpname(get_special.getText().toString());
                    Const.approveMsg.setSchool_id(get_school_id.getText().toString());
                    Const.approveMsg.setSchool(selectCT);
                    Const.approveMsg.setCollege(selectST);
                    Const.approveMsg.setSpecial(SelectPT);
                    // Finishing after starting IndexActivity keeps Back from returning to this
                    // completed form.
                    Intent succeed_intent = new Intent(ApproveActivity.this,IndexActivity.class);
                    startActivity(succeed_intent);
                    ApproveActivity.this.finish();

                    break;
                // The remaining branches only show a message and leave the form filled in, so the
                // user can submit again.
                case 16:
                    SnackbarUtils.Custom(submit, "网路异常，请稍后操作！", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 775:
                    SnackbarUtils.Custom(submit, "名称不合法", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 769:
                    SnackbarUtils.Custom(submit, "签名错误,请重试!", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 770:
                    SnackbarUtils.Custom(submit, "退出请重新登录", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 771:
                    SnackbarUtils.Custom(submit, "数据缺失,请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 23:
                    SnackbarUtils.Custom(submit, "数据解析异常", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 774:
                    SnackbarUtils.Custom(submit, "系统异常,稍后请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 48:
                    SnackbarUtils.Custom(submit, "设置失败", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 773:
                    SnackbarUtils.Custom(submit, "设置失败,请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's back button finishes without setting a result, so a cancelled pick changes
        // nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Const.SELECTSCHOOLCODE:
                    final Bundle selectBundle = data.getExtras();
                    // nothing was picked in the list when the values are missing
                    if (selectBundle != null && selectBundle.get("selectC") != null && selectBundle.get("selectT") != null) {
                        // The level comes from the static set by the picker just before it
                        // finished, and each branch resets it to 0 after reading it.
                        switch (Const.select_approve) {
                            case 1:
                                Const.select_approve = 0;
                                // For example, if selectCT is "5" and the new pick is "7", the
                                // college and major are cleared, but picking "5" again keeps them.
                                get_school.setText(selectBundle.get("selectC").toString());
                                if (!selectCT.equals(selectBundle.get("selectT").toString())) {//换了学校, 原学院和专业不再适用
                                    get_college.setText("");
                                    selectST = "";
                                    get_special.setText("");
                                    SelectPT = "";
                                }
                                selectCT = selectBundle.get("selectT").toString();
                                break;
                            case 2:
                                Const.select_approve = 0;
                                get_college.setText(selectBundle.get("selectC").toString());
                                if (!selectST.equals(selectBundle.get("selectT").toString())) {//换了学院, 原专业不再适用
                                    get_special.setText("");
                                    SelectPT = "";
                                }
                                selectST = selectBundle.get("selectT").toString();
                                break;
                            case 3:
                                Const.select_approve = 0;
                                get_special.setText(selectBundle.get("selectC").toString());
                                // The major is the last level, so no dependent choice has to be
                                // cleared.
                                SelectPT = selectBundle.get("selectT").toString();
                                break;
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Only calls the superclass; pending replies can still reach the handler after the activity
     * has been destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
