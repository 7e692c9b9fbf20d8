/*
 * Shows one friend's profile and, when allowed, a paged list of that friend's circle posts.
 * onCreate builds the views, then reads id, respon and phone from the Intent extras and sends a
 * signed friend search whose outcome comes back to the shared handler. The handler's 777 branch
 * fills the header from the first result and, when respon is 1, asks for the first page of posts.
 * The 772 branch appends each page to ALLschool_msg and, on the first page only, creates the
 * adapter and the refresh, load-more and item-click listeners. Every request carries an MD5 sign
 * of the salt plus its parameter names and values in alphabetical key order.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrenor.adapter.AddedFriendsCircleAdapter;
import com.zalrenor.bean.AddFriendsMsg;
import com.zalrenor.bean.Const;
import com.zalrenor.bean.SchoolCircleMsg;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;
import com.zalrenor.view.CircleImageView;
import com.zalrenor.view.XListView;

import java.util.ArrayList;

public class FriendsActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout back;
    /**
     * Friend uid read from the id extra, sent as uid in every post request and in its sign.
     */
    private int friendId;
    private  ImageView sex;
    private CircleImageView heading;
    private TextView usern_nick;
    private TextView sign;
    private  AddedFriendsCircleAdapter addedFriensdAda;
    private ArrayList<SchoolCircleMsg> school_msg;
    /**
     * Copied from the respon extra. Only the value 1 lets the profile result go on to load posts,
     * and a missing extra reads as 0, so posts are skipped.
     */
    private int respon;
    private ArrayList<AddFriendsMsg> friends;
    private XListView listView;


    
    
    /**
     * 刷新标记
     */
    private long refreshTime;
    /**
     * Every post loaded so far, across pages, in arrival order. The adapter is built on this same
     * list, and onLoadMore takes its paging cursor from the last entry.
     */
    private ArrayList<SchoolCircleMsg> ALLschool_msg = new ArrayList<SchoolCircleMsg>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView in initUI, because Android rejects window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The translucent status flag exists only from KitKat on; the tint manager then paints the
        // area behind the status bar with color_title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager=new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_title);
        }
        initUI();
        initDADA();

    }



    /**
     * Without extras nothing is requested, and the screen keeps its empty layout.
     */
    private void initDADA() {
        Bundle friensMsg = this.getIntent().getExtras();
        if (friensMsg!=null){
            friendId=friensMsg.getInt("id");
            respon = friensMsg.getInt("respon");
            String time = Long.toString(System.currentTimeMillis());
            // Keys appear in alphabetical order (devType, timeStamp, token, userName), each
            // followed by its value and prefixed by the salt. The server presumably rebuilds the
            // same string, so order and spelling must match the query below.
            String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType2timeStamp" + time + "token" + Const.user_msg.getToken() + "userName" + friensMsg.get("phone"));
            String url = "https://m.campus.example/friends/searchUserFriend?devType=2&timeStamp=" + time + "&token=" + Const.user_msg.getToken() + "&sign=" + sign + "&userName=" + friensMsg.get("phone");
            // The handler is passed in so that the search outcome can come back to handleMessage
            // as a message code.
            ConnectServices.getServerSearchFriends(url, handler);
        }
    }


    private void initUI() {
        setContentView(R.layout.friend_activity);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        heading = (CircleImageView) findViewById(R.id.head_img);
        usern_nick = (TextView) findViewById(R.id.user_phone);
        sign = (TextView) findViewById(R.id.sign);
        sex = (ImageView) findViewById(R.id.sex);
        listView = (XListView) findViewById(R.id.comment_list);
    }



    /**
     * 设置状态栏透明
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only this one bit and leaves the other window flags as they were.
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
                FriendsActivity.this.finish();
                break;
        }
    }


    /**
     * Created on the main thread, so every branch may touch views. Every request in this class
     * reports back here.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the screen has closed. Returning early keeps them from
            // touching destroyed views or starting further requests.
            if (isDestroyed()) return;//页面已关闭, 不再加载
            switch (msg.what){
                // These error codes each show only a fixed three-second snackbar anchored to the
                // back button, and nothing is retried.
                case 774:
                    SnackbarUtils.Custom(back, "系统异常,稍后请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 769:
                    SnackbarUtils.Custom(back, "签名错误,请重试!", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 770:
                    SnackbarUtils.Custom(back, "退出请重新登录", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 23:
                    SnackbarUtils.Custom(back, "数据解析错误，请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 771:
                    SnackbarUtils.Custom(back, "数据缺失,请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 16:
                    SnackbarUtils.Custom(back, "网路异常，请稍后操作！", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
                case 48:
                    SnackbarUtils.Custom(back, "接收异常", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 777:
                    friends = (ArrayList<AddFriendsMsg>) msg.obj;
                    // Only the first match fills the header. An empty result leaves the header
                    // blank but still continues to the posts request below.
                    if (friends.size()>0){
                        Glide.with(FriendsActivity.this).load(friends.get(0).getAvatar()).into(heading);
                        sign.setText(friends.get(0).getSignature());
                        usern_nick.setText(friends.get(0).getNick());
                        // A sex of 1 shows the male icon, and any other value shows the female
                        // one.
                        if (friends.get(0).getSex()==1){
                            sex.setImageResource(R.drawable.male);
                        }else{
                            sex.setImageResource(R.drawable.female);
                        }
                    }
                    if (respon==1) {
                        String time = Long.toString(System.currentTimeMillis());
                        // First page: dtimeStamp is 0 and pageSize 19, signed in the same
                        // alphabetical key order (devType, dtimeStamp, pageSize, timeStamp, token,
                        // uid).
                        String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType2dtimeStamp0pageSize19timeStamp" + time + "token" + Const.user_msg.getToken() + "uid" + friendId);
                        String url = "https://m.campus.example/dynamic/getcircleInfo?devType=2&timeStamp=" + time + "&token=" + Const.user_msg.getToken() + "&sign=" + sign + "&dtimeStamp=0&pageSize=19&uid=" + friendId;
                        ConnectServices.getServerGetCircleSchool(url, handler);
                    }
                    break;
                case 772:
                    school_msg = (ArrayList<SchoolCircleMsg>) msg.obj;
                    // Appends rather than replaces, so pages from onLoadMore pile up behind the
                    // earlier ones.
                    for (int i = 0; i<school_msg.size();i++){
                        ALLschool_msg.add(school_msg.get(i));

                    }
                    // The adapter is null only on the first 772 message, so the listeners below
                    // are attached exactly once.
                    if (addedFriensdAda == null) {
                        addedFriensdAda = new AddedFriendsCircleAdapter(FriendsActivity.this,ALLschool_msg,handler);
                        listView.setAdapter(addedFriensdAda);
                        // 设置listview可以上拉下啦
                        listView.setPullLoadEnable(true);
                        listView.setAdapter(addedFriensdAda);



                        /**
                         * 下拉刷新和上拉加载监听
                         */
                        listView.setXListViewListener(new XListView.IXListViewListener() {

                            @Override
                            public void onRefresh() {
                                // Clears the list and shows it empty before the new first page
                                // arrives, so a refresh never mixes old and new posts.
                                ALLschool_msg.clear();
                                addedFriensdAda.refresh(ALLschool_msg);
                                // Resetting the cursor lets a later load-more compare against a
                                // fresh start.
                                refreshTime = 0;
                                String time = Long.toString(System.currentTimeMillis());
                                String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType2dtimeStamp0pageSize19timeStamp" + time + "token" + Const.user_msg.getToken() + "uid" + friendId);
                                String url = "https://m.campus.example/dynamic/getcircleInfo?devType=2&timeStamp=" + time + "&token=" + Const.user_msg.getToken() + "&sign=" + sign + "&dtimeStamp=0&pageSize=19&uid=" + friendId;
                                ConnectServices.getServerGetCircleSchool(url, handler);
                                // Stops the spinners right after sending, without waiting for the
                                // reply.
                                onLoad();
                            }

                            @Override
                            public void onLoadMore() {
                                // Guards the get on the last element, which would fail on an empty
                                // list.
                                if (ALLschool_msg.isEmpty()) {
                                    onLoad();
                                    return;
                                }
                                String time = Long.toString(System.currentTimeMillis());
                                // refreshTime holds the cursor of the previous load-more. For
                                // example, if the last post has timestamp 1500 and refreshTime is
                                // 0, a request with dtimeStamp=1500 is sent. If that page adds
                                // nothing, the last post is still 1500, equals refreshTime, and
                                // "no more data" is shown instead.
                                if (refreshTime==ALLschool_msg.get(ALLschool_msg.size()-1).getTimeStamp()){
                                    onLoad();
                                    SnackbarUtils.Custom(listView, "已经没有更多数据了", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                                }else {
                                    refreshTime = ALLschool_msg.get(ALLschool_msg.size() - 1).getTimeStamp();
                                    // Same sign layout as the first page, with the cursor value in
                                    // place of 0 after dtimeStamp.
                                    String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType2dtimeStamp" + refreshTime + "pageSize19timeStamp" + time + "token" + Const.user_msg.getToken() + "uid" + friendId);
                                    String url = "https://m.campus.example/dynamic/getcircleInfo?devType=2&timeStamp=" + time + "&token=" + Const.user_msg.getToken() + "&sign=" + sign + "&dtimeStamp=" + refreshTime + "&pageSize=19&uid=" + friendId;
                                    ConnectServices.getServerGetCircleSchool(url, handler);
                                    onLoad();
                                }
                            }


                        });

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent conment_detail = new Intent(FriendsActivity.this, ConmentDetailActivity.class);
                                if (Const.schoolCirMsg != null) {
                                    Const.schoolCirMsg = null;
                                }

                                // The list position is one ahead of the data index, so tapping
                                // position 1 opens ALLschool_msg entry 0. The post is handed over
                                // through the static field, since the Intent carries no extras.
                                Const.schoolCirMsg = ALLschool_msg.get(position - 1);

                                startActivity(conment_detail);
                                //增加浏览量
                                String time = Long.toString(System.currentTimeMillis());
                                // Browse count sign, with keys in alphabetical order: cid,
                                // devType, timeStamp, token.
                                String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "cid" + Const.schoolCirMsg.getCid() + "devType2timeStamp" + time + "token" + Const.user_msg.getToken());
                                String s = "https://m.campus.example/dynamic/increaseBrowsing?devType=2&timeStamp=" + time + "&token=" + Const.user_msg.getToken() + "&sign=" + sign + "&cid=" + Const.schoolCirMsg.getCid();
                                // Posts cid, sign, token and time as separate values to the
                                // increaseBrowsing endpoint and does not pass the handler, so no
                                // result is shown.
                                ConnectServices.postServerAddBrowse("https://m.campus.example/dynamic/increaseBrowsing", Integer.toString(Const.schoolCirMsg.getCid()), sign, Const.user_msg.getToken(), time);
                            }
                        });


                    } else {
                        // Later pages only tell the existing adapter to redraw the same
                        // accumulated list.
                        addedFriensdAda.refresh(ALLschool_msg);
                    }
                    break;
            }

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 停止刷新
     */
    private void onLoad() {
        // Stops both the pull-down and the pull-up indicators, since either gesture may have
        // called this.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

}
