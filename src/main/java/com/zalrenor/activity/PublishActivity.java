/*
 * Composes a text post with picked images, uploads the images to object storage and then publishes
 * the post with their URLs. Picked image paths live in the shared list Const.mSelectedImage, which
 * also holds the marker "11111" for the grid's add tile; the activity clears this list on entry,
 * on back and on destroy. Pressing publish strips the marker and then either posts at once (no
 * images) or calls ConnectServices.getServerOSS. A 772 reply with images left makes the handler
 * build an OSS client from the credentials in Const, and beginupload sends the images one by one,
 * recording each public URL in oss_pigUrl. When the list is empty, code 49 joins those URLs and
 * posts the publication, and its 772 reply finishes the screen.
 */
package com.zalrenor.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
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
import com.zalrenor.adapter.ImgUploadAdapter;
import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.CustomDialog;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;

import java.util.ArrayList;

public class PublishActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout    back;
    private TextView          publish_but;
    private EditText          publish_con;
    private ProgressBar       publish_loading;
    private RelativeLayout    location;
    private RelativeLayout    can_see;
    private RelativeLayout    notify;
    private GridView          upload_img;
    private ImgUploadAdapter  imgAdapter;
    //阿里云存储上传对象
    private OSS               oss;
    /**
     * Holds the public URLs of uploaded images in upload order. Nothing here clears it, so URLs
     * from an earlier failed try are kept and sent with the next one.
     */
    private ArrayList<String> oss_pigUrl = new ArrayList<>();


    /**
     * This handler is created during construction, so it runs on the main thread, and every
     * message first hides the spinner. Code 772 answers both the credentials request and the
     * publish post; the branch taken depends on whether images remain in the list.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            publish_loading.setVisibility(View.GONE);
            switch (msg.what) {
                case 48:
                    SnackbarUtils.Custom(publish_but, "发布失败", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    break;
                case 16:
                    SnackbarUtils.Custom(publish_but, "网路异常，请稍后操作！", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    break;
                case 23:
                    SnackbarUtils.Custom(publish_but, "数据解析异常", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    break;
                case 771:
                    SnackbarUtils.Custom(publish_but, "数据缺失,请重试", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    break;
                case 770:
                    SnackbarUtils.Custom(publish_but, "退出请重新登录", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    break;
                case 774:
                    SnackbarUtils.Custom(publish_but, "系统异常,稍后请重试", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    break;
                case 769:
                    SnackbarUtils.Custom(publish_but, "签名错误,请重试!", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    break;
                // An upload failure shows the same text as a failed publish, and images not yet
                // uploaded stay in the list for the next press.
                case 50://图片上传失败
                case 773:
                    SnackbarUtils.Custom(publish_but, "发布失败,请重试", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    break;
                case 772:
                    //没有图片时直接发布成功
                    if (Const.mSelectedImage.size() == 0) {
                        SnackbarUtils.Custom(publish_but, "发布成功", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                        Const.mSelectedImage.clear();
                        finish();
                        break;
                    }
                    // Uploads continue after this reply, so the spinner hidden above is shown
                    // again.
                    publish_loading.setVisibility(View.VISIBLE);
                    // If either key is empty, no client is built and nothing is uploaded.
                    if (!"".equals(Const.accessKeyId) && !"".equals(Const.accessKeySecret)) {
                        //阿里云存储地址
                        String endpoint = "https://oss-cn-hangzhou.aliyuncs.com";
                        String accessKeyId = Const.accessKeyId;
                        String accessKeySecret = Const.accessKeySecret;
                        String objectKeyHead = Const.head_url;
                        String accesToken = Const.SecurityToken;
                        // The STS credentials (key id, secret and security token) all come from
                        // Const.
                        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, accesToken);
                        ClientConfiguration conf = new ClientConfiguration();
                        // The client uses 15 s connect and socket timeouts, allows at most 8
                        // concurrent requests and retries a failed request up to 2 times.
                        conf.setConnectionTimeout(15 * 1000);
                        conf.setSocketTimeout(15 * 1000);
                        conf.setMaxConcurrentRequest(8);
                        conf.setMaxErrorRetry(2);
                        // Each 772 reply with images left builds a new client, which replaces any
                        // earlier one.
                        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
                        //上传服务
                        beginupload();
                    }
                    break;
                //上传成功
                case 777:
                    // This shows success and leaves the screen just like the no-image 772 branch,
                    // and it also empties the shared list.
                    SnackbarUtils.Custom(publish_but, "发布成功", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                    Const.mSelectedImage.clear();
                    finish();
                    break;
                //图片全部上传完毕，提交发布
                case 49:
                    // The URLs are joined with commas and no trailing comma. For [u1, u2, u3] the
                    // loop appends u1, ",", u2, ",", u3, giving "u1,u2,u3", and a single URL gives
                    // just that URL.
                    String upUrl = "";
                    for (int i = 0; i < oss_pigUrl.size(); i++) {
                        upUrl = upUrl + oss_pigUrl.get(i);
                        if ((i + 1) < oss_pigUrl.size()) {
                            upUrl = upUrl + ",";
                        }
                    }
                    //时间戳
                    String time = Long.toString(System.currentTimeMillis());
                    //签名
                    String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "address1515annex" + upUrl + "content" + publish_con.getText().toString() + "devType2timeStamp" + time + "token" + Const.user_msg.getToken());
                    // The hash covers the salt, then each name with its value in a fixed order:
                    // address 1515, annex with the joined URLs, content, devType 2, timeStamp and
                    // token. The same values are passed to postServerPublish.
                    ConnectServices.postServerPublish("https://m.campus.example/dynamic/releaseCirclInfo", PublishActivity.this.handler, publish_con.getText().toString(), upUrl, "1515", sign, Const.user_msg.getToken(), time);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置状态栏透明
            setTranslucentStatus(true);
            //状态栏着色
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_title);//通知栏所需颜色
        }
        initUI();
        initDADA();
    }

    private void initDADA() {
        //清空
        Const.SelectedImage.clear();
        Const.mSelectedImage.clear();
        //添加地址
        String add_url = "11111";
        // The grid starts with just the add-tile marker; onActivityResult later refreshes the
        // adapter with this list after a pick.
        Const.mSelectedImage.add(add_url);
        //设置adapter
        imgAdapter = new ImgUploadAdapter(this, Const.mSelectedImage);
        upload_img.setAdapter(imgAdapter);
        //设置点击事件
        upload_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the add tile opens the picker, with request code SELECTCODE and "adapter" = 2.
                if (Const.mSelectedImage.get(i).equals("11111")) {
                    Intent HeadSetIntent = new Intent(PublishActivity.this, HeadingActivity.class);
                    Bundle adapter = new Bundle();
                    adapter.putInt("adapter", 2);
                    // SelectedImage is emptied before each pick, while mSelectedImage keeps its
                    // earlier entries.
                    Const.SelectedImage.clear();
                    HeadSetIntent.putExtras(adapter);
                    startActivityForResult(HeadSetIntent, Const.SELECTCODE);
                }
            }
        });
    }

    private void initUI() {
        //主布局
        setContentView(R.layout.public_activity);
        //地址
        location = (RelativeLayout) findViewById(R.id.location);
        location.setOnClickListener(this);
        //权限
        can_see = (RelativeLayout) findViewById(R.id.can_see);
        can_see.setOnClickListener(this);
        //通知
        notify = (RelativeLayout) findViewById(R.id.notify);
        notify.setOnClickListener(this);
        //发布内容
        publish_con = (EditText) findViewById(R.id.publish_con);
        //返回
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        //发布
        publish_but = (TextView) findViewById(R.id.publish_but);
        publish_but.setOnClickListener(this);
        //发布加载中
        publish_loading = (ProgressBar) findViewById(R.id.publish_loading);
        //上传列表
        upload_img = (GridView) findViewById(R.id.grid_upload);
    }

    /**
     * 设置透明
     *
     * @param on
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
            //返回
            case R.id.back:
                //清空
                Const.mSelectedImage.clear();
                finish();
                break;
            //发布
            case R.id.publish_but:
                // Blank content blocks publishing with a snackbar, so images alone cannot be
                // posted.
                if ("".equals(publish_con.getText().toString())) {
                    SnackbarUtils.Custom(publish_but, "请填写发布内容", 3000).backColor(0xff668899).radius(16, 4, 0xff0000ff).show();
                } else {
                    publish_loading.setVisibility(View.VISIBLE);
                    // The add-tile marker is stripped so that only image paths are counted and
                    // uploaded.
                    for (int i = 0; i < Const.mSelectedImage.size(); i++) {
                        if (Const.mSelectedImage.get(i).equals("11111")) {
                            Const.mSelectedImage.remove("11111");
                        }
                    }
                    // With every image uploaded by an earlier try, only the publish is sent again.
                    if (Const.mSelectedImage.size() == 0 && !oss_pigUrl.isEmpty()) {
                        handler.sendEmptyMessage(49);
                    } else if (Const.mSelectedImage.size() == 0) {
                        // With no images the post is sent at once, with annex "null".
                        //时间戳
                        String time = Long.toString(System.currentTimeMillis());
                        //签名
                        String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "address北京大学annexnullcontent" + publish_con.getText().toString() + "devType2timeStamp" + time + "token" + Const.user_msg.getToken());
                        // This is signed the same way as the image post, but with annex "null" and
                        // a fixed address literal in place of 1515; the same values are passed to
                        // the post.
                        ConnectServices.postServerPublish("https://m.campus.example/dynamic/releaseCirclInfo", handler, publish_con.getText().toString(), "null", "北京大学", sign, Const.user_msg.getToken(), time);
                    } else {
                        // oss_pigUrl keeps the URLs of images an earlier try uploaded: they
                        // are no longer in the list, and the post still carries them.
                        //更换token地址
                        String oss_time = Long.toString(System.currentTimeMillis());
                        // Only devType, timeStamp and token are hashed here, and the same time,
                        // token and hash go into the query string.
                        String oss_sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType2timeStamp" + oss_time + "token" + Const.user_msg.getToken());
                        String oss_url = "https://m.campus.example/users/changeToken?devType=2&timeStamp=" + oss_time + "&token=" + Const.user_msg.getToken() + "&sign=" + oss_sign;
                        //请求服务
                        ConnectServices.getServerOSS(oss_url, handler);
                    }
                }
                break;
            //地址
            case R.id.location:
                // All three option rows show the same dialog and do nothing else.
                showDig();
                break;
            //权限
            case R.id.can_see:
                showDig();
                break;
            //通知
            case R.id.notify:
                showDig();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick refreshes the grid; a cancelled picker leaves it as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Const.SELECTCODE:
                    // At 9 or more entries the add-tile marker is removed, so the grid stops
                    // offering to add. For example, with 8 entries the marker stays.
                    if (Const.mSelectedImage.size() < 9) {
                        imgAdapter.refresh(Const.mSelectedImage);
                    } else {
                        Const.mSelectedImage.remove("11111");
                        imgAdapter.refresh(Const.mSelectedImage);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both shared lists are emptied so the next screen starts fresh; an upload still running
        // then finds the list empty and stops.
        Const.SelectedImage.clear();
        Const.mSelectedImage.clear();
    }


    /**
     * Uploads the last entry of the list; on success it records that entry's URL, drops the entry
     * and calls itself again until the list is empty. Images therefore go up one at a time, last
     * first: for [a, b], b is sent and then a, and oss_pigUrl ends with urlB then urlA after any
     * earlier URLs. The object key joins "dynamic/" with the current milliseconds.
     */
    private void beginupload() {
        //阿里云objectKey
        String urlName = "dynamic/" + System.currentTimeMillis() + "circle.png";
        //创建上传请求
        PutObjectRequest put = new PutObjectRequest("campus-s", urlName, Const.mSelectedImage.get(Const.mSelectedImage.size() - 1));
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);

            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                System.out.println("PutObject---------------");
                // The screen was closed and its list emptied: nothing is left to record or send.
                if (Const.mSelectedImage.isEmpty()) return;
                // The stored value is the bucket's public object URL for the key, with no
                // signature attached.
                String get_oss_url = oss.presignPublicObjectURL("campus-s", urlName);
                System.out.println("uuuuuu=============" + get_oss_url);
                oss_pigUrl.add(get_oss_url);
                // The entry is removed only after its URL is stored, so a failed upload leaves the
                // unsent image at the end of the list.
                Const.mSelectedImage.remove(Const.mSelectedImage.size() - 1);
                // Completion is passed to the handler as code 49, so the publish post starts on
                // the main thread.
                if (Const.mSelectedImage.size() == 0) {
                    Message succeed = new Message();
                    succeed.what = 49;
                    handler.sendMessage(succeed);
                } else {
                    beginupload();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Code 50 is reported before logging. The list and the collected URLs keep their
                // state, so pressing publish again uploads only the images still left.
                Message failed = new Message();
                failed.what = 50;
                handler.sendMessage(failed);
                // 请求异常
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


    /**
     * 模拟提示
     */
    private void showDig() {
        // Builds the dialog with a fixed title and an under-development message and shows it, with
        // no other effect.
        new CustomDialog(this).builder().setTitle("提示").setMsg("正在开发，敬请期待").show();
    }
}
