/*
 * Drives the login screen: the user types a phone and password or picks a saved account, and the
 * login button either encrypts them at once with the server's RSA public key or first makes a
 * pre-landing request. The handler is passed to the request helpers and acts on message codes.
 * Failure codes show a snackbar, code 273 finishes the encrypted login, and code 22 saves the user
 * record, records the account in six preference slots plus a current slot, and opens the next
 * screen. initDATA reads the same slots back to fill the drop-down popup and prefill the fields,
 * so both sides share the "phone,password" or "phone," string format.
 */
package com.zalrenor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrenor.adapter.PhonesAdapter;
import com.zalrenor.bean.Const;
import com.zalrenor.bean.PhoneMsg;
import com.zalrenor.collegial.R;
import com.zalrenor.db.DataBaseHelper;
import com.zalrenor.utils.Coder;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.CustomDialog;
import com.zalrenor.utils.RSAUtils;
import com.zalrenor.utils.SharedUtil;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * True while the account drop-down is open. It flips on each arrow click and when an item is
     * picked, and it decides whether the next arrow click opens or closes the popup.
     */
    private boolean is_more_phone = false;
    /**
     * True while the password is shown as plain text; the eye icon toggles it together with the
     * input type.
     */
    private boolean is_saw = false;
    private EditText phone_num, password;
    /**
     * Hold the raw phone and password read on the login click. The encrypting path overwrites them
     * with Base64 ciphertext, so after a login attempt they no longer hold what the user typed.
     */
    private String phone_data, psw_data;
    private Button login_button;
    private TextView regiter, forget_psw;
    private ImageView get_more_phone, psw_saw, head_img;
    private PopupWindow mPopupWindow;
    private ListView phone_list;
    private PhonesAdapter Padapter;
    private ArrayList<PhoneMsg> phones;
    private CustomDialog dialog;
    /**
     * Unencrypted copies of the typed credentials, kept so the success branch can write them to
     * the saved-account slots after phone_data and psw_data have been replaced.
     */
    private String rem_phone, rem_psw;
    private ProgressBar login_loading;
    /**
     * Counts saved slots that held a different phone during the success scan; reaching six means
     * every slot was taken by another account.
     */
    private int time_rem = 0;
    /**
     * Created with the no-argument constructor on the activity's main thread, so messages are
     * handled on that thread and the cases below may touch views directly. Each failure case hides
     * the spinner and shows a three-second snackbar anchored to the login button.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20:
                    login_loading.setVisibility(View.GONE);
                    SnackbarUtils.Custom(login_button, "数据解析异常，请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000ff).show();
                    break;
                case 16:
                    login_loading.setVisibility(View.GONE);
                    SnackbarUtils.Custom(login_button,"网络连接失败,请重试!",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000ff).show();
                    break;
                case 17:
                    login_loading.setVisibility(View.GONE);
                    SnackbarUtils.Custom(login_button,"用户不存在!",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000ff).show();
                    break;
                case 18:
                    login_loading.setVisibility(View.GONE);
                    SnackbarUtils.Custom(login_button,"服务器异常",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000ff).show();
                    break;
                case 19:
                    login_loading.setVisibility(View.GONE);
                    SnackbarUtils.Custom(login_button,"密匙过期，请重新注册",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000ff).show();
                    break;
                case 23:
                    login_loading.setVisibility(View.GONE);
                    SnackbarUtils.Custom(login_button,"数据解异常",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000ff).show();
                    break;
                case 48:
                    login_loading.setVisibility(View.GONE);
                    SnackbarUtils.Custom(login_button,"接收异常",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000ff).show();
                    break;
                case 256:
                    login_loading.setVisibility(View.GONE);
                    SnackbarUtils.Custom(login_button,"网络请求失败,请重试!",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000ff).show();
                    break;
                case 324:
                    login_loading.setVisibility(View.GONE);
                    SnackbarUtils.Custom(login_button,"数据解析异常",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000ff).show();
                    break;
                case 21:
                    login_loading.setVisibility(View.GONE);
                    SnackbarUtils.Custom(login_button,"用户名密码错误",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000ff).show();
                    break;
                case 22:
                    // login succeeded: store the user and remember the account
                    login_loading.setVisibility(View.GONE);
                    try {
                        DbManager.DaoConfig daoConfig = DataBaseHelper.getDaoConfig();
                        DbManager db = x.getDb(daoConfig);
                        // Inserts the logged-in user record or replaces the stored one, in the
                        // database configured by DataBaseHelper.
                        db.saveOrUpdate(Const.user_msg);//更新
                        // When saving is enabled the slot value is "phone,password"; otherwise
                        // only "phone," is kept, which initDATA later reads back as a phone with
                        // an empty password.
                        if(Const.config_msg.isSave_user()) {
                            // Scans user1 to user6 in order. The first empty slot receives this
                            // account and ends the scan. A slot already holding this phone ends
                            // the scan without rewriting it, so its stored password stays as it
                            // was. Any other slot adds one to time_rem. Example: user1 and user2
                            // hold other phones and user3 is empty, so the account goes to user3
                            // and time_rem grows by two.
                            for (int i = 0; i < 6; i++) {
                                String index = "user" + (i + 1);
                                String phone_psw = SharedUtil.getString(LoginActivity.this, "phone_msg", index);
                                if ("".equals(phone_psw)) {
                                    SharedUtil.putString(LoginActivity.this, "phone_msg", index, rem_phone + "," + rem_psw);
                                    break;
                                }else{
                                    String old_msg = SharedUtil.getString(LoginActivity.this, "phone_msg", index);
                                    if(old_msg.split(",")[0].equals(rem_phone)) {
                                        break;
                                    }
                                    time_rem++;
                                }
                            }
                            // All six slots held other phones, so the first position, user1, is
                            // overwritten.
                            if(time_rem == 6){
                                SharedUtil.putString(LoginActivity.this, "phone_msg", "user1", rem_phone + "," + rem_psw);
                            }
                            // The current slot always receives the latest account and is what
                            // initDATA uses to prefill the fields next time.
                            SharedUtil.putString(LoginActivity.this, "phone_msg", "current",rem_phone + "," + rem_psw);
                        }else {
                            // Same slot scan as the branch above, storing only the phone with a
                            // trailing comma.
                            for(int i=0;i<6;i++) {
                                String index = "user" + (i + 1);
                                String phone_psw = SharedUtil.getString(LoginActivity.this, "phone_msg", index);
                                if ("".equals(phone_psw)) {
                                    SharedUtil.putString(LoginActivity.this, "phone_msg", index, rem_phone+",");
                                    break;
                                }else{
                                    String old_msg = SharedUtil.getString(LoginActivity.this, "phone_msg", index);
                                    if(old_msg.split(",")[0].equals(rem_phone)) {
                                        break;
                                    }
                                    time_rem++;
                                }
                            }
                            if(time_rem == 6){
                                SharedUtil.putString(LoginActivity.this, "phone_msg", "user1", rem_phone+",");
                            }
                            SharedUtil.putString(LoginActivity.this, "phone_msg", "current", rem_phone+",");
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // A missing or empty school sends the user to the approval screen instead of
                    // the main screen; the avatar is only remembered on the main-screen path.
                    if("".equals(Const.approveMsg.getSchool())||(Const.approveMsg.getSchool()==null)) {
                        Intent approve_action = new Intent(LoginActivity.this, ApproveActivity.class);
                        LoginActivity.this.startActivity(approve_action);
                    }
                    else {
                        Intent index_activity = new Intent(LoginActivity.this, IndexActivity.class);
                        LoginActivity.this.startActivity(index_activity);
                        if(Const.user_msg.getAvatar()!=null&& !"".equals(Const.user_msg.getAvatar())) {
                            // initDATA loads this saved avatar URL into the header image the next
                            // time this screen opens.
                            SharedUtil.putString(LoginActivity.this, "phone_msg", "head", Const.user_msg.getAvatar());
                        }
                    }
                    // Finishing removes the login screen on both paths, so Back from the next
                    // screen does not return here.
                    LoginActivity.this.finish();
                    break;
                case 290:
                    login_loading.setVisibility(View.GONE);
                    SnackbarUtils.Custom(login_button,"退出请重新登录",3000).backColor(0xFF668899).radius(16, 4, 0xFF0000ff).show();
                    break;
                case 273:
                    // server key received: encrypt the credentials and post the login
                    login_loading.setVisibility(View.VISIBLE);
                    try {
                        // Repeats the direct path in onClick. A fresh RSA key pair is generated
                        // and stored in Const, and the raw credentials are kept in Const.user and
                        // Const.psw. The phone and password are encrypted with the server public
                        // key and Base64 encoded before the post, which also sends the new public
                        // key and Const.ims.
                        Map<String, Object> key_word = RSAUtils.genKeyPair();
                        Const.own_pri = RSAUtils.getPrivateKey(key_word);
                        Const.own_pub = RSAUtils.getPublicKey(key_word);
                        Const.user = phone_data;
                        Const.psw = psw_data;
                        byte[] encryptBytePhone = RSAUtils.encryptByPublicKey(phone_data.getBytes(), Const.ServicePub);
                        byte[] encryptBytePsw = RSAUtils.encryptByPublicKey(psw_data.getBytes(), Const.ServicePub);
                        phone_data = Coder.encryptBASE64(encryptBytePhone);
                        psw_data = Coder.encryptBASE64(encryptBytePsw);
                        ConnectServices.postServer("https://m.campus.example/logion", handler, phone_data, psw_data, Const.own_pub, Long.toString(Const.ims));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which initUI calls; Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Translucent status bar and tint apply only from API 19, where FLAG_TRANSLUCENT_STATUS
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.md_white_1000);
        }
        initUI();
        initDATA();
    }

    /**
     * Sets or clears only the translucent-status bit, leaving the other window flags unchanged,
     * then reapplies the attributes.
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

    /**
     * Inflates the layout and makes this activity the click listener for the button, both text
     * links and both icons; onClick dispatches on view id.
     */
    private void initUI() {
        setContentView(R.layout.login_activity);
        head_img = (ImageView) findViewById(R.id.head_img);
        phone_num = (EditText) findViewById(R.id.phone_num);
        password = (EditText) findViewById(R.id.password);
        login_button = (Button) findViewById(R.id.login_button);
        login_button.setOnClickListener(this);
        regiter = (TextView) findViewById(R.id.register);
        regiter.setOnClickListener(this);
        forget_psw = (TextView) findViewById(R.id.forget_psw);
        forget_psw.setOnClickListener(this);
        get_more_phone = (ImageView) findViewById(R.id.get_more_phone);
        get_more_phone.setOnClickListener(this);
        psw_saw = (ImageView) findViewById(R.id.psw_saw);
        psw_saw.setOnClickListener(this);
        login_loading = (ProgressBar) findViewById(R.id.login_loading);
    }

    private void initDATA() {
        // An empty stored URL means no avatar was saved, so the layout's default image stays.
        String hean_url = SharedUtil.getString(this,"phone_msg","head");
        System.out.println("ghghg========"+hean_url);
        if(!"".equals(hean_url)) {
            Glide.with(this)
                    .load(hean_url)
                    .into(head_img);
        }
        phones = new ArrayList<>();
        String[] user_rem = new String[6];

        String current = SharedUtil.getString(this,"phone_msg","current");
        user_rem[0] = SharedUtil.getString(this,"phone_msg","user1");
        user_rem[1] = SharedUtil.getString(this,"phone_msg","user2");
        user_rem[2] = SharedUtil.getString(this,"phone_msg","user3");
        user_rem[3] = SharedUtil.getString(this,"phone_msg","user4");
        user_rem[4] = SharedUtil.getString(this,"phone_msg","user5");
        user_rem[5] = SharedUtil.getString(this,"phone_msg","user6");
        // Empty slots are skipped, so the list holds only saved accounts in slot order. split
        // drops trailing empty strings: "13800,abc" gives two parts and a password, while "13800,"
        // gives one part and an empty password.
        for(int i=0;i<6;i++){
            if(!"".equals(user_rem[i])){
                String[] splider = user_rem[i].split(",");
                if(splider.length==2){
                    PhoneMsg pm = new PhoneMsg();
                    pm.setPhone(splider[0]);
                    pm.setPsw(splider[1]);
                    phones.add(pm);
                }else{
                    PhoneMsg pm = new PhoneMsg();
                    pm.setPhone(splider[0]);
                    pm.setPsw("");
                    phones.add(pm);
                }
            }
        }
        Padapter = new PhonesAdapter(this, phones);

        // The stored password is prefilled only while saving is enabled; otherwise only the phone
        // from the current slot is shown.
        if(Const.config_msg.isSave_user()) {
            if (!"".equals(current)) {
                String[] cur = current.split(",");
                if (cur.length == 2) {
                    phone_num.setText(cur[0]);
                    password.setText(cur[1]);
                } else {
                    phone_num.setText(cur[0]);
                }
            }
        }else{
            if(!"".equals(current)){
                String[] cur = current.split(",");
                phone_num.setText(cur[0]);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Switching between password and visible-password input types decides whether the
            // characters are masked; the icon mirrors the state.
            case R.id.psw_saw:
                if (is_saw) {
                    is_saw = false;
                    psw_saw.setImageResource(R.drawable.password_saw);
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    is_saw = true;
                    psw_saw.setImageResource(R.drawable.password_saw_not);
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.get_more_phone:
                // Closing dismisses the existing popup. Opening builds a new one through
                // initPopupWindowPhone, because no popup is kept between openings.
                if (is_more_phone) {
                    is_more_phone = false;
                    get_more_phone.setImageResource(R.drawable.downlistb);
                    if(mPopupWindow.isShowing())
                        mPopupWindow.dismiss();
                } else {
                    is_more_phone = true;
                    get_more_phone.setImageResource(R.drawable.up);
                    initPopupWindowPhone(phone_num);
                }
                break;
            case R.id.login_button:
                // Nothing is sent when no network is available; a snackbar asks the user to check
                // the connection instead.
                if (checkNetworkState()) {
                    phone_data = phone_num.getText().toString();
                    rem_phone = phone_data;
                    psw_data = password.getText().toString();
                    rem_psw = psw_data;
                    // Both fields must be non-empty before the spinner shows and a request starts.
                    if (TextUtils.isEmpty(phone_data) || TextUtils.isEmpty(psw_data)) {
                        SnackbarUtils.Custom(login_button, "电话和密码不能为空", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000ff).show();
                    } else {
                        login_loading.setVisibility(View.VISIBLE);
                        // With a server public key already in Const, the login is encrypted and
                        // posted at once. Without one, a pre-landing request carrying Const.ims is
                        // made, and the handler's case 273 runs the same encrypted post.
                        if(Const.ServicePub!=null&&!Const.ServicePub.equals("")) {
                            try {
                                Map<String, Object> key_word = RSAUtils.genKeyPair();
                                Const.own_pri = RSAUtils.getPrivateKey(key_word);
                                Const.own_pub = RSAUtils.getPublicKey(key_word);
                                Const.user = phone_data;
                                Const.psw = psw_data;
                                byte[] encryptBytePhone = RSAUtils.encryptByPublicKey(phone_data.getBytes(), Const.ServicePub);
                                byte[] encryptBytePsw = RSAUtils.encryptByPublicKey(psw_data.getBytes(), Const.ServicePub);
                                phone_data = Coder.encryptBASE64(encryptBytePhone);
                                psw_data = Coder.encryptBASE64(encryptBytePsw);
                                ConnectServices.postServer("https://m.campus.example/logion", handler, phone_data, psw_data, Const.own_pub, Long.toString(Const.ims));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            ConnectServices.getServer("https://m.campus.example/preLanding?ims="+Const.ims,handler);
                        }
                    }
                } else {
                    SnackbarUtils.Custom(login_button, "请检查网络连接!", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000ff).show();
                }
                break;
            case R.id.register:
                Intent reg_action = new Intent(this, RegisterActivity.class);
                // Register and reset screens are started for a result so onActivityResult can
                // prefill the fields with the credentials they return.
                startActivityForResult(reg_action, Const.REGCODE);
                break;
            case R.id.forget_psw:
                Intent forget_action = new Intent(this, ForgetActivity.class);
                startActivityForResult(forget_action, Const.RESETCODE);
                break;
        }
    }


    /**
     * Builds the drop-down of saved accounts below the given view, sharing Padapter and the phones
     * list filled by initDATA. It is not focusable, so the phone field keeps input focus, and
     * touches outside the popup dismiss it.
     */
    public void initPopupWindowPhone(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.login_more_account, null);
        phone_list = (ListView) view.findViewById(R.id.list_phone);
        phone_list.setAdapter(Padapter);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.phones_bg));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(false);
        if(!mPopupWindow.isShowing()){
            mPopupWindow.showAsDropDown(v, 0, 0);
        }

        phone_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes phones, the same list the adapter displays. Picking an item
                // fills both fields, closes the popup and resets the arrow state.
                phone_num.setText(phones.get(i).getPhone());
                password.setText(phones.get(i).getPsw());
                mPopupWindow.dismiss();
                get_more_phone.setImageResource(R.drawable.downlistb);
                if(is_more_phone)
                    is_more_phone = false;
                else
                    is_more_phone = true;
            }
        });
        phone_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Confirming clears every user slot whose phone matches the chosen account. It
                // then removes the entry from the in-memory list and refreshes the adapter, so the
                // popup and the list stay aligned. Cancel does nothing.
                dialog = new CustomDialog(LoginActivity.this).builder().setTitle("提示!")
                        .setMsg("确定删除该账户信息吗?")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 清除保存该账号的位置(列表序号与保存位置不一定相同)
                                for (int k = 1; k <= 6; k++) {
                                    String index = "user" + k;
                                    if (SharedUtil.getString(LoginActivity.this, "phone_msg", index).split(",")[0].equals(phones.get(i).getPhone()))
                                        SharedUtil.putString(LoginActivity.this, "phone_msg", index, "");
                                }
                                phones.remove(i);
                                Padapter.refresh(phones);
                                mPopupWindow.dismiss();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                dialog.show();
                return false;
            }
        });
    }

    /**
     * Returns true only when an active network exists and reports itself available; with no active
     * network the result is false.
     */
    private boolean checkNetworkState() {
        boolean flag = false;
        //得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //去进行判断网络是否连接
        if (manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Both request codes fill the phone and password fields
        // from the "phone" and "psw" extras.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Const.REGCODE:
                    Bundle dataBundle = data.getExtras();
                    if (dataBundle != null) {
                        String back_phone = dataBundle.getString("phone");
                        String back_psw = dataBundle.getString("psw");
                        phone_num.setText(back_phone);
                        password.setText(back_psw);
                    }
                    break;
                case Const.RESETCODE:
                    Bundle dataBundles = data.getExtras();
                    if (dataBundles != null) {
                        String back_phone = dataBundles.getString("phone");
                        String back_psw = dataBundles.getString("psw");
                        phone_num.setText(back_phone);
                        password.setText(back_psw);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
