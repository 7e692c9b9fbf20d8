/*
 * Loads and shows a paged list of circle posts with pull-to-refresh and load-more. The first
 * onCreateView inflates the layout, binds the list and the spinner, and sends a signed
 * getcircleInfo request for the first page, whose reply reaches handler as a Message. On the first
 * list reply, handler builds the adapter over ALLschool_msg and attaches listeners that refresh,
 * fetch the next page from the refreshTime cursor, or open a post. Any later list reply only
 * appends and redraws.
 */
package com.zalrenor.fragment;

import android.content.Intent;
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

public class ProvinceFragment extends Fragment {
    /**
     * Cached root view; while it is set, onCreateView reuses it and sends no new request.
     */
    private View province_view;
    private CommentAdapter commentAda;
    private XListView comment;
    private ArrayList<SchoolCircleMsg> school_msg;
    /**
     * Grows with every list reply and is emptied only by a pull-to-refresh; the adapter, the
     * load-more cursor and item clicks all read it.
     */
    private ArrayList<SchoolCircleMsg> ALLschool_msg=new ArrayList<SchoolCircleMsg>();
    private RelativeLayout loading;
    /**
     * Holds the dtimeStamp of the last load-more, or 0 after refresh; equality with the last
     * item's timestamp means the previous page brought nothing new.
     */
    private long refreshTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning to this tab reuses the tree and its loaded items rather than fetching page one
        // again.
        if(province_view==null) {
            province_view = inflater.inflate(R.layout.fragment_province, container, false);
            initUI();
            initDATA();
        }
        return province_view;
    }

    private void initDATA() {
        loading.setVisibility(View.VISIBLE);
        // The same time value is used in args and in url; if they came from separate calls, the
        // signed and the sent timestamps could differ.
        String time=Long.toString(System.currentTimeMillis());
        //sign=MD5(salt+“devType”+devType+“dtimeStamp”+dtimeStamp+“pageSize”+pageSize+“timeStamp”+timeStamp+“token”+token)
        String args=Const.user_msg.getSalt()+"devType"+2+"dtimeStamp"+0+"pageSize"+19+"timeStamp"+time+"token"+Const.user_msg.getToken();
        // MD5Util returns the hex digest of args; the sign is sent as the sign query parameter.
        String sign= MD5Util.toHashHexStr(args);
        // First page: dtimeStamp 0 with pageSize 19. The reply is delivered to handler.
        String url="https://m.circle-app.example/dynamic/getcircleInfo?devType=2&timeStamp="+time+"&token="+Const.user_msg.getToken()+"&sign="+sign+"&dtimeStamp="+0+"&pageSize="+19;
        //通知服务器到msg的value里
        ConnectServices.getServerGetCircleSchool(url,handler);

    }

    /**
     * Binds the two views that initDATA and handleMessage use, so it runs before the first
     * request.
     */
    private void initUI() {
        comment= (XListView) province_view.findViewById(R.id.comment_list);
        loading = (RelativeLayout) province_view.findViewById(R.id.progress_loading);
    }
    /**
     * A single handler serves the first load, refresh, load-more and the adapter it is handed to.
     * Each reply appends to or redraws the one shared list.
     */
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message code, so the spinner never stays up after a reply.
            loading.setVisibility(View.GONE);
            // The error codes differ only in snackbar text. None of them changes the list, so
            // earlier pages stay visible after a failed request.
            switch (msg.what){
                case 48:
                    //接收异常
                    SnackbarUtils.Custom(comment,"接收异常",3000)
                            .backColor(0xff668899)
                            .radius(16,4,0xff0000ff)
                            .show();
                    break;
                case 23:
                    //数据解析错误，请重试
                    SnackbarUtils.Custom(comment,"数据解析错误，请重试",3000)
                            .backColor(0xff668899)
                            .radius(16,4,0xff0000ff)
                            .show();
                    break;
                case 770:
                    //退出请重新登录
                    SnackbarUtils.Custom(comment,"退出请重新登录",3000)
                            .backColor(0xff668899)
                            .radius(16,4,0xff0000ff)
                            .show();
                    break;
                case 769:
                    //签名错误,请重试
                    SnackbarUtils.Custom(comment,"签名错误,请重试!",3000)
                            .backColor(0xff668899)
                            .radius(16,4,0xff0000ff)
                            .show();
                    break;
                case 771://数据缺失
                    //数据缺失,请重试
                    SnackbarUtils.Custom(comment,"数据缺失,请重试",3000)
                            .backColor(0xff668899)
                            .radius(16,4,0xff0000ff)
                            .show();
                    break;
                case 16:
                    //网路异常，请稍后操作！
                    SnackbarUtils.Custom(comment,"网路异常，请稍后操作！",3000)
                            .backColor(0xff668899)
                            .radius(16,4,0xff0000ff)
                            .show();
                    break;
                case 774://系统异常
                    //系统异常,稍后请重试
                    SnackbarUtils.Custom(comment,"系统异常,稍后请重试",3000)
                            .backColor(0xff668899)
                            .radius(16,4,0xff0000ff)
                            .show();
                    break;
                case 772://服务器返回
                    // msg.obj must be an ArrayList of SchoolCircleMsg for code 772; the cast is
                    // unchecked and fails with ClassCastException on anything else.
                    school_msg = (ArrayList<SchoolCircleMsg>) msg.obj;
                    // Items are added in reply order after the existing ones. Example: 19 loaded,
                    // and a load-more returning 19 more gives 38.
                    for (int i = 0; i < school_msg.size(); i++) {
                        ALLschool_msg.add(school_msg.get(i));
                    }
                    // Only the first list reply sets up the adapter and listeners; replies before
                    // that are errors and leave the list without gesture handlers.
                    if (commentAda == null) {
                        commentAda = new CommentAdapter(getActivity(), ALLschool_msg, handler);
                        comment.setPullLoadEnable(true);
                        //设置适配器
                        comment.setAdapter(commentAda);
                        //设置comment下拉刷新回调事件侦听器
                        comment.setXListViewListener(new XListView.IXListViewListener() {
                            @Override
                            public void onRefresh() {
                                // Refresh empties the list on screen at once and resets the cursor
                                // before asking for page one again.
                                ALLschool_msg.clear();
                                commentAda.refresh(ALLschool_msg);
                                refreshTime = 0;
                                //发送请求服务器
                                String time = Long.toString(System.currentTimeMillis());
                                String args = Const.user_msg.getSalt() + "devType" + 2 + "dtimeStamp" + 0 + "pageSize" + 19 + "timeStamp" + time + "token" + Const.user_msg.getToken();
                                String sign = MD5Util.toHashHexStr(args);
                                String url = "https://m.circle-app.example/dynamic/getcircleInfo?devType=" + 2 + "&timeStamp=" + time + "&token=" + Const.user_msg.getToken() + "&sign=" + sign + "&dtimeStamp=" + 0 + "&pageSize=" + 19;
                                //通知服务器到msg的value里
                                ConnectServices.getServerGetCircleSchool(url, handler);
                                // The indicators stop as soon as the request is sent; the data
                                // arrives later in handleMessage.
                                onLoad();
                            }

                            @Override
                            public void onLoadMore() {
                                String time = Long.toString(System.currentTimeMillis());
                                // Stops when the list is empty or the last item still has the
                                // timestamp used by the previous load-more. Example: the last item
                                // has timestamp T; load-more sends T; if nothing comes back, the
                                // next pull sees T equal to refreshTime and shows the no-more-data
                                // snackbar.
                                if (ALLschool_msg.isEmpty() || refreshTime == ALLschool_msg.get(ALLschool_msg.size() - 1).getTimeStamp()) {
                                    onLoad();
                                    SnackbarUtils.Custom(comment, "已经没有更多数据了", 3000)
                                            .backColor(0xff668899)
                                            .radius(16, 4, 0xff0000ff)
                                            .show();
                                } else {
                                    // The cursor is set before the request is sent, so the next
                                    // load-more compares against the value sent now.
                                    refreshTime = ALLschool_msg.get(ALLschool_msg.size() - 1).getTimeStamp();
                                    // The long refreshTime is signed and sent as the same decimal
                                    // text, keeping args and url in step.
                                    String args = Const.user_msg.getSalt() + "devType" + 2 + "dtimeStamp" +refreshTime + "pageSize" + 19 + "timeStamp" + time + "token" + Const.user_msg.getToken();
                                    String sign = MD5Util.toHashHexStr(args);
                                    String url = "https://m.circle-app.example/dynamic/getcircleInfo?devType=" + 2 + "&timeStamp=" + time + "&token=" + Const.user_msg.getToken() + "&sign=" + sign + "&dtimeStamp=" +refreshTime + "&pageSize=" + 19;
                                    //通知服务器到msg的value里
                                    ConnectServices.getServerGetCircleSchool(url, handler);
                                    onLoad();
                                }
                            }
                        });
                        comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent conment_detail = new Intent(getActivity(), ConmentDetailActivity.class);
                                // The list position is one higher than the data index, so position
                                // 1 maps to ALLschool_msg element 0.
                                int index = position - 1;
                                if (Const.schoolCirMsg != null)
                                    Const.schoolCirMsg = null;
                                // The chosen post is passed through the static Const.schoolCirMsg,
                                // not the Intent, so it is set before the activity starts.
                                Const.schoolCirMsg = ALLschool_msg.get(index);
                                startActivity(conment_detail);
                                //添加浏览次数
                                String time = Long.toString(System.currentTimeMillis());
                                // Signs cid, devType, timeStamp and token with the user's salt, in
                                // that order.
                                String args = Const.user_msg.getSalt()+"cid" + Const.schoolCirMsg.getCid() + "devType" + 2 + "timeStamp" + time + "token" + Const.user_msg.getToken();
                                String sign = MD5Util.toHashHexStr(args);
                                String url = "https://m.circle-app.example/dynamic/increaseBrowsing?" + "devType=" + 2 + "&timeStamp=" + time + "&token=" + Const.user_msg.getToken() + "&sign=" + sign + "&cid=" + Const.schoolCirMsg.getCid();
                                // Reports the view with cid, sign, token and time as separate
                                // arguments; time must be the same string that went into the
                                // signature.
                                ConnectServices.postServerAddBrowse("https://m.circle-app.example/dynamic/increaseBrowsing", Integer.toString(Const.schoolCirMsg.getCid()), sign, Const.user_msg.getToken(), time);

                            }
                        });
                    } else {
                        // With the adapter in place, a reply only redraws it over the grown list.
                        commentAda.refresh(ALLschool_msg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by refresh and load-more to end both list animations, including when there is no more
     * data.
     */
    private void onLoad() {
        comment.stopRefresh();
        comment.stopLoadMore();
    }
}
