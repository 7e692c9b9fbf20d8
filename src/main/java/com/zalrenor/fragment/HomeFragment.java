/*
 * Shows a home grid of service tiles. When lazyLoad runs, it binds the views, shows the school
 * name from Const.approveMsg, and registers the device push ID with the server if one is known.
 * Every tile listed in onClick opens the same placeholder dialog.
 */
package com.zalrenor.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.CustomDialog;
import com.zalrenor.utils.MD5Util;

public class HomeFragment extends BaseFragment implements View.OnClickListener{
	private TextView univercity;
	private RelativeLayout get_money, re_money, sweep, practice, forjob,
			capacity, school_ser, school_in, school_ton, ser_mon, ser_pick,school_net,
			school_off, square, used,oldbody,merchant,more_ser;
	@Override
	protected int setContentView() {
		return R.layout.fragment_home;
	}

	/**
	 * initUI must run before initDATA, because initDATA writes into univercity, which initUI looks
	 * up.
	 */
	@Override
	protected void lazyLoad() {
		initUI();
		initDATA();
	}

	private void initDATA() {
		univercity.setText(Const.approveMsg.getSname());
		// An empty devicesID skips the request entirely. Otherwise the salt is followed by
		// devType, push_id, timeStamp and token in alphabetical order, and the same time string is
		// sent so the server sees the signed value.
		if (!"".equals(Const.devicesID)){
			String time= Long.toString(System.currentTimeMillis());
			String sign=MD5Util.toHashHexStr(Const.user_msg.getSalt()+"devType2push_id"+Const.devicesID+"timeStamp"+time+"token"+Const.user_msg.getToken());
			ConnectServices.postServerPushId("https://m.campus-app.example/users/setPushDeviceID",Const.devicesID,sign, Const.user_msg.getToken(),time);
		}
	}

	/**
	 * Each tile is looked up by id and routed to this fragment's onClick. A tile bound here but
	 * missing from the switch would do nothing when tapped.
	 */
	private void initUI() {
		univercity=(TextView)findViewById(R.id.get_univercity);
		sweep=(RelativeLayout)findViewById(R.id.sweep);
		sweep.setOnClickListener(this);
		get_money=(RelativeLayout)findViewById(R.id.get_money);
		get_money.setOnClickListener(this);
		re_money=(RelativeLayout)findViewById(R.id.remoney);
		re_money.setOnClickListener(this);
		practice=(RelativeLayout)findViewById(R.id.practice);
		practice.setOnClickListener(this);
		forjob=(RelativeLayout)findViewById(R.id.forjob);
		forjob.setOnClickListener(this);
		capacity=(RelativeLayout)findViewById(R.id.capacity);
		capacity.setOnClickListener(this);
		school_net=(RelativeLayout)findViewById(R.id.school_net);
		school_net.setOnClickListener(this);
		school_in=(RelativeLayout)findViewById(R.id.school_in);
		school_in.setOnClickListener(this);
		ser_mon=(RelativeLayout)findViewById(R.id.ser_mon);
		ser_mon.setOnClickListener(this);
		ser_pick=(RelativeLayout)findViewById(R.id.ser_pick);
		ser_pick.setOnClickListener(this);
		school_ton=(RelativeLayout)findViewById(R.id.school_ton);
		school_ton.setOnClickListener(this);
		school_ser=(RelativeLayout)findViewById(R.id.school_ser);
		school_ser.setOnClickListener(this);
		school_off=(RelativeLayout)findViewById(R.id.school_off);
		school_off.setOnClickListener(this);
		used=(RelativeLayout)findViewById(R.id.used);
		used.setOnClickListener(this);
		square=(RelativeLayout)findViewById(R.id.square);
		square.setOnClickListener(this);
		oldbody=(RelativeLayout)findViewById(R.id.oldbody);
		oldbody.setOnClickListener(this);
		merchant=(RelativeLayout)findViewById(R.id.merchant);
		merchant.setOnClickListener(this);
		more_ser=(RelativeLayout)findViewById(R.id.more_ser);
		more_ser.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All eighteen cases call showDig, and any id not listed falls through the switch with no
		// effect.
		switch (v.getId()){
			case R.id.sweep:
				showDig();
				break;
			case R.id.get_money:
				showDig();
				break;
			case R.id.remoney:
				showDig();
				break;
			case R.id.school_net:
				showDig();
				break;
			case R.id.school_in:
				showDig();
				break;
			case R.id.ser_mon:
				showDig();
				break;
			case R.id.ser_pick:
				showDig();
				break;
			case R.id.school_ton:
				showDig();
				break;
			case R.id.school_ser:
				showDig();
				break;
			case R.id.school_off:
				showDig();
				break;
			case R.id.square:
				showDig();
				break;
			case R.id.used:
				showDig();
				break;
			case R.id.oldbody:
				showDig();
				break;
			case R.id.merchant:
				showDig();
				break;
			case R.id.more_ser:
				showDig();
				break;
			case R.id.practice:
				showDig();
				break;
			case R.id.forjob:
				showDig();
				break;
			case R.id.capacity:
				showDig();
				break;
		}
	}

	/**
	 * Builds a new CustomDialog on each tap, with a title and an under-development notice.
	 */
	private void showDig() {
		new CustomDialog(getActivity()).builder().setTitle("提示").setMsg("正在开发，敬请期待").show();
	}
}
