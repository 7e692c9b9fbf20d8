/*
 * Tab for schoolmates that does not load any data yet. When its view is first created it shows a
 * dialog saying the feature is in development, and unlike the groups tab it has no clickable row
 * to reopen it. Its handler turns the shared error codes into snackbars on the list and hides the
 * loading view, but nothing here sends it messages.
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

public class ConnectScmatesFragment extends Fragment {
    private View schmattes_view;
    private ListView matesList;
    private RelativeLayout loading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and the dialog happen only for the first onCreateView of this instance; later
        // calls return the cached view.
        if (schmattes_view==null){
            schmattes_view = inflater.inflate(R.layout.connect_schmates, container, false);
            initUI();
            initDATA();
        }
        return schmattes_view;
    }

    private void initDATA() {
        // No request is made; the only startup action is the in-development dialog.
        showDig();
    }

    private void initUI() {
        matesList = schmattes_view.findViewById(R.id.comment_list);
        // No click listener is attached, so after creation nothing in this fragment shows the
        // dialog again.
        loading= schmattes_view.findViewById(R.id.progress_loading);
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
                    SnackbarUtils.Custom(matesList, "网路异常，请稍后操作！", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 23:
                    SnackbarUtils.Custom(matesList, "数据解析错误，请重试", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 48:
                    SnackbarUtils.Custom(matesList, "接收异常", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 771:
                    SnackbarUtils.Custom(matesList, "数据缺失,请重试", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 770:
                    SnackbarUtils.Custom(matesList, "退出请重新登录", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 769:
                    SnackbarUtils.Custom(matesList, "签名错误,请重试!", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
                case 774:
                    SnackbarUtils.Custom(matesList, "系统异常,稍后请重试", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF)
                            .show();
                    break;
            }
        }
    };

    /**
     * A new CustomDialog is built from the hosting activity on each call, titled with a prompt and
     * carrying the in-development message.
     */
    private void showDig() {
        CustomDialog cd = new CustomDialog(getActivity());
        cd.builder()
                .setTitle("提示")
                .setMsg("正在开发，敬请期待")
                .show();
    }
}
