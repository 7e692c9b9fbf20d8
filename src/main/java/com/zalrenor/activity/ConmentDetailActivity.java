/*
 * Shows one circle post with its author, school, text and comment list, and lets the user send a
 * reply to it. All displayed data comes from the shared Const.schoolCirMsg, so that object must be
 * filled before this screen opens. The list adapter and the reply request both report back through
 * the same handler, which shows each known result code as a snackbar. A reply is signed with the
 * user's salt and token, then posted by ConnectServices.
 */
package com.zalrenor.activity;

import android.annotation.TargetApi;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.zalrenor.adapter.CommentDetailAdpter;
import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;
import com.zalrenor.view.CircleImageView;

public class ConmentDetailActivity extends AppCompatActivity implements View.OnClickListener {
	private RelativeLayout back;
	private CircleImageView heading;
	private TextView nick;
	private TextView school;
	private TextView conment_con;
	private ImageView show_img;
	private Button reply;
	private EditText reply_edit; //回复评论的内容
	private ListView onment_detail;
	private VideoView video;
	/**
	 * Receives handler in its constructor, so any message the adapter sends to it is shown by the
	 * same switch as reply results.
	 */
	private CommentDetailAdpter condAdapter;

	private ProgressBar load_loading;
	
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
		initDADA();
	}
	
	private void initDADA(){
		// The spinner is shown and hidden inside this one synchronous method, because the data is
		// already in memory and no request is made here.
		load_loading.setVisibility(View.VISIBLE);
		// Every header field and the list below read Const.schoolCirMsg, so it must be set before
		// this activity starts.
		school.setText(Const.schoolCirMsg.getSchoolName());
		nick.setText(Const.schoolCirMsg.getNick());
		conment_con.setText(Const.schoolCirMsg.getContent());
		// The avatar loads only for a non-empty string; otherwise heading keeps its layout
		// default.
		if(!"".equals(Const.schoolCirMsg.getAvatar())) {
			Glide.with(this).load(Const.schoolCirMsg.getAvatar()).into(heading);
		}
			// The adapter is given the post's own comment list from getArrayList_con, so the rows
			// reflect that object as it was at launch.
			condAdapter = new CommentDetailAdpter(this,Const.schoolCirMsg.getArrayList_con(),handler);
			onment_detail.setAdapter(condAdapter);
		load_loading.setVisibility(View.GONE);
		
		onment_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			
			}
		});
	}
	
	private void initUI(){
		setContentView(R.layout.conment_detail_activity);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		onment_detail = (ListView) findViewById(R.id.conment_detail_list);
		heading = (CircleImageView) findViewById(R.id.head_img);
		school = (TextView) findViewById(R.id.from_school);
		nick = (TextView) findViewById(R.id.user_nick);
		conment_con = (TextView) findViewById(R.id.publish);
		video = (VideoView) findViewById(R.id.video);
		show_img = (ImageView) findViewById(R.id.img_show);
		reply_edit = (EditText) findViewById(R.id.replt_edit); //回复内容填写
		reply = (Button) findViewById(R.id.reply);
		reply.setOnClickListener(this);
		load_loading = (ProgressBar) findViewById(R.id.load_loading);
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
			case R.id.reply:    //回复评论
				String con_msg = reply_edit.getText().toString();
				// Empty input only prompts, and no request is sent.
				if("".equals(con_msg)) {
					SnackbarUtils.Custom(back,"请输入内容",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
				}
				else {
					String time = Long.toString(System.currentTimeMillis());
					// Keys follow the salt in alphabetical order: annex, cid, content, devType,
					// isreply, replyDcid, timeStamp, token. For cid 5, uid 9 and text hi it hashes
					// salt+"annexnullcid5contenthidevType2isreply1replyDcid9timeStamp"+time+"token"+token.
					String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt()+"annexnullcid"+Const.schoolCirMsg.getCid()+
							"content"+con_msg+"devType2isreply1replyDcid"+Const.schoolCirMsg.getUid()+"timeStamp"+time+
							"token"+Const.user_msg.getToken());
					// The arguments repeat the signed values in the same form: cid and uid as
					// decimal text, annex as the literal text "null", and isreply as "1". Any
					// change here must also change the digest above.
					ConnectServices.postServerConOrReply("https://m.campus.example/dynamic/replyComment",handler,
							Integer.toString(Const.schoolCirMsg.getCid()),con_msg,"null",
							"1",Integer.toString(Const.schoolCirMsg.getUid()),sign,Const.user_msg.getToken(),time);
				}
				break;
			default:break;
		}
	}
	
	/**
	 * Built on the main thread during construction, so every code handled here, whether from the
	 * reply request or the adapter, can update views directly.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 770: //下线
					SnackbarUtils.Custom(back,"退出请重新登录",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 769: //签名错误
					SnackbarUtils.Custom(back,"签名错误,请重试!",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 771: //数据缺失
					SnackbarUtils.Custom(back,"数据缺失,请重试",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 16: //提示网络或者服务器异常
					SnackbarUtils.Custom(back,"网路异常，请稍后操作！",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 774: //系统异常
					SnackbarUtils.Custom(back,"系统异常,稍后请重试",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 23: //数据解析异常
					SnackbarUtils.Custom(back,"数据解析错误，请重试",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 48:
					SnackbarUtils.Custom(back,"接收异常",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 773: //更新错误
					SnackbarUtils.Custom(back,"评论失败",3000).backColor(0xff668899)
							.radius(16, 4, 0xff0000ff).show();
					break;
				case 772: //更新成功
					// Success only shows a message. The activity stays open, and reply_edit and
					// the list are not changed.
					SnackbarUtils.Custom(back,"成功",3000).backColor(0xff668899)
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
