/*
 * Shows the signed-in user's profile from the shared Const.user_msg record and lets the user edit
 * the nickname, the signature and the avatar, while the other rows open a placeholder dialog.
 * Nickname and signature edits go to child activities started for a result, and onActivityResult
 * copies the returned text into the views. An avatar change runs as a chain: the tap checks
 * storage permission and opens HeadingActivity. When this screen resumes with Const.head_resume
 * set, it sends a signed request through ConnectServices.getServerOSS, the handler's 772 case
 * uploads the file at Const.head_url to OSS, and upload success posts 49, which sends the new URL
 * to the server. Upload callbacks reach the views only by posting codes to the handler field.
 */
package com.zalrenor.activity;

import android.Manifest;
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.CustomDialog;
import com.zalrenor.utils.ImageLoader;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SharedUtil;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;

/**
 * Implements OnClickListener itself so initUI can register this activity on each clickable row and
 * image, and onClick dispatches on the view id.
 */
public class MyMsgActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Clickable rows registered in initUI; heading is also the anchor view for every Snackbar on
     * this screen, and progress_load is the overlay shown while an avatar request is pending.
     */
    private RelativeLayout heading,nice,school_code,phone,two_code,address,sex,region,person_sign,exit,progress_load;

    private ImageView heading_set,set_two_code;
    private TextView show_nice,show_school_code,show_phone,show_address,show_sex,show_region,show_person_sign;

    /**
     * oss_url holds the public URL of the last uploaded avatar, set in the upload success callback
     * and read by handler cases 49 and 777; url_name is the object key built in beginupload and
     * reused when the URL is built.
     */
    private String oss_url,url_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initUI, because requesting a window feature after setContentView has
        // added content throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On API 19 and up the status bar is made translucent and tinted with the title colour;
        // older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= 19){
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_title);
        }
        // initUI must come before initDADA, which writes into the views that initUI looks up.
        initUI();
        initDADA();
    }

    private void initUI(){
        setContentView(R.layout.my_msg_activity);

        // The row with id heading_set is stored in heading, while the field heading_set further
        // down holds the ImageView set_head_img.
        heading = (RelativeLayout)findViewById(R.id.heading_set);
        heading.setOnClickListener(this);

        nice = (RelativeLayout)findViewById(R.id.nick);
        nice.setOnClickListener(this);

        school_code = (RelativeLayout)findViewById(R.id.school_no);
        school_code.setOnClickListener(this);

        phone = (RelativeLayout)findViewById(R.id.user_name);
        phone.setOnClickListener(this);

        two_code = (RelativeLayout)findViewById(R.id.two_code);
        two_code.setOnClickListener(this);

        address = (RelativeLayout)findViewById(R.id.my_address);
        address.setOnClickListener(this);

        sex = (RelativeLayout)findViewById(R.id.my_sex);
        sex.setOnClickListener(this);

        region = (RelativeLayout)findViewById(R.id.region);
        region.setOnClickListener(this);

        person_sign = (RelativeLayout)findViewById(R.id.person_sign);
        person_sign.setOnClickListener(this);

        exit = (RelativeLayout)findViewById(R.id.back);
        exit.setOnClickListener(this);

        heading_set = (ImageView)findViewById(R.id.set_head_img);
        heading_set.setOnClickListener(this);

        set_two_code = (ImageView)findViewById(R.id.set_two_code);
        set_two_code.setOnClickListener(this);

        show_nice = (TextView)findViewById(R.id.set_nick);
        show_school_code = (TextView)findViewById(R.id.set_school_no);
        show_phone = (TextView)findViewById(R.id.set_user_phone);
        show_address = (TextView)findViewById(R.id.set_address);
        show_sex = (TextView)findViewById(R.id.set_sex);
        show_region = (TextView)findViewById(R.id.set_region);
        show_person_sign = (TextView)findViewById(R.id.set_person_sign);

        // Overlay shown while avatar server calls are pending; the handler hides it at the start
        // of every message.
        progress_load = (RelativeLayout)findViewById(R.id.progress_update);
    }

    /**
     * 设置状态栏透明.
     */
    private void setTranslucentStatus(boolean on) {
        // Sets or clears only the translucent-status bit, leaving the other window flags
        // untouched, then writes the params back so the window applies them.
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

    private void initDADA(){
        // Reads directly from the shared Const.user_msg record; nothing here fetches fresh data.
        show_phone.setText(Const.user_msg.getPhonenumber());

        // Sex code 1 shows 男 and 2 shows 女; any other value falls back to 男, so 0 also shows 男.
        if (Const.user_msg.getSex() == 1){
            show_sex.setText("男");
        }else if (Const.user_msg.getSex() == 2){
            show_sex.setText("女");
        }else {
            show_sex.setText("男");
        }

        // Glide is skipped only when the avatar is the empty string, which leaves the layout's
        // default image.
        if(!"".equals(Const.user_msg.getAvatar())){
            Glide.with(this).load(Const.user_msg.getAvatar()).into(heading_set);
        }

        show_nice.setText(Const.user_msg.getNick());
        show_person_sign.setText(Const.user_msg.getSignature());
    }
    @Override
    public void onClick(View v) {
        // Only back, nick, heading_set, my_address and person_sign do real work; the other handled
        // ids open the same placeholder dialog, and ids not listed do nothing.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.user_name:
                showDig();
                break;
            case R.id.heading_set:
                // Storage permission is checked before HeadingActivity opens; the upload itself
                // starts later, in onResume.
                requestPermission();//查看权限
                break;
            case R.id.nick:
                Intent changeNickIntent = new Intent(MyMsgActivity.this,ChangeNickActivity.class);
                Bundle nickData = new Bundle();
                // Passes the nickname currently displayed, so a value just returned by
                // ChangeNickActivity is what the editor shows on the next visit.
                nickData.putString("old_nick",show_nice.getText().toString());
                changeNickIntent.putExtras(nickData);
                // Request code NICKCODE must match the case in onActivityResult that reads "nick".
                startActivityForResult(changeNickIntent,Const.NICKCODE);
                break;
            case R.id.school_no:
                showDig();
                break;
            case R.id.two_code:
                showDig();
                break;
            case R.id.set_two_code:
                showDig();
                break;
            case R.id.my_address:
                Intent address = new Intent(MyMsgActivity.this,MyAddressActivity.class);
                Bundle addressData = new Bundle();
                // Started without waiting for a result, so nothing on this screen refreshes when
                // the address screen closes.
                addressData.putInt("type",2);
                address.putExtras(addressData);
                startActivity(address);
                break;
            case R.id.my_sex:
                showDig();
                break;
            case R.id.region:
                showDig();
                break;
            case R.id.person_sign:
                Intent changeSignIntent = new Intent(MyMsgActivity.this,PersonSignActivity.class);
                Bundle signData = new Bundle();
                // Like the nickname, the signature sent is the displayed text, including any value
                // returned earlier.
                signData.putString("old_sign",show_person_sign.getText().toString());
                changeSignIntent.putExtras(signData);
                // Request code SIGNCODE pairs with the "sign" case in onActivityResult.
                startActivityForResult(changeSignIntent,Const.SIGNCODE);
                break;
        }

    }

    /**
     * 处理返回的数据
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断请求是否执行成功并且请求码相同
        if (resultCode == RESULT_OK){
            // Cancelled results are ignored and leave the views unchanged; in the success cases
            // only the TextView changes, and Const.user_msg is left as it was.
            switch (requestCode){
                case Const.NICKCODE:
                    Bundle nickBundle;
                    nickBundle = data.getExtras();
                    if (nickBundle != null){
                        //获取返回的数据并显示
                        String nick = nickBundle.getString("nick");
                        show_nice.setText(nick);
                    }
                    break;
                case Const.SIGNCODE:
                    Bundle signBundle;
                    signBundle = data.getExtras();
                    if (signBundle != null){
                        //获取返回的数据并显示
                        String sign = signBundle.getString("sign");
                        show_person_sign.setText(sign);
                    }
                    break;
            }
        }
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * activity, the main thread, so its cases may touch views. Every message first hides the
     * progress overlay, so a case that keeps it showing must set it visible again; codes not
     * listed only hide the overlay.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            progress_load.setVisibility(View.GONE);
            switch (msg.what){
                case 16:
                    //网络异常
                    SnackbarUtils.Custom(heading, "网路异常，请稍后操作！", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 23:
                    progress_load.setVisibility(View.GONE);
                    //数据解析异常
                    SnackbarUtils.Custom(heading, "数据解析异常", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 48:
                    //上传失败
                    SnackbarUtils.Custom(heading, "上传失败", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 49:
                    // Shows the overlay again after the hide above, since this case starts a new
                    // server request whose outcome arrives as another message.
                    progress_load.setVisibility(View.VISIBLE);
                    String time = Long.toString(System.currentTimeMillis());
                    // The signature is the MD5 hex of the salt followed by each parameter name and
                    // its value, with the names in alphabetical order: devType, imgUrl, timeStamp,
                    // token. With salt s, url u, time 123 and token k, the input is s +
                    // "devType2imgUrl" + u + "timeStamp123token" + k.
                    String sign_s = Const.user_msg.getSalt() + "devType" + 2 + "imgUrl" + oss_url + "timeStamp" + time + "token" + Const.user_msg.getToken();
                    String sign = MD5Util.toHashHexStr(sign_s);
                    // The same time string used in the signature is sent with the request, so both
                    // describe one timestamp; the outcome is posted back to this handler.
                    ConnectServices.postServerModifyHead("https://m.campus.example/users/changevatar",handler,oss_url, sign, Const.user_msg.getToken(),time);
                    break;
                case 50:
                    //上传失败
                    SnackbarUtils.Custom(heading, "上传失败", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                // Codes 769 to 776, except 772, only show a Snackbar with the matching text.
                case 769:
                    SnackbarUtils.Custom(heading, "签名错误,请重试!", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 770:
                    SnackbarUtils.Custom(heading, "退出请重新登录", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 771:
                    SnackbarUtils.Custom(heading, "数据缺失,请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 772:
                    // Upload starts only when both the access key id and the secret are non-empty;
                    // otherwise nothing further happens.
                    if (!"".equals(Const.accessKeyId) && !"".equals(Const.accessKeySecret)){
                        beginupload();
                    }
                    break;
                case 773:
                    SnackbarUtils.Custom(heading, "修改失败,请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 774:
                    SnackbarUtils.Custom(heading, "系统异常,稍后请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 775:
                    SnackbarUtils.Custom(heading, "名称不合法", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 776:
                    progress_load.setVisibility(View.GONE);
                    SnackbarUtils.Custom(heading, "上传失败", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 777:
                    //修改成功
                    progress_load.setVisibility(View.GONE);
                    // Shows the local file at Const.head_url, the same path that was uploaded, so
                    // the new avatar appears without downloading it from oss_url.
                    ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(Const.head_url, heading_set);
                    // The stored avatar becomes the uploaded URL, and that value is also passed to
                    // SharedUtil.putString under file "phone_msg", key "head".
                    Const.user_msg.setAvatar(oss_url);
                    SnackbarUtils.Custom(heading, "上传成功", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    SharedUtil.putString(MyMsgActivity.this,"phone_msg","head",Const.user_msg.getAvatar());
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Const.head_resume is a one-shot flag set outside this class; clearing it first means
        // later resumes, such as returning from the nickname editor, do not start a second
        // request.
        if (Const.head_resume){
            Const.head_resume = false;
            // An empty head_url means there is no image path, so the flag is used up without any
            // request.
            if (!"".equals(Const.head_url)){
                progress_load.setVisibility(View.VISIBLE);
                String time = Long.toString(System.currentTimeMillis());
                // Same signing scheme as handler case 49 without imgUrl: salt s, time 123 and
                // token k hash s + "devType2timeStamp123token" + k, and the hash is appended to
                // the query as sign.
                String sign_s = Const.user_msg.getSalt() + "devType" + 2 + "timeStamp" + time + "token" + Const.user_msg.getToken();
                String sign = MD5Util.toHashHexStr(sign_s);

                String url = "https://m.campus.example/users/changeToken?devType=2&timeStamp="+time+"&token="+Const.user_msg.getToken()+"&sign=" + sign;
                // The outcome is posted to the handler; the upload starts only when the handler
                // gets code 772.
                ConnectServices.getServerOSS(url,handler);
            }
        }
    }

    /**
     * Uploads the local file at Const.head_url with temporary credentials read from Const (key id,
     * secret and security token). The put is asynchronous, so the method returns before the upload
     * ends.
     */
    private void beginupload(){
        String endpoint = "https://oss-cn-hangzhou.aliyuncs.com";
        String id = Const.accessKeyId;
        String secret = Const.accessKeySecret;
        String path = Const.head_url;
        String SecurityToken = Const.SecurityToken;
        // The object key joins a fixed folder, the current millisecond count and a fixed suffix,
        // so time 123 gives head_image/123head.png; it is kept in url_name so the success callback
        // can build the URL for the same key.
        url_name = "head_image/"+ Long.toString(System.currentTimeMillis())+ "head.png";
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(id, secret,SecurityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        // A new client is built for each upload; it is final so the anonymous success callback can
        // use it to build the object's URL.
        final OSS oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest("campus-s", url_name, path);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // Results are reported only by posting messages, 49 on success and 50 on failure, so every
        // view update happens in the handler.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                System.out.println("PutObject---------------");
                // Builds the object's public URL from the bucket and key; it becomes imgUrl in
                // case 49 and the stored avatar in case 777.
                oss_url = oss.presignPublicObjectURL("campus-s",url_name);

                System.out.println("vvvvvvvvvvvvvv===========" + oss_url);
                //通知服务器修改头像
                Message Message = new Message();
                Message.what = 49;
                handler.sendMessage(Message);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                Message Message = new Message();
                // The failure is reported to the UI first; the client and service exception
                // details after it are only logged, and either one may be null.
                Message.what = 50;
                handler.sendMessage(Message);
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    System.out.println("ErrorCode--------" + serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    System.out.println("RequestId--------" + serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    System.out.println("HostId--------" + serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    System.out.println("RawMessage--------" + serviceException.getRawMessage());
                }
            }
        });
    }

    private void requestPermission(){
        // Runtime permission checks exist only from API 23; below that the grant in the manifest
        // applies, so the head screen opens directly.
        if (Build.VERSION.SDK_INT >= 23){
            //首先检查权限,是否有访问外部存储的权限
            int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (write != PackageManager.PERMISSION_GRANTED){
                //不具有访问外部存储的权限,去申请权限
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }else {
                //具备访问外部存储的权限,跳转到头像设置界面
                startActivityHead();
            }
        }else {
            startActivityHead();
        }
    }

    //申请权限后的回调,参数:请求码,申请的权限,授权结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which occurs when the request is interrupted, counts as a
        // denial.
        switch (requestCode){
            case 1:
                //通过requestCode来识别是否同一个请求
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    //用户同意使用此权限
                    startActivityHead();
                }else {
                    //用户不同意,向用户提出权限被拒绝的提示
                    SnackbarUtils.Custom(heading, "权限被拒绝了,请开启权限", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                }
                break;
                default:
                    break;
        }
    }

    private void startActivityHead() {
        // Plain start with adapter set to 1, not for a result; this screen learns of a new image
        // only through Const.head_resume and Const.head_url in onResume.
        Intent HeadSetIntent = new Intent(MyMsgActivity.this,HeadingActivity.class);
        Bundle adapter = new Bundle();
        adapter.putInt("adapter",1);
        HeadSetIntent.putExtras(adapter);
        startActivity(HeadSetIntent);
    }

    private void showDig(){
        // Shared placeholder for rows without a working feature: a dialog titled 提示 saying the
        // feature is still being developed.
        CustomDialog dialog = new CustomDialog(MyMsgActivity.this);
        dialog.builder().setTitle("提示").setMsg("正在开发，敬请期待").show();
    }
}
