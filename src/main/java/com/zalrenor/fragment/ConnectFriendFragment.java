/*
 * Shows the current user's friend list and lets them edit a friend's remark or delete a friend.
 * The first onCreateView inflates the layout and posts a signed fetch request through
 * ConnectServices, passing the shared handler. Replies reach handleMessage as a Message: most
 * codes show an error snackbar, 772 carries the list to bind, and 784 confirms a deletion. A long
 * press on a row opens a sheet; either choice saves the row index in the position field, which the
 * 784 branch and onActivityResult later read. onResume fetches the list again, but only after a
 * first list has arrived.
 */
package com.zalrenor.fragment;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrenor.activity.ByagreeFriendsActivity;
import com.zalrenor.activity.ChangeRemakesActivity;
import com.zalrenor.adapter.MyFriendsAdapter;
import com.zalrenor.bean.Const;
import com.zalrenor.bean.MyFriendsMsg;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.ListDialog;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SnackbarUtils;

import java.util.ArrayList;

public class ConnectFriendFragment extends Fragment implements View.OnClickListener {
    /**
     * Cached root view; because it is kept between onCreateView calls, inflation and the first
     * fetch run once per fragment instance.
     */
    private View cfriend_view;
    private ListView friendList;
    private RelativeLayout loading;
    private RelativeLayout getNoticeFriend;
    private ArrayList<MyFriendsMsg> list_mFri;
    private MyFriendsAdapter myFriendsAdapter;
    /**
     * Index of the row last picked in the long-press sheet; the 784 branch and onActivityResult
     * read it, so it must be set before either request starts.
     */
    private int position;
    /**
     * Becomes true when a list first arrives (772) and gates the refetch in onResume.
     */
    private boolean first = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A later onCreateView returns the cached view without inflating again or sending another
        // fetch.
        if (cfriend_view == null) {
            cfriend_view = inflater.inflate(R.layout.connect_friend, container, false);
            initUI();
            initDATA();
        }
        return cfriend_view;
    }

    private void initDATA() {
        String time = Long.toString(System.currentTimeMillis());
        // The signature is the MD5 hex of the salt followed by each key and value, with keys in
        // alphabetical order; e.g. salt s, time 1000 and token t hash the string
        // sdevType2timeStamp1000tokent.
        String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType"
                + "2"
                + "timeStamp" + time + "token" + Const.user_msg.getToken());
        // The handler is passed so the reply can be delivered to handleMessage below.
        ConnectServices.postServerGetFriends("https://m.campus-app.example/friends/getUserFriends", handler, sign, Const.user_msg.getToken(), time);
    }

    private void initUI() {
        friendList = cfriend_view.findViewById(R.id.comment_list);
        loading = cfriend_view.findViewById(R.id.progress_loading);
        getNoticeFriend = cfriend_view.findViewById(R.id.friends_n);
        // friends_n is the only view given this listener, and onClick handles just that id.
        getNoticeFriend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friends_n:
                Intent agree = new Intent(getActivity(), ByagreeFriendsActivity.class);
                startActivity(agree);
                break;
        }
    }

    /*
      * Handler消息处理
      * */
    public Handler handler = new Handler() {
        // Codes 16, 23, 48 and 769 to 774 other than 772 show an error snackbar, 772 binds a fresh
        // list, and 784 removes the deleted row; any other code only hides the loading view.
        @Override
        public void handleMessage(Message msg) {
            // Hidden first for every code, so a failed or unhandled reply still clears the
            // spinner.
            loading.setVisibility(View.GONE);
            switch (msg.what) {
                // Each error branch shows the same styled snackbar, anchored on the list for 3000
                // ms; only the message text differs.
                case 16:
                    SnackbarUtils.Custom(friendList, "网路异常，请稍后操作！", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 23:
                    SnackbarUtils.Custom(friendList, "数据解析错误，请重试", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 48:
                    SnackbarUtils.Custom(friendList, "接收异常", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 771:
                    SnackbarUtils.Custom(friendList, "数据缺失,请重试", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 770:
                    SnackbarUtils.Custom(friendList, "退出请重新登录", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 769:
                    SnackbarUtils.Custom(friendList, "签名错误,请重试!", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 774:
                    SnackbarUtils.Custom(friendList, "系统异常,稍后请重试", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 772:
                    // friend list received
                    first = true;
                    // The cast fails at once if obj is not an ArrayList, but the element type is
                    // not checked here.
                    list_mFri = (ArrayList<MyFriendsMsg>) msg.obj;
                    // The first delivery builds the adapter and attaches the row listeners. Later
                    // deliveries, from the refetch in onResume, only refresh the existing adapter
                    // with the new list.
                    if (myFriendsAdapter == null) {
                        myFriendsAdapter = new MyFriendsAdapter(getActivity(), list_mFri);
                        friendList.setAdapter(myFriendsAdapter);
                        friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            }
                        });
                        friendList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                new ListDialog(getActivity()).builder()
                                        .setCancelable(true)
                                        .setCanceledOnTouchOutside(true)
                                        .addSheetItem("修改备注", ListDialog.SheetItemColor.Blue,
                                                new ListDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        ConnectFriendFragment.this.position = position;
                                                        Intent changeReamke = new Intent(getActivity(), ChangeRemakesActivity.class);
                                                        Bundle fmsg = new Bundle();
                                                        fmsg.putInt("fid", list_mFri.get(position).getFid());
                                                        // An empty remark falls back to the nickname as the
                                                        // text to edit. A null remark is not equal to "", so
                                                        // it goes to the else branch and is passed on as
                                                        // null.
                                                        if ("".equals(list_mFri.get(position).getRemarks())){
                                                            fmsg.putString("oldmark", list_mFri.get(position).getNick());
                                                        } else {
                                                            fmsg.putString("oldmark", list_mFri.get(position).getRemarks());
                                                        }
                                                        changeReamke.putExtras(fmsg);
                                                        // The reply comes back to onActivityResult under
                                                        // REMAKESCODE.
                                                        startActivityForResult(changeReamke, Const.REMAKESCODE);
                                                    }
                                                })
                                        .addSheetItem("删除该好友", ListDialog.SheetItemColor.Blue,
                                                new ListDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        ConnectFriendFragment.this.position = position;
                                                        String time = Long.toString(System.currentTimeMillis());
                                                        // Same signing scheme with fid added between devType
                                                        // and timeStamp in key order; e.g. fid 7 adds fid7
                                                        // to the hashed string.
                                                        String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt()
                                                                + "devType" + "2" +
                                                                "fid" + list_mFri.get(position).getFid()
                                                                + "timeStamp" + time
                                                                + "token" + Const.user_msg.getToken());
                                                        // The row stays in the list until the handler
                                                        // receives 784.
                                                        ConnectServices.postServerDeleteFriends("https://m.campus-app.example/friends/deleteBuddy", handler,
                                                                Integer.toString(list_mFri.get(position).getFid()), sign, Const.user_msg.getToken()
                                                                , time);
                                                    }
                                                }).show();
                                // Returning false reports the long press as not consumed.
                                return false;
                            }
                        });
                    } else {
                        myFriendsAdapter.refresh(list_mFri);
                    }
                    break;
                case 784:
                    // friend deleted
                    if (list_mFri.size() > 0) {
                        list_mFri.remove(position);
                        myFriendsAdapter.refresh(list_mFri);
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume no list has arrived yet, so initDATA's request is not duplicated.
        // Later resumes reload the list, including returns from the remark editor and
        // ByagreeFriendsActivity.
        if (first) {
            String time = Long.toString(System.currentTimeMillis());
            String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType"
                    + "2"
                    + "timeStamp" + time + "token" + Const.user_msg.getToken());
            ConnectServices.postServerGetFriends("https://m.campus-app.example/friends/getUserFriends", handler, sign, Const.user_msg.getToken(), time);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are applied; any other result leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Const.REMAKESCODE:
                    Bundle remakesBundle = data.getExtras();
                    if (remakesBundle != null) {
                        // The new remark from the remakes extra replaces the one in the row saved
                        // in position. onResume runs after this callback, so the list is also
                        // fetched from the server again.
                        String remake = remakesBundle.getString("remakes");
                        if (list_mFri.size() > 0) {
                            list_mFri.get(position).setRemarks(remake);
                            myFriendsAdapter.refresh(list_mFri);
                        }
                    }
                    break;
            }
        }
    }
}
