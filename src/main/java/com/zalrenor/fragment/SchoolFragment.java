/*
 * Shows the posts of the user's school as a list that can be pulled to refresh and extended by
 * loading more. The first call to onCreateView inflates the layout, finds the views and sends a
 * signed request for the first page of up to 19 posts. Results and error codes arrive in handler,
 * which shows a snackbar for each error. On success it appends the posts to ALLschool_msg and
 * shows that list. The first success also creates the adapter and attaches the refresh, load-more
 * and item-click listeners. Paging uses the timestamp of the last shown post as a cursor.
 */
package com.zalrenor.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.zalrenor.activity.ConmentDetailActivity;
import com.zalrenor.adapter.CommentAdapter;
import com.zalrenor.bean.Const;
import com.zalrenor.bean.SchoolCircleMsg;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.view.XListView;

import java.util.ArrayList;

public class SchoolFragment extends Fragment{
    private View school_view;
    private XListView comment;
    private CommentAdapter commentAda;
    private RelativeLayout loading;
    /**
     * school_msg holds only the latest page received. ALLschool_msg collects every page shown; it
     * is the list the adapter displays and the list that clicks index into.
     */
    private ArrayList<SchoolCircleMsg> school_msg;
    private ArrayList<SchoolCircleMsg> ALLschool_msg=new ArrayList<>();
    /**
     * Cursor sent by the last load-more, or 0 after a pull refresh. It is compared with the last
     * post's timestamp to detect that no new posts arrived.
     */
    private long refreshTime;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so the layout is inflated and the first page
        // requested only once per fragment instance.
        if (null == school_view) {

                school_view = inflater.inflate(R.layout.fragment_school, container, false);

                // initUI must run first because initDATA shows the loading view it looks up.
                initUI();
                initDATA();
        }
        return school_view;
    }

    private void initDATA() {
        loading.setVisibility(View.VISIBLE);
        String time = Long.toString(System.currentTimeMillis());
        // The sign is the MD5 hex of the salt followed by each parameter name and value, in name
        // order, with no separators. The same time string must go into both sign and URL. A
        // dtimeStamp of 0 requests the first page.
        String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType" + 2 + "dtimeStamp" + 0+"pageSize" + 19+"slcode" + Const.approveMsg.getSchool()+ "timeStamp" + time+ "token" + Const.user_msg.getToken());
        // 获取在学校下的帖子
        String url="https://m.campus-circle.example/dynamic/getcircleInfo?"+"devType="+2+"&timeStamp="+time+"&token="+Const.user_msg.getToken()+"&sign="+sign+"&dtimeStamp="+0+"&pageSize="+19+"&slcode="+Const.approveMsg.getSchool();
        // The reply comes back later as a Message to handler, keyed by its what code.
        ConnectServices.getServerGetCircleSchool(url,handler);
    }

    private void initUI() {
        comment= (XListView) school_view.findViewById(R.id.comment_list);
        loading= (RelativeLayout) school_view.findViewById(R.id.progress_loading);
    }
    /**
     * 接收服务器消息的handler类
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message schmsg) {
            // The spinner is hidden for every reply, whether it succeeded or failed.
            loading.setVisibility(View.GONE);
            switch (schmsg.what) {
                case 16:// 网络异常
                    SnackbarUtils.Custom(comment, "网路异常，请稍后操作！", 3000).backColor(0xFF668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 774:// 系统异常
                    SnackbarUtils.Custom(comment, "系统异常,稍后请重试", 3000).backColor(0xFF668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 23:// 数据解析异常
                    SnackbarUtils.Custom(comment, "数据解析错误，请重试", 3000).backColor(0xFF668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 771:// 数据缺失
                    SnackbarUtils.Custom(comment, "数据缺失,请重试", 3000).backColor(0xFF668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 769:// 签名错误
                    SnackbarUtils.Custom(comment, "签名错误,请重试!", 3000).backColor(0xFF668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 770:// 被移除
                    SnackbarUtils.Custom(comment, "退出请重新登录", 3000).backColor(0xFF668899).radius(16, 4, Color.BLUE).show();
                    break;
                case 48: // 接收异常
                    SnackbarUtils.Custom(comment, "接收异常", 3000).backColor(0xFF668899).radius(16, 4, Color.BLUE).show();
                    break;
                // 收到帖子列表
                case 772:
                    school_msg= (ArrayList<SchoolCircleMsg>) schmsg.obj;
                    // Pages are appended in the order they arrive, so each load-more page follows
                    // the earlier ones.
                    for (int i=0;i<school_msg.size();i++){
                        ALLschool_msg.add(school_msg.get(i));
                    }
                    // The adapter and listeners are set up only on the first success. The adapter
                    // is given ALLschool_msg and handler.
                    if (commentAda==null){
                        commentAda = new CommentAdapter(getActivity(),ALLschool_msg,handler);
                        comment.setPullLoadEnable(true);
                        comment.setAdapter(commentAda);
                        comment.setXListViewListener(new XListView.IXListViewListener() {
                            //刷新
                            @Override
                            public void onRefresh() {
                                // The list is cleared and the cursor reset before the first page
                                // is requested again, so the next 772 reply rebuilds the list from
                                // empty instead of duplicating posts.
                                ALLschool_msg.clear();
                                commentAda.refresh(ALLschool_msg);
                                refreshTime = 0;
                                String time = Long.toString(System.currentTimeMillis());
                                String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType" + 2 + "dtimeStamp" + 0+"pageSize" + 19+"slcode" + Const.approveMsg.getSchool()+ "timeStamp" + time+ "token" + Const.user_msg.getToken());
                                // 获取在学校下的帖子
                                String url="https://m.campus-circle.example/dynamic/getcircleInfo?"+"devType="+2+"&timeStamp="+time+"&token="+Const.user_msg.getToken()+"&sign="+sign+"&dtimeStamp="+0+"&pageSize="+19+"&slcode="+ Const.approveMsg.getSchool();
                                ConnectServices.getServerGetCircleSchool(url,handler);
                                // The indicator is stopped as soon as the request is sent, not
                                // when the reply arrives.
                                onLoad();
                            }
                            //加载
                            @Override
                            public void onLoadMore() {
                                String time = Long.toString(System.currentTimeMillis());
                                //是否已经没有更多的消息
                                if (ALLschool_msg.isEmpty() || refreshTime==ALLschool_msg.get(ALLschool_msg.size()-1).getTimeStamp()){
                                    onLoad();
                                    SnackbarUtils.Custom(comment, "已经没有更多数据了", 3000).backColor(0xFF668899).radius(16, 4, Color.BLUE).show();
                                }else{
                                    // The last post's timestamp becomes the cursor and is
                                    // remembered in refreshTime for the check above.
                                    refreshTime=ALLschool_msg.get(ALLschool_msg.size()-1).getTimeStamp();
                                    // 获取在学校下的帖子
                                    String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType" + 2+"dtimeStamp" + refreshTime+"pageSize" + 19+"slcode" + Const.approveMsg.getSchool()+ "timeStamp" + time + "token" + Const.user_msg.getToken());
                                    String url = "https://m.campus-circle.example/dynamic/getcircleInfo?" + "devType=" + 2 + "&timeStamp=" +time+ "&token=" + Const.user_msg.getToken() + "&sign=" + sign+"&dtimeStamp="+refreshTime+"&pageSize="+19+"&slcode=" + Const.approveMsg.getSchool();
                                    ConnectServices.getServerGetCircleSchool(url,handler);
                                    onLoad();
                                }

                            }
                        });
                        comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //position -1 是listview中该条数据在arrayList中的位置 所以可以拿到cid
                                Intent conment_detail = new Intent(getActivity(),ConmentDetailActivity.class);
                                if (Const.schoolCirMsg!=null){
                                    Const.schoolCirMsg=null;
                                }
                                // Const.schoolCirMsg must be set here, because the browse-count
                                // request below reads the cid from it.
                                Const.schoolCirMsg=ALLschool_msg.get(position-1);
                                startActivity(conment_detail);
                                //增加该帖子的浏览量
                                String time = Long.toString(System.currentTimeMillis());
                                // The browse sign covers cid, devType, timeStamp and token in name
                                // order, after the salt.
                                String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "cid" + Const.schoolCirMsg.getCid() + "devType" + 2+"timeStamp" + time+ "token" + Const.user_msg.getToken());
                                String url_browse = "https://m.campus-circle.example/dynamic/increaseBrowsing?" + "devType=" + 2 + "&timeStamp=" +time+ "&token=" + Const.user_msg.getToken() + "&sign=" + sign+"&cid="+Const.schoolCirMsg.getCid();
                                // The browse count is sent as a POST with cid, sign, token and
                                // time passed separately, and no handler, so its result is not
                                // shown.
                                ConnectServices.postServerAddBrowse("https://m.campus-circle.example/dynamic/increaseBrowsing",Integer.toString(Const.schoolCirMsg.getCid()),sign,Const.user_msg.getToken(),time);

                            }
                        });
                    }else{
                        // Later replies, whether load-more pages or a refreshed first page, only
                        // redraw the adapter with the accumulated list.
                        commentAda.refresh(ALLschool_msg);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 结束下拉刷新和上拉加载
     */
    private void onLoad() {
        comment.stopRefresh();
        comment.stopLoadMore();
    }
}
