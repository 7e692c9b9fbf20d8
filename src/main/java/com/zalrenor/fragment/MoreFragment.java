/*
 * Shows the profile page. When lazyLoad runs, it binds the views and fills them from
 * Const.user_msg: avatar, sex icon, gold, balance, nickname and signature. Row taps either start
 * an activity or open a placeholder dialog.
 */
package com.zalrenor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrenor.activity.MyAddressActivity;
import com.zalrenor.activity.MyApproveActivity;
import com.zalrenor.activity.MyMsgActivity;
import com.zalrenor.activity.MyPageActivity;
import com.zalrenor.activity.MySettingActivity;
import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.CustomDialog;
import com.zalrenor.view.CircleImageView;

public class MoreFragment extends BaseFragment implements View.OnClickListener{
	private RelativeLayout my_msg,bill, my_page, my_file,approve, adress, custom,own_setting;
	private TextView user_phone, balance_con, gold_con, gift_con,sign;
	private CircleImageView heading;
	private ImageView sex;
	@Override
	protected int setContentView() {
		return R.layout.fragment_more;
	}
	@Override
	protected void lazyLoad() {
		initUI();
		initDATA();
	}

	private void initDATA() {
		// Glide is asked to load only when the avatar string is non-empty. Otherwise heading keeps
		// whatever image the layout gives it.
		if (!"".equals(Const.user_msg.getAvatar()))
		Glide.with(getActivity()).load(Const.user_msg.getAvatar()).into(heading);
		// Sex code 2 shows the female icon. Code 1 and any other value, including 0, show the male
		// icon.
		if (Const.user_msg.getSex() == 1) {
			sex.setImageResource(R.drawable.male);
		} else if (Const.user_msg.getSex() == 2) {
			sex.setImageResource(R.drawable.female);
		} else {
			sex.setImageResource(R.drawable.male);
		}
		gold_con.setText(Const.user_msg.getGold());
		balance_con.setText(Const.user_msg.getBalance());
		// The view named user_phone receives the nickname, not a phone number.
		user_phone.setText(Const.user_msg.getNick());
		sign.setText(Const.user_msg.getSignature());
	}

	private void initUI() {
		bill=(RelativeLayout)findViewById(R.id.bill);
		bill.setOnClickListener(this);
		my_page=(RelativeLayout)findViewById(R.id.mypage);
		my_page.setOnClickListener(this);
		my_file=(RelativeLayout)findViewById(R.id.myfile);
		my_file.setOnClickListener(this);
		approve=(RelativeLayout)findViewById(R.id.approve);
		approve.setOnClickListener(this);
		adress=(RelativeLayout)findViewById(R.id.address);
		adress.setOnClickListener(this);
		custom=(RelativeLayout)findViewById(R.id.custom);
		custom.setOnClickListener(this);
		own_setting=(RelativeLayout)findViewById(R.id.setting);
		own_setting.setOnClickListener(this);
		my_msg=(RelativeLayout)findViewById(R.id.my_msg);
		my_msg.setOnClickListener(this);
		user_phone=(TextView)findViewById(R.id.user_phone);
		gold_con=(TextView)findViewById(R.id.gold_con);
		balance_con=(TextView)findViewById(R.id.balance_con);
		gift_con=(TextView)findViewById(R.id.gift_con);
		heading=(CircleImageView)findViewById(R.id.head_img);
		sex=(ImageView) findViewById(R.id.sex);
		sign=(TextView)findViewById(R.id.sign);
	}

	@Override
	public void onClick(View v) {
		// The custom, bill and myfile rows show the placeholder dialog, and the other rows start
		// their activities. The address screen also gets type 1 in its extras bundle.
		switch (v.getId()){
			case R.id.custom:
				showDig();
				break;
			case R.id.my_msg:
				Intent my_msg=new Intent(getActivity(),MyMsgActivity.class);
				startActivity(my_msg);
				break;
			case R.id.bill:
				showDig();
				break;
			case R.id.mypage:
				Intent my_page=new Intent(getActivity(),MyPageActivity.class);
				startActivity(my_page);
				break;
			case R.id.myfile:
				showDig();
				break;
			case R.id.approve:
				Intent my_approve=new Intent(getActivity(),MyApproveActivity.class);
				startActivity(my_approve);
				break;
			case R.id.address:
				Intent address_activity=new Intent(getActivity(),MyAddressActivity.class);
				Bundle addressData=new Bundle();
				addressData.putInt("type",1);
				address_activity.putExtras(addressData);
				startActivity(address_activity);
				break;
			case R.id.setting:
				Intent own_setting=new Intent(getActivity(),MySettingActivity.class);
				startActivity(own_setting);
				break;
		}
	}
	/**
	 * Shows the same placeholder dialog as HomeFragment.showDig, created anew on each tap.
	 */
	private void showDig() {
		new CustomDialog(getActivity()).builder().setTitle("提示").setMsg("正在开发，敬请期待").show();
	}
}
