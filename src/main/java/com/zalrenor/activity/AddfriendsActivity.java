/*
 * Searches for users by nickname or phone and lists the matches. Tapping a match opens
 * RequestAvtivity for that user. The search signs its query with an MD5 hash over the salt,
 * parameter names and values, and token, then sends a GET through ConnectServices with the handler
 * as callback. The handler hides the spinner and shows a snackbar for each error code. For 777 it
 * takes the result list from msg.obj and rebuilds the adapter and the item listener. When the
 * request screen returns RESULT_OK under Const.REQUESTCODE, a "sent, awaiting verification"
 * snackbar appears.
 */
package com.zalrenor.activity;

import android.content.Intent;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrenor.adapter.AddFriendsAdapter;
import com.zalrenor.bean.AddFriendsMsg;
import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;

import java.util.ArrayList;

/**
 * 描述:添加朋友Activity
 */
public class AddfriendsActivity extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout back;
    private ListView friends_list;
    private TextView search;
    private ProgressBar add_loading;
    private EditText search_id;
    private AddFriendsAdapter friendAdpter;
    /**
     * Replaced on each 777 reply. The item listener reads this field when tapped, so positions
     * refer to the latest result list.
     */
    private ArrayList<AddFriendsMsg> friends;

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
        initDADA();
    }

    /**
     * Nothing is preloaded; the list stays empty until the first search reply.
     */
    private void initDADA() {

    }

    private void initUI() {

        setContentView(R.layout.add_friends_activity);

        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        search = (TextView)findViewById(R.id.search);
        search.setOnClickListener(this);

        search_id = (EditText)findViewById(R.id.search_id);
        // The spinner is found under the save_loading id of this layout.
        add_loading = (ProgressBar)findViewById(R.id.save_loading);
        friends_list = (ListView)findViewById(R.id.friends);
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

            case R.id.search:
                String time;
                String sign;
                String add_user = search_id.getText().toString();

                // Only an empty string is rejected; input made of spaces is sent as typed.
                if("".equals(add_user)){
                    //请输入昵称或电话
                    SnackbarUtils.Custom(search_id, "请输入昵称或电话", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                }else{
                    add_loading.setVisibility(View.VISIBLE);
                    // The millisecond timestamp goes into both the signature and the URL, and must
                    // be the same value in each.
                    time = Long.toString(System.currentTimeMillis());
                    // Hashes the salt, then devType 2, timeStamp, token and userName in that
                    // order, with no separators. The raw name goes into the hash but the encoded
                    // name goes into the URL. For example, name "Li Ming", time 1000 and token T
                    // hash salt+"devType2timeStamp1000tokenTuserNameLi Ming", while the URL
                    // carries Li%20Ming.
                    sign = MD5Util.toHashHexStr(Const.user_msg.getSalt()+"devType2timeStamp" + time + "token" +Const.user_msg.getToken()+"userName"+add_user);
                    // Only the user name passes through Uri.encode; the token and sign are
                    // appended as they are.
                    String url = "https://m.service.example/friends/searchUserFriend?devType=2&timeStamp=" + time +
                            "&token=" +Const.user_msg.getToken()+"&sign="+sign + "&userName="+Uri.encode(add_user);
                    ConnectServices.getServerSearchFriends(url,handler);
                }
	            break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled request screen returns without RESULT_OK and shows nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Matches the request code used when the item listener starts the request screen.
                case Const.REQUESTCODE:
                    //已发送，等待验证
                    SnackbarUtils.Custom(search_id, "已发送，等待验证", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply hides the search spinner before the code is examined, including codes
            // not listed.
            add_loading.setVisibility(View.GONE);
            switch (msg.what) {
                case 16:
                    //网络异常，请稍后操作！
                    SnackbarUtils.Custom(search_id, "网络异常，请稍后操作！", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 23:
                    //数据解析异常
                    SnackbarUtils.Custom(search_id, "数据解析异常", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 48:
                    //修改失败
                    SnackbarUtils.Custom(search_id, "修改失败", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 769:
                    //签名错误,请重试！
                    SnackbarUtils.Custom(search_id, "签名错误,请重试!", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 770:
                    //退出请重新登录
                    SnackbarUtils.Custom(search_id, "退出请重新登录", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 771:
                    //数据缺失,请重试
                    SnackbarUtils.Custom(search_id, "数据缺失,请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 773:
                    //修改失败,请重试
                    SnackbarUtils.Custom(search_id, "修改失败,请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 774:
                    //系统异常,稍后请重试
                    SnackbarUtils.Custom(search_id, "系统异常,稍后请重试", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 775:
                    //名称不合法
                    SnackbarUtils.Custom(search_id, "名称不合法", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    break;

                case 777:
                    // Code 777 messages must carry an ArrayList<AddFriendsMsg> in obj; the cast is
                    // unchecked.
                    friends = (ArrayList<AddFriendsMsg>)msg.obj;
                    // A new adapter is built on each reply, rather than the old one being updated,
                    // and it receives this same handler.
                    friendAdpter = new AddFriendsAdapter(AddfriendsActivity.this,friends,handler);
                    //设置适配器
                    friends_list.setAdapter(friendAdpter);
                    // An empty result still installs the empty adapter, clearing earlier matches,
                    // before the user is told.
                    if(friends.size() == 0){
                        //没有该用户信息
                        SnackbarUtils.Custom(search_id, "没有该用户信息", 3000).backColor(0xFF668899).radius(16, 4, 0xFF0000FF).show();
                    }
                    //点击条目监听
                    friends_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Bundle msg = new Bundle();
                            // Only the chosen user's id is passed on, under the "id" key.
                            msg.putInt("id",friends.get(position).getId());
                            //创建intent
                            Intent Request = new Intent(AddfriendsActivity.this, RequestAvtivity.class);
                            Request.putExtras(msg);
                            //启动Activty
                            startActivityForResult(Request, Const.REQUESTCODE);
                        }
                    });
                    break;

            }
        }
    };
}
