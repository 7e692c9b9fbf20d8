/*
 * Tab for groups that does not load any data yet. On first creation, and whenever the group_n row
 * is tapped, it shows a dialog saying the feature is in development. Its handler turns the same
 * error codes used by the friends tab into snackbars on the list and hides the loading view. No
 * code in this fragment sends that handler a message.
 */
package com.zalrenor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrenor.collegial.R;
import com.zalrenor.utils.CustomDialog;
import com.zalrenor.utils.SnackbarUtils;

public class ConnectGroupFragment extends Fragment implements View.OnClickListener {
    private View group_view;
    private ListView groupList;
    private RelativeLayout loading;
    private RelativeLayout group_n;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once per instance, so the dialog appears on first creation but
        // not on later onCreateView calls.
        if (group_view == null) {
            group_view = inflater.inflate(R.layout.connect_group, container, false);
            initUI();
            initDATA();
        }
        return group_view;
    }

    private void initDATA() {
        // No request is made; creating the view only shows the in-development dialog.
        showDig();
    }

    private void initUI() {
        groupList = group_view.findViewById(R.id.comment_list);
        loading = group_view.findViewById(R.id.progress_loading);
        group_n = group_view.findViewById(R.id.group_n);
        // Taps on this row reopen the same dialog through onClick.
        group_n.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_n:
                showDig();
                break;
        }
    }

    /*
      * Handler消息处理
      * */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loading.setVisibility(View.GONE);
            switch (msg.what) {
                case 16:
                    SnackbarUtils.Custom(groupList, "网路异常，请稍后操作！", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 23:
                    SnackbarUtils.Custom(groupList, "数据解析错误，请重试", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 48:
                    SnackbarUtils.Custom(groupList, "接收异常", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 771:
                    SnackbarUtils.Custom(groupList, "数据缺失,请重试", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 770:
                    SnackbarUtils.Custom(groupList, "退出请重新登录", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 769:
                    SnackbarUtils.Custom(groupList, "签名错误,请重试!", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 774:
                    SnackbarUtils.Custom(groupList, "系统异常,稍后请重试", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
            }
        }
    };

    /**
     * A new CustomDialog is built and shown on each call, so repeated taps open a fresh dialog
     * each time.
     */
    private void showDig() {
        CustomDialog cd = new CustomDialog(getActivity());
        cd.builder()
                .setTitle("提示")
                .setMsg("正在开发，敬请期待")
                .show();
    }

}
