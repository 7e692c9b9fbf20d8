/*
 * Lets the user edit their nickname, send it to the server, and return the new name to the calling
 * screen when the server accepts it. onCreate styles the status bar, builds the views and fills
 * the text box from the intent. A save click signs the request with the stored salt and token and
 * passes it to ConnectServices along with handler. Replies arrive at handler as Message codes,
 * each shown as a snackbar; only 772 returns the name and closes the screen.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;

public class ChangeNickActivity extends AppCompatActivity implements View.OnClickListener{
	private RelativeLayout back;
	private Button save_nick;
	private EditText edit_nick;
	/**
	 * Set on each non-empty save click and read back by handler on success, so the result returned
	 * is the text that was submitted, not whatever the box holds later.
	 */
	private String nick_new;  //新名字
	private ProgressBar save_load; //加载进度条
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView in initUI, because Android rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The translucent status flag and its tint exist from API 19, so older devices keep the
		// default bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.color_title);
		}
		// initUI comes first because initDADA writes into edit_nick, which exists only after the
		// layout is set.
		initUI();
		initDADA();
	}
	
	private void initUI(){
		setContentView(R.layout.changenick_activity);
		save_nick = (Button) findViewById(R.id.save_nick);
		save_nick.setOnClickListener(this);
		edit_nick = (EditText) findViewById(R.id.change_nick);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		save_load = (ProgressBar) findViewById(R.id.save_loading);
	}
	
	private void initDADA(){
		// When extras exist, old_nick must be among them because its value is converted with
		// toString; with no extras at all, the box gets a fixed default.
		Bundle getNick = getIntent().getExtras();
		if(getNick != null){
			edit_nick.setText(getNick.get("old_nick").toString());
		}else{
			edit_nick.setText("Saturday");
		}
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
			case R.id.save_nick:
				nick_new = edit_nick.getText().toString();
				// An empty box does nothing: no spinner, no request and no message.
				if(!"".equals(nick_new)){
					save_load.setVisibility(View.VISIBLE);
					String time = Long.toString(System.currentTimeMillis());
					// The digest is the salt followed by key-value pairs in alphabetical key
					// order. For nickname Tom it hashes
					// salt+"devType2nickTomtimeStamp"+time+"token"+token. The same nickname, time
					// and token go into the request, so both must use these locals.
					String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt()+"devType2nick"+nick_new+
							"timeStamp"+time+ "token"+Const.user_msg.getToken());
					ConnectServices.postServerModifyNick("https://m.campus.example/users/changeNcik",handler,
							nick_new,sign,Const.user_msg.getToken(),time);
				}
				break;
			case R.id.back:
				finish();
				break;
			default:break;
		}
	}
	
	/**
	 * Built during construction on the main thread, so its messages are handled there and may
	 * touch views. The spinner is hidden first for every code, unknown ones included.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			save_load.setVisibility(View.GONE);
			switch (msg.what){
				case 770: //下线
					SnackbarUtils.Custom(save_nick,"退出请重新登录",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 769: //签名错误
					SnackbarUtils.Custom(save_nick,"签名错误,请重试!",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 771: //数据缺失
					SnackbarUtils.Custom(save_nick,"数据缺失,请重试",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 16: //提示网络或者服务器异常
					SnackbarUtils.Custom(save_nick,"网路异常，请稍后操作！",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 48:
					SnackbarUtils.Custom(save_nick,"修改失败",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 774: //系统异常
					SnackbarUtils.Custom(save_nick,"系统异常,稍后请重试",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 23: //数据解析异常
					SnackbarUtils.Custom(save_nick,"数据解析异常",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 773: //更新错误
					SnackbarUtils.Custom(save_nick,"修改失败,请重试",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 772: //更新成功
					SnackbarUtils.Custom(save_nick,"修改成功",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					// setResult comes before finish so the caller gets RESULT_OK with the name
					// under the key nick. Every other code keeps the screen open for another try.
					Intent back_data = new Intent();
					back_data.putExtra("nick",nick_new);
					setResult(RESULT_OK,back_data);
					finish();
					break;
				case 775: //数据不规范时，不跳转
					SnackbarUtils.Custom(save_nick,"名称不合法",3000).backColor(0xff668899)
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
