/*
 * Shows the user's campus-circle posts as a paged list loaded from the server, with
 * pull-to-refresh, load-more, tap to open a post and long-press to delete it. onCreate builds the
 * views and sends the first signed page request. ConnectServices delivers each reply to handler.
 * handler shows a snackbar for each error code, or on code 772 appends the page to ALLschool_msg.
 * The adapter and all list listeners are created on the first successful page only; later pages
 * just refresh the adapter. Paging follows the timestamp of the last loaded post, kept in
 * refreshTime, and a confirmed delete's index waits in position until the server answers.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalrenor.adapter.CommentAdapter;
import com.zalrenor.bean.Const;
import com.zalrenor.bean.SchoolCircleMsg;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.CustomDialog;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;
import com.zalrenor.view.XListView;

import java.util.ArrayList;

public class MyPageActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout back;
    private XListView my_list;
    private ProgressBar loading;
    /**
     * Holds only the page from the most recent 772 reply. ALLschool_msg below accumulates every
     * page and is the list the adapter shows, so list click positions index into it.
     */
    private ArrayList<SchoolCircleMsg> school_msg;
    private ArrayList<SchoolCircleMsg> ALLschool_msg = new ArrayList<>();
    /**
     * Stays null until the first successful page arrives. handler uses that null check to wire up
     * the adapter and listeners exactly once.
     */
    private CommentAdapter commentAda;
    /**
     * Timestamp of the last post a load-more was requested after; 0 means start from the newest.
     * onLoadMore compares it with the current last post to tell that the previous request added
     * nothing.
     */
    private  long refreshTime;
    /**
     * Index into ALLschool_msg of the post whose delete was confirmed. It is written in the
     * dialog's positive button and read when code 784 arrives.
     */
    private  int position;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which initUI calls, or the window feature cannot be
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On KitKat and later the status bar is made translucent, and a tint view colours the area
        // behind it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_title);// 通知栏所需颜色
        }
        // initUI has to come first: initDADA shows the loading bar that initUI looks up.
        initUI();
        initDADA();
    }

    /**
     * Sends the first page request. The sign is the MD5 hex of the salt followed by each parameter
     * name and value, with names in alphabetical order. For example, salt s, time T, token k and
     * uid 5 hash "sdevType2dtimeStamp0pageSize19timeStampTtokenkuid5". dtimeStamp 0 asks for the
     * newest posts, 19 at a time.
     */
    private void initDADA() {

        loading.setVisibility(View.VISIBLE);
        // One millisecond string feeds both the sign and the URL, so the two carry the same value.
        long timeV = System.currentTimeMillis();
        String timeStamp = Long.toString(timeV);
        String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() +"devType" + 2 + "dtimeStamp" + 0 + "pageSize" + 19 + "timeStamp" + timeStamp + "token" + Const.user_msg.getToken() + "uid" + Const.user_msg.getSer_id());
        String url = "https://m.campusapp.example/dynamic/getcircleInfo" + "?devType=" + 2 + "&timeStamp=" + timeStamp + "&token=" + Const.user_msg.getToken() + "&sign=" + sign + "&dtimeStamp=" + 0 + "&pageSize=" + 19 + "&uid=" + Const.user_msg.getSer_id();
        // The reply arrives later on handler, which hides the loading bar for every message it
        // gets.
        ConnectServices.getServerGetCircleSchool(url, handler);
    }

    /**
     * Only back gets a click listener here; the list's listeners are attached in handler after the
     * first page loads.
     */
    private void initUI() {
        setContentView(R.layout.my_page_activity);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        my_list = (XListView) findViewById(R.id.my_page_list);
        loading=(ProgressBar) findViewById(R.id.load_loading);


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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Stops the XListView's refresh and load-more indicators. Callers run it right after sending a
     * request, not when the reply comes.
     */
    private void onLoad() {
        my_list.stopRefresh();
        my_list.stopLoadMore();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity. Every message first hides the loading bar, then is dispatched on
     * msg.what.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            loading.setVisibility(View.GONE);
            switch (msg.what) {
                // Codes 16, 23, 48 and 769 to 774 only show a snackbar anchored on the back view;
                // the list is left as it is.
                case 16:
                    SnackbarUtils.Custom(back, "网路异常，请稍后操作！", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                    break;
                case 23:
                    SnackbarUtils.Custom(back, "数据解析错误，请重试", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                    break;
                case 48:
                    SnackbarUtils.Custom(back, "接收异常", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                    break;
                case 771:
                    SnackbarUtils.Custom(back, "数据缺失,请重试", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                    break;
                case 770:
                    SnackbarUtils.Custom(back, "退出请重新登录", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                    break;
                case 769:
                    SnackbarUtils.Custom(back, "签名错误,请重试!", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                    break;
                case 774:
                    SnackbarUtils.Custom(back, "系统异常,稍后请重试", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                    break;
                case 772:
                    // msg.obj is expected to be an ArrayList of posts. It is appended in order, so
                    // an empty page leaves ALLschool_msg unchanged.
                    school_msg = (ArrayList<SchoolCircleMsg>) msg.obj;
                    for (int i=0;i<school_msg.size();i++){
                        ALLschool_msg.add(school_msg.get(i));
                    }
                    // First successful page: create the adapter over the shared ALLschool_msg and
                    // attach the refresh, load-more, click and long-click handlers.
                    if (commentAda==null){
                        commentAda = new CommentAdapter(MyPageActivity.this, ALLschool_msg, handler);
                        my_list.setAdapter(commentAda);
                        my_list.setPullLoadEnable(true);
                        my_list.setAdapter(commentAda);
                        my_list.setXListViewListener(new XListView.IXListViewListener() {
                            @Override
                            public void onRefresh() {
                                // Empties the accumulated list and shows it empty at once. It then
                                // resets refreshTime to 0 and requests the newest page exactly as
                                // initDADA does.
                                ALLschool_msg.clear();
                                commentAda.refresh(ALLschool_msg);
                                refreshTime = 0;
                                long timeV = System.currentTimeMillis();
                                String timeStamp = Long.toString(timeV);
                                String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() +"devType" + 2 + "dtimeStamp" + 0 + "pageSize" + 19 + "timeStamp" + timeStamp + "token" + Const.user_msg.getToken() + "uid" + Const.user_msg.getSer_id());
                                String url = "https://m.campusapp.example/dynamic/getcircleInfo" + "?devType=" + 2 + "&timeStamp=" + timeStamp + "&token=" + Const.user_msg.getToken() + "&sign=" + sign + "&dtimeStamp=" + 0 + "&pageSize=" + 19 + "&uid=" + Const.user_msg.getSer_id();
                                ConnectServices.getServerGetCircleSchool(url, handler);
                                onLoad();
                            }

                            @Override
                            public void onLoadMore() {
                                long timeV = System.currentTimeMillis();
                                String timeStamp = Long.toString(timeV);
                                // Stops when nothing is loaded or when the last post's timestamp
                                // still equals refreshTime, meaning the previous load-more
                                // appended nothing. Example: last post time 500 and refreshTime 0
                                // sends dtimeStamp 500 and sets refreshTime to 500. If that page
                                // is empty, the next load-more finds 500 equal and shows the
                                // no-more-data snackbar.
                                if (ALLschool_msg.isEmpty() || refreshTime==ALLschool_msg.get(ALLschool_msg.size()-1).getTimeStamp()){
                                    onLoad();
                                    SnackbarUtils.Custom(my_list, "已经没有更多数据了", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                                }else {
                                    // Recorded before sending, so the next call can compare
                                    // against it.
                                    refreshTime=ALLschool_msg.get(ALLschool_msg.size()-1).getTimeStamp();
                                    // Same signing scheme as the first page, but dtimeStamp is the
                                    // last post's timestamp, so the server returns the page after
                                    // it.
                                    String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() +"devType" + 2 + "dtimeStamp" + refreshTime + "pageSize" + 19 + "timeStamp" + timeStamp + "token" + Const.user_msg.getToken() + "uid" + Const.user_msg.getSer_id());
                                    String url = "https://m.campusapp.example/dynamic/getcircleInfo" + "?devType=" + 2 + "&timeStamp=" + timeStamp + "&token=" + Const.user_msg.getToken() + "&sign=" + sign + "&dtimeStamp=" + refreshTime + "&pageSize=" + 19 + "&uid=" + Const.user_msg.getSer_id();
                                    ConnectServices.getServerGetCircleSchool(url, handler);
                                    onLoad();
                                }

                            }
                        });
                        my_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                                // Clicks are shifted by one for the header, like long clicks. The
                                // chosen post is passed to the detail screen through
                                // Const.schoolCirMsg rather than intent extras, so it must be set
                                // before startActivity.
                                Intent conment_detail = new Intent(MyPageActivity.this, ConmentDetailActivity.class);
                                if (Const.schoolCirMsg!=null){
                                    Const.schoolCirMsg=null;
                                }
                                Const.schoolCirMsg=ALLschool_msg.get(position-1);
                                startActivity(conment_detail);
                                long timeV = System.currentTimeMillis();
                                String timeStamp = Long.toString(timeV);
                                // The browse-count sign covers cid, devType, timeStamp and token
                                // in alphabetical order.
                                String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() +"cid" + Const.schoolCirMsg.getCid() + "devType" + 2 + "timeStamp" + timeStamp+"token"+ Const.user_msg.getToken());
                                String url = "https://m.campusapp.example/dynamic/increaseBrowsing"+"?devType=" + 2 + "&timeStamp=" + timeStamp + "&token=" + Const.user_msg.getToken() + "&sign=" + sign+"&cid="+Const.schoolCirMsg.getCid();
                                // Posts the browse increase with cid, sign, token and time as
                                // separate fields. No handler is passed, so its result is never
                                // shown here.
                                ConnectServices.postServerAddBrowse("https://m.campusapp.example/dynamic/increaseBrowsing", Integer.toString(Const.schoolCirMsg.getCid()), sign, Const.user_msg.getToken(), timeStamp);
                            }
                        });
                        my_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view1, final int position, long id) {
                                // Deletion only starts from the confirm button; the cancel button
                                // does nothing.
                                new CustomDialog(MyPageActivity.this).builder().setTitle("提示")
                                        .setMsg("删除校园圈?")
                                        .setPositiveButton("是", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // list positions are shifted by one for the header view
                                                MyPageActivity.this.position =position - 1;
                                                // Shown here and hidden by handler when the delete
                                                // reply arrives.
                                                loading.setVisibility(View.VISIBLE);
                                                long timeV = System.currentTimeMillis();
                                                String timeStamp = Long.toString(timeV);
                                                // The sign uses the post's own uid and cid, not the
                                                // current user's uid.
                                                String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() +"cid" + ALLschool_msg.get(position - 1).getCid() + "devType" + 2 + "timeStamp" + timeStamp + "token" + Const.user_msg.getToken() + "uid" + ALLschool_msg.get(position - 1).getUid());
                                                String URL = "https://m.campusapp.example/dynamic/" + "203.0.113.6:80" + "/dynamic/removeCircleInfo";
                                                ConnectServices.postServerDeleteCircleSchool(URL, handler, Integer.toString(ALLschool_msg.get(position - 1).getUid()), Integer.toString(ALLschool_msg.get(position - 1).getCid()), sign, Const.user_msg.getToken(), timeStamp);
                                            }
                                        }).setNegativeButton("否", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).show();


                                return true;//长按已处理, 不再打开详情
                            }
                        });

                    }else {
                        // Later pages: the adapter already wraps ALLschool_msg, so refreshing
                        // redraws it with the appended posts.
                        commentAda.refresh(ALLschool_msg);
                    }
                    break;
                case 784:
                    SnackbarUtils.Custom(back, "已去除该校园圈", 3000).backColor(-10057575).radius(16, 4, -16776961).show();
                    // Removes by the saved index. That index must still point at the same post, so
                    // a refresh or load-more that lands between confirm and reply changes which
                    // post is removed.
                    ALLschool_msg.remove(position);
                    commentAda.refresh(ALLschool_msg);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
