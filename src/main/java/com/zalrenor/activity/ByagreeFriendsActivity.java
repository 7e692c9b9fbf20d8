/*
 * Shows the friend-request record list. On creation it sends a signed GET for page 1 of 10
 * records, and the reply comes back on handler. Code 772 carries the record list: the first
 * arrival builds the adapter and click listeners, and later arrivals refresh it. Code 1024 carries
 * a friend id and remark and opens PassVerifyActivity for a result. A RESULT_OK return under
 * Const.VERIFYCODE rebuilds the same request with a new timestamp and sign so the list reloads.
 * The other handled codes show a snackbar on the list view.
 */
package com.zalrenor.activity;

import android.annotation.TargetApi;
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrenor.adapter.AgreeFriendsAdapter;
import com.zalrenor.bean.AgreeFriendsMsg;
import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;

import java.util.ArrayList;

public class ByagreeFriendsActivity extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout back;
    private ListView feiList;
    private ArrayList<AgreeFriendsMsg> agreeList;
    private AgreeFriendsAdapter agreeAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT>=19){
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_title);
        }
        initUI();
        initDADA();
    }

    /*
     * 获取好友记录
     */
    private void initDADA(){
        // Milliseconds since the epoch. The same string goes into both the sign and the URL, so
        // they must match.
        String time= Long.toString(System.currentTimeMillis());
        // The sign is the MD5 hex of the salt followed by name-value pairs with no separators. For
        // time 123 and token T the input is salt+"devType2page1pageSize10timeStamp123tokenT".
        // Changing a query value in the URL means changing it here too.
        String sign= MD5Util.toHashHexStr(Const.user_msg.getSalt()+"devType2page1pageSize10timeStamp"+time+"token"+Const.user_msg.getToken());
        String url="https://m.campus.example/friends/getFriendRecord?devType=2&timeStamp="+time+"&token="+ Const.user_msg.getToken()+"&sign="+sign+"&page=1&pageSize=10";
        ConnectServices.getServerGetNotice(url,handler);
    }
    private void initUI() {
        setContentView(R.layout.byagree_activity);
        back=(RelativeLayout)findViewById(R.id.back);
        // The back button only closes this screen.
        back.setOnClickListener(this);
        feiList=(ListView)findViewById(R.id.last_times_friends);
    }
    @TargetApi(19)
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
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Only a RESULT_OK return triggers a reload. Cancelled or failed results leave the list as
        // it is.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case Const.VERIFYCODE:
                    // The timestamp and sign are rebuilt here rather than reused, so the request
                    // carries the current time.
                    String time= Long.toString(System.currentTimeMillis());
                    String sign= MD5Util.toHashHexStr(Const.user_msg.getSalt()+"devType2page1pageSize10timeStamp"+time+"token"+Const.user_msg.getToken());
                    String url="https://m.campus.example/friends/getFriendRecord?devType=2&timeStamp="+time+"&token="+ Const.user_msg.getToken()+"&sign="+sign+"&page=1&pageSize=10";
                    ConnectServices.getServerGetNotice(url,handler);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 771: //数据缺失
                    SnackbarUtils.Custom(feiList, "数据缺失,请重试", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    break;
                case 770:
                    SnackbarUtils.Custom(feiList, "退出请重新登录", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    break;
                case 48:
                    SnackbarUtils.Custom(feiList, "接收异常", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    break;
                case 16:
                    SnackbarUtils.Custom(feiList, "网路异常，请稍后操作！", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    break;
                case 23:
                    SnackbarUtils.Custom(feiList, "数据解析错误，请重试", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    break;
                case 774:
                    SnackbarUtils.Custom(feiList, "系统异常,稍后请重试", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    break;
                case 769:
                    SnackbarUtils.Custom(feiList, "签名错误,请重试!", 3000)
                            .backColor(0xFF668899)
                            .radius(16,4,0xFF0000FF).show();
                    break;
                case 772:
                    // msg.obj is cast without a check, so the sender must post an ArrayList of
                    // AgreeFriendsMsg for this code.
                    agreeList=(ArrayList<AgreeFriendsMsg>)msg.obj;
                    // The adapter and listeners are set up once. Later replies only call refresh,
                    // and since the listener reads the agreeList field, which is replaced on each
                    // reply, clicks always index the latest list.
                    if(agreeAdapter==null){
                        agreeAdapter=new AgreeFriendsAdapter(ByagreeFriendsActivity.this,agreeList,handler);
                        feiList.setAdapter(agreeAdapter);
                        feiList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                Bundle msgUser=new Bundle();
                                // Records with type 1 pass the recipient id, and all other types
                                // pass the sender id.
                                if(agreeList.get(i).getType()==1){
                                    msgUser.putInt("id",agreeList.get(i).getRecipient());
                                }else {
                                    msgUser.putInt("id",agreeList.get(i).getSender());
                                }
                                msgUser.putInt("respon",agreeList.get(i).getRespon());
                                msgUser.putString("phone",agreeList.get(i).getPhonenumber());
                                Intent friendsDetial=new Intent(ByagreeFriendsActivity.this,FriendsActivity.class);
                                friendsDetial.putExtras(msgUser);
                                startActivity(friendsDetial);
                            }
                        });
                        feiList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
                            @Override
                            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Returning false leaves the long press unconsumed.
                                return false;
                            }
                        });
                    }else {
                        agreeAdapter.refresh(agreeList);
                    }
                    break;
                case 1024:
                    // Element 0 must parse as an int, or parseInt throws. The array needs at least
                    // two elements.
                    String[] fridMsg= (String[])msg.obj;
                    Bundle msgFrid=new Bundle();
                    msgFrid.putInt("frid",Integer.parseInt(fridMsg[0]));
                    msgFrid.putString("remark",fridMsg[1]);
                    Intent friendsDetial=new Intent(ByagreeFriendsActivity.this,PassVerifyActivity.class);
                    friendsDetial.putExtras(msgFrid);
                    // Started for a result under Const.VERIFYCODE, so a RESULT_OK return reloads
                    // the list in onActivityResult.
                    startActivityForResult(friendsDetial,Const.VERIFYCODE);
                    break;
            }
        }
    };
}
