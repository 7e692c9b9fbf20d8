/*
 * Shows one list of schools, colleges or majors, chosen by the "select_title" level in the
 * starting intent, and returns the row the user tapped. initDATA builds a signed GET request for
 * that level, and the handler's 772 branch fills the list with an adapter of the matching type.
 * Tapping a row only records its id and name; Submit sends them back to the caller as selectT and
 * selectC, and sets Const.select_approve to the level so that the caller knows which field to
 * fill. Salt and token come from Const.user_msg.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrenor.adapter.CollegeAdapter;
import com.zalrenor.adapter.SchoolSelectAdapter;
import com.zalrenor.adapter.SpecialAdapter;
import com.zalrenor.bean.CollegeMsg;
import com.zalrenor.bean.Const;
import com.zalrenor.bean.SchoolMsg;
import com.zalrenor.bean.SpecialMsg;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;

import java.util.ArrayList;

public class ApproveSelectActivity extends AppCompatActivity implements View.OnClickListener {
    private ListView listSelect;
    private TextView title;
    private RelativeLayout back;
    private EditText search;
    /**
     * Level 1, 2 or 3 taken from the intent; it selects the title, request, list type, click
     * handling and the value written to Const.select_approve.
     */
    private int appro_sele = 0;
    private Button submit;
    private ProgressBar school_loading;

    /**
     * selectMsgT is the id and selectMsgC the display name of the tapped row; both stay null until
     * a row is tapped.
     */
    private String selectMsgT;
    private String selectMsgC;

    private CollegeAdapter collegeAdapter;
    private SpecialAdapter spAdapter;
    private SchoolSelectAdapter schoolSAdapter;

    /**
     * The fetched lists are kept so the item click listeners index into the same data the adapters
     * show.
     */
    private ArrayList<SchoolMsg> sc;
    private ArrayList<CollegeMsg> cs;
    private ArrayList<SpecialMsg> sps;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉title栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_bootstramp);
        }
        initUI();
        initDATA();
    }

    private void initUI() {
        setContentView(R.layout.approve_select_activity);
        title = (TextView) findViewById(R.id.select_title);
        school_loading = (ProgressBar) findViewById(R.id.school_loading);
        search = (EditText) findViewById(R.id.search_title);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        listSelect = (ListView) findViewById(R.id.selsect_approve_list);
    }

    private void initDATA() {
        // The caller always supplies "select_title", and also "select_c" for levels 2 and 3.
        Bundle getcode = getIntent().getExtras();
        // The spinner is shown before the request and hidden by the handler when any reply
        // arrives.
        school_loading.setVisibility(View.VISIBLE);
        String time = Long.toString(System.currentTimeMillis());
        appro_sele = getcode.getInt("select_title");
        switch (appro_sele) {
            case 1:
                title.setText("学校");
                // At every level the signature covers only the salt, devType, timeStamp and token;
                // the id in the path is not part of it.
                String sign_school = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType2timeStamp" + time + "token" + Const.user_msg.getToken());
                String url_school = "https://m.campus-app.example/users/schools/0/100?devType=2&timeStamp=" + time + "&token=" + Const.user_msg.getToken() + "&sign=" + sign_school;
                ConnectServices.getServerSchool(url_school, handler);
                break;
            case 2:
                title.setText("学院");
                // For level 2, "select_c" is the school id, used as the last path segment.
                String schoolid = getcode.getString("select_c").toString();
                String sign_college = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType2timeStamp" + time + "token" + Const.user_msg.getToken());
                String url_college = "https://m.campus-app.example/users/college/" + schoolid + "?devType=2&timeStamp=" + time + "&token=" + Const.user_msg.getToken() + "&sign=" + sign_college;
                ConnectServices.getServerCollege(url_college, handler);
                break;
            case 3:
                title.setText("专业");
                // For level 3, "select_c" is "schoolId/collegeId", so the path gets two segments,
                // for example ".../profe/12/3".
                String collegeid = getcode.getString("select_c").toString();
                String sign_special = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType2timeStamp" + time + "token" + Const.user_msg.getToken());
                String url_special = "https://m.campus-app.example/users/profe/" + collegeid + "?devType=2&timeStamp=" + time + "&token=" + Const.user_msg.getToken() + "&sign=" + sign_special;
                ConnectServices.getServerSpecial(url_special, handler);
                break;
        }
    }

    /**
     * Adds or removes only the translucent status bit in the window flags and applies the result.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // If no row was tapped, both extras are null and the caller ignores the result,
            // although Const.select_approve is still set.
            case R.id.submit:
                switch (appro_sele) {
                    case 1:
                        Intent back_data1 = new Intent();
                        back_data1.putExtra("selectT", selectMsgT);
                        back_data1.putExtra("selectC", selectMsgC);
                        // The static is set before finish so it is already in place when the
                        // caller's onActivityResult runs after this activity closes.
                        Const.select_approve = 1;
                        setResult(RESULT_OK, back_data1);
                        finish();
                        break;
                    case 2:
                        Const.select_approve = 2;
                        Intent back_data2 = new Intent();
                        back_data2.putExtra("selectT", selectMsgT);
                        back_data2.putExtra("selectC", selectMsgC);
                        setResult(RESULT_OK, back_data2);
                        finish();
                        break;
                    case 3:
                        Const.select_approve = 3;
                        Intent back_data3 = new Intent();
                        back_data3.putExtra("selectT", selectMsgT);
                        back_data3.putExtra("selectC", selectMsgC);
                        setResult(RESULT_OK, back_data3);
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * Bound to the main thread when the activity is constructed, so list and view updates here run
     * on the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The spinner is hidden for every reply before the code is checked.
            school_loading.setVisibility(View.GONE);
            switch (msg.what) {
                case 772:
                    // msg.obj is cast by the current level, so a level-1 request must deliver a
                    // list of SchoolMsg, level 2 CollegeMsg and level 3 SpecialMsg.
                    switch (appro_sele) {
                        case 1:
                            sc = (ArrayList<SchoolMsg>) msg.obj;
                            schoolSAdapter = new SchoolSelectAdapter(ApproveSelectActivity.this, sc);
                            listSelect.setAdapter(schoolSAdapter);
                            listSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // No header views are added to the list, so position i indexes
                                    // sc directly; tapping another row overwrites the previous
                                    // choice.
                                    selectMsgT = sc.get(i).getSid();
                                    selectMsgC = sc.get(i).getSname();
                                }
                            });
                            break;
                        case 2:
                            cs = (ArrayList<CollegeMsg>) msg.obj;
                            collegeAdapter = new CollegeAdapter(ApproveSelectActivity.this, cs);
                            listSelect.setAdapter(collegeAdapter);
                            listSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The college id and name become selectT and selectC, which
                                    // the caller stores as selectST and shows in get_college.
                                    selectMsgT = cs.get(i).getScid();
                                    selectMsgC = cs.get(i).getScname();
                                }
                            });
                            break;
                        case 3:
                            sps = (ArrayList<SpecialMsg>) msg.obj;
                            spAdapter = new SpecialAdapter(ApproveSelectActivity.this, sps);
                            listSelect.setAdapter(spAdapter);
                            listSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The major id and name become selectT and selectC, which the
                                    // caller stores as SelectPT and shows in get_special.
                                    selectMsgT = sps.get(i).getScpid();
                                    selectMsgC = sps.get(i).getScpname();
                                }
                            });
                            break;
                    }
                    break;
                // Error branches only show a message; the list stays empty, so Submit then returns
                // null extras.
                case 16:
                    SnackbarUtils.Custom(title, "网路异常，请稍后操作！", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 769:
                    SnackbarUtils.Custom(title, "签名错误,请重试!", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 770:
                    SnackbarUtils.Custom(title, "退出请重新登录", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 771:
                    SnackbarUtils.Custom(title, "数据缺失,请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 23:
                    SnackbarUtils.Custom(title, "数据解析错误，请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 774:
                    SnackbarUtils.Custom(title, "系统异常,稍后请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 48:
                    SnackbarUtils.Custom(title, "接收异常", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
            }
        }
    };

    /**
     * Only calls the superclass; a late reply can still reach the handler after this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
