/*
 * Shows a paged feed of circle posts in a pull-to-refresh list. The first page is requested when
 * the view is first built, and every server reply arrives as a Message on handler. Successful
 * replies are appended to ALLschool_msg, the one list shared by the adapter, the paging logic and
 * the item click handler. Paging sends the timestamp of the last loaded item as dtimeStamp, with 0
 * for the first page.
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

public class FriendsFragment extends Fragment{
	private View friends_view;
	private XListView comment;
	private RelativeLayout loading;
	private CommentAdapter commentAda;
	private ArrayList<SchoolCircleMsg> school_msg;
	/**
	 * Holds every page received since the last pull-to-refresh, and is cleared only in onRefresh.
	 */
	private ArrayList<SchoolCircleMsg> ALLschool_msg=new ArrayList<>();
	/**
	 * Holds the cursor used by the latest load-more request, and is reset to 0 by a refresh.
	 */
	private long refreshTime;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated and the first page is fetched only once per fragment instance.
		// Later calls return the cached view without sending a new request.
		if (friends_view==null){
			friends_view=inflater.inflate(R.layout.fragment_friends,container,false);
			initUI();
			initDATA();
		}
		return friends_view;
	}
	private void initDATA() {
		loading.setVisibility(View.VISIBLE);
		String time= Long.toString(System.currentTimeMillis());
		// The signed text is the salt followed by name+value pairs in alphabetical name order
		// (devType, dtimeStamp, pageSize, timeStamp, token). The same time string must go into
		// both the sign and the URL.
		String sign=MD5Util.toHashHexStr(Const.user_msg.getSalt()+"devType2dtimeStamp0pageSize19timeStamp"+time+"token"+Const.user_msg.getToken());
		String urlpath = "https://m.campus-app.example/dynamic/getcircleInfo"+"?devType=2"+"&timeStamp="+time+"&token="+Const.user_msg.getToken()+
				"&sign="+sign+"&dtimeStamp=0"+"&pageSize=19";
		ConnectServices.getServerGetCircleSchool(urlpath,handler);
	}


	private void initUI() {
		comment=(XListView)friends_view.findViewById(R.id.comment_list);
		loading=(RelativeLayout)friends_view.findViewById(R.id.progress_loading);
	}

	/**
	 * This Handler is bound to the Looper of the thread that creates the fragment. ConnectServices
	 * reports each result through msg.what, and every branch hides the loading spinner.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 16:
					loading.setVisibility(View.GONE);
					SnackbarUtils.Custom(comment,"网路异常，请稍后操作！", 3000).backColor(0xff668899)
							.radius(16,4,Color.BLUE).show();
					break;
				case 48:
					loading.setVisibility(View.GONE);
					SnackbarUtils.Custom(comment,"接收异常", 3000).backColor(0xff668899)
							.radius(16,4,Color.BLUE).show();
					break;
				case 772:
					loading.setVisibility(View.GONE);
					// The reply is appended, never replaced, so a load-more page extends the list
					// that is already shown.
					school_msg=(ArrayList<SchoolCircleMsg>)msg.obj;
					for (int i = 0; i <school_msg.size(); i++) {
						ALLschool_msg.add(school_msg.get(i));
					}
					// The adapter and both listeners are installed only on the first successful
					// reply. Later replies just redraw the same adapter over the grown list.
					if (commentAda==null){
						commentAda=new CommentAdapter(getActivity(),ALLschool_msg,handler);
						comment.setPullLoadEnable(true);
						comment.setAdapter(commentAda);
						comment.setXListViewListener(new XListView.IXListViewListener() {
							@Override
							public void onRefresh() {
								// Clears the shared list before the request, so the new first page
								// is not appended after the old items.
								ALLschool_msg.clear();
								commentAda.refresh(ALLschool_msg);
								refreshTime = 0;
								String time= Long.toString(System.currentTimeMillis());
								String sign=MD5Util.toHashHexStr(Const.user_msg.getSalt()+"devType2dtimeStamp0pageSize19timeStamp"+time+"token"+Const.user_msg.getToken());
								String urlpath = "https://m.campus-app.example/dynamic/getcircleInfo"+"?devType=2"+"&timeStamp="+time+"&token="+Const.user_msg.getToken()+
										"&sign="+sign+"&dtimeStamp=0"+"&pageSize=19";
								ConnectServices.getServerGetCircleSchool(urlpath,handler);
								onLoad();
							}

							@Override
							public void onLoadMore() {
								//上拉刷新
								String time= Long.toString(System.currentTimeMillis());
								// Stops when nothing is loaded, or when the last item is still the
								// previous cursor. Example: after the first page, the last
								// timestamp T differs from refreshTime 0, so a request with
								// dtimeStamp=T is sent. If that adds nothing, the next pull finds
								// refreshTime == T and shows the no-more-data snackbar.
								if(ALLschool_msg.isEmpty() || refreshTime==ALLschool_msg.get(ALLschool_msg.size()-1).getTimeStamp()){
									onLoad();
									SnackbarUtils.Custom(comment,"已经没有更多数据了", 3000).backColor(0xff668899)
											.radius(16,4,Color.BLUE).show();
								}else{
									refreshTime=ALLschool_msg.get(ALLschool_msg.size()-1).getTimeStamp();
									// Uses the same signing order as the first page, with the
									// cursor in place of 0 after dtimeStamp.
									String sign=MD5Util.toHashHexStr(Const.user_msg.getSalt()+"devType2dtimeStamp"+refreshTime+
											"pageSize19timeStamp"+time+"token"+Const.user_msg.getToken());
									String urlpath = "https://m.campus-app.example/dynamic/getcircleInfo"+"?devType=2"+"&timeStamp="+time+"&token="+Const.user_msg.getToken()+
											"&sign="+sign+"&dtimeStamp="+refreshTime+"&pageSize=19";
									ConnectServices.getServerGetCircleSchool(urlpath,handler);
									onLoad();
								}
							}
						});
						comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent conment_detail=new Intent(getActivity(),ConmentDetailActivity.class);
								if (Const.schoolCirMsg!=null){
									Const.schoolCirMsg=null;
								}
								// The list position is one more than the index in ALLschool_msg,
								// so the item is read at position-1. It is stored in the static
								// Const slot before the activity starts.
								Const.schoolCirMsg=ALLschool_msg.get(position-1);
								startActivity(conment_detail);

								//添加访问量
								String time= Long.toString(System.currentTimeMillis());
								// Signs cid, devType, timeStamp and token in alphabetical order.
								// The values passed to postServerAddBrowse must match the values
								// signed here.
								String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt()+"cid"+
										Const.schoolCirMsg.getCid()+"devType2timeStamp"
										+time+"token"+ Const.user_msg.getToken());
								String url = "https://m.campus-app.example/dynamic/increaseBrowsing" + "?devType=2"+
										"&timeStamp="+time+"&token="+ Const.user_msg.getToken()
										+"&sign="+ sign + "&cid="+Const.schoolCirMsg.getCid();
								ConnectServices.postServerAddBrowse("https://m.campus-app.example/dynamic/increaseBrowsing",Integer.toString(Const.schoolCirMsg.getCid()),sign, Const.user_msg.getToken(),time);
							}
						});
					}else {
						commentAda.refresh(ALLschool_msg);
					}
					break;
				case 23:
					loading.setVisibility(View.GONE);
					SnackbarUtils.Custom(comment,"数据解析错误，请重试", 3000).backColor(0xff668899)
							.radius(16,4,Color.BLUE).show();
					break;
				case 774:
					loading.setVisibility(View.GONE);
					SnackbarUtils.Custom(comment,"系统异常,稍后请重试", 3000).backColor(0xff668899)
							.radius(16,4,Color.BLUE).show();
					break;
				case 770:
					loading.setVisibility(View.GONE);
					SnackbarUtils.Custom(comment,"退出请重新登录", 3000).backColor(0xff668899)
							.radius(16,4,Color.BLUE).show();
					break;
				case 771:
					loading.setVisibility(View.GONE);
					SnackbarUtils.Custom(comment,"数据缺失,请重试", 3000).backColor(0xff668899)
							.radius(16,4,Color.BLUE).show();
					break;
				case 769:
					loading.setVisibility(View.GONE);
					SnackbarUtils.Custom(comment,"签名错误,请重试!", 3000).backColor(0xff668899)
							.radius(16,4,Color.BLUE).show();
					break;
				default:
					loading.setVisibility(View.GONE);
					break;
			}
		}
	};
	/**
	 * Ends both the pull-to-refresh and the load-more indicators of the list.
	 */
	private void onLoad() {
		comment.stopRefresh();
		comment.stopLoadMore();
	}
}
