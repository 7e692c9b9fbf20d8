/*
 * Lets the user set a remark for one friend, send it to the server, and return it to the calling
 * screen on success. onCreate styles the status bar, builds the views, then reads the old remark
 * and the friend id from the intent. A save click checks for input, signs the request and hands it
 * to ConnectServices with handler. handler turns each reply code into a snackbar, and on 772
 * returns newrema with RESULT_OK and closes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;

public class ChangeRemakesActivity extends AppCompatActivity implements View.OnClickListener {
	private RelativeLayout back;
	private EditText remakes;  //备注输入
	private Button save;       //保存提交
	/**
	 * Read from the extra fid and 0 when the intent has no extras. It is used both in the digest
	 * and as the request's id argument.
	 */
	private int fid;           //好友的id
	/**
	 * Copied from the box only on a non-empty save, and returned to the caller by handler on
	 * success.
	 */
	private String newrema;    //新备注
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.color_title);
		}
		initUI();
		// Runs after initUI because it writes into remakes, which is found only once the layout is
		// set.
		initDADA();
	}
	
	private void initDADA(){
		// When extras exist, oldmark must be present because its value is converted with toString.
		// getInt gives 0 if fid is absent.
		Bundle getremake = getIntent().getExtras();
		if(getremake != null){
			remakes.setText(getremake.get("oldmark").toString());
			fid = getremake.getInt("fid");
		}
	}
	
	private void initUI(){
		setContentView(R.layout.change_remakes_activity);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		save = (Button) findViewById(R.id.save_remake);
		save.setOnClickListener(this);
		remakes  = (EditText) findViewById(R.id.change_remakes);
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
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.save_remake:
				String remak = remakes.getText().toString();
				// An empty remark only shows a prompt. Nothing is sent, and newrema keeps its
				// earlier value.
				if("".equals(remak)){
					SnackbarUtils.Custom(save,"请输入备注信息",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
				}
				else{
					newrema = remak;
					String time = Long.toString(System.currentTimeMillis());
					// Pairs follow the salt in alphabetical key order. For fid 12 and remark Amy
					// it hashes salt+"devType2fid12remarksAmytimeStamp"+time+"token"+token. The
					// request sends fid through Integer.toString, so both use the same decimal
					// text.
					String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt()+"devType2fid"+fid+"remarks"+newrema+
							"timeStamp"+time+ "token"+Const.user_msg.getToken());
					ConnectServices.postServerRemakesFriends("https://m.campus.example/friends/setFriendsAlias",
							handler, Integer.toString(fid),newrema,sign,Const.user_msg.getToken(),time);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Created on the main thread with the activity, so replies run there and can show snackbars.
	 * There is no spinner to hide, so each known code maps straight to one message.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 770: //下线
					SnackbarUtils.Custom(save,"退出请重新登录",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 769: //签名错误
					SnackbarUtils.Custom(save,"签名错误,请重试!",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 771: //数据缺失
					SnackbarUtils.Custom(save,"数据缺失,请重试",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 16: //提示网络或者服务器异常
					SnackbarUtils.Custom(save,"网路异常，请稍后操作！",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 48:
					SnackbarUtils.Custom(save,"修改失败",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 774: //系统异常
					SnackbarUtils.Custom(save,"系统异常,稍后请重试",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 23: //数据解析异常
					SnackbarUtils.Custom(save,"数据解析异常",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 773: //更新错误
					SnackbarUtils.Custom(save,"设置失败,请重试",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 772: //更新成功
					SnackbarUtils.Custom(save,"设置成功",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					// setResult must precede finish so the caller receives RESULT_OK with the
					// remark under the key remakes. All other codes leave the screen open.
					Intent back_data = new Intent();
					back_data.putExtra("remakes",newrema);
					setResult(RESULT_OK,back_data);
					finish();
					break;
				case 775: //数据不规范时，不跳转
					SnackbarUtils.Custom(save,"名称不合法",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				default:break;
			}
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
