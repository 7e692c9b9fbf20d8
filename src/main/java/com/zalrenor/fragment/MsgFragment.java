/*
 * Shows a contacts page with a three-tab bar (friends, groups, alumni) that swaps child fragments
 * in one container. The friends fragment is placed first with a replace. Later tab taps hide the
 * current fragment and then add or show the chosen one. curFragmentf records the visible fragment,
 * and the page also registers the push device ID when one is known.
 */
package com.zalrenor.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zalrenor.activity.AddfriendsActivity;
import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.MD5Util;

import java.util.ArrayList;

public class MsgFragment extends BaseFragment implements View.OnClickListener {
	private ImageView add_more;
	protected CommonTabLayout mTabLayoutt;
	private ConnectFriendFragment FriendFragment;
	private ConnectGroupFragment GroupFragment;
	private ConnectScmatesFragment ScmatesFragment;
	public Fragment[] mFragments;
	private Fragment curFragmentf;
	/**
	 * The titles and both icon arrays are indexed alongside mFragments. All four must keep the
	 * same order and a length of three, which the loop in initDATA assumes.
	 */
	private String[] mTitles = {"好友", "群组", "校友"};
	private int[] mIconUnselectIds = {
			R.drawable.friends_icon, R.drawable.group_icon,
			R.drawable.school_old_friends_icon};
	private int[] mIconSelectIds = {
			R.drawable.friends_icon,R.drawable.group_icon,
			R.drawable.school_old_friends_icon};
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
	@Override
	protected int setContentView() {
		return R.layout.fragment_msg;
	}

	@Override
	protected void lazyLoad() {
		initUI();
		initDATA();
	}

	private void initUI() {
		add_more=(ImageView)findViewById(R.id.add_more);
		add_more.setOnClickListener(this);
		mTabLayoutt=(CommonTabLayout)findViewById(R.id.friends_spild);
	}

	private void initDATA() {
		FriendFragment=new ConnectFriendFragment();
		GroupFragment=new ConnectGroupFragment();
		ScmatesFragment=new ConnectScmatesFragment();
		mFragments=new Fragment[]{FriendFragment,GroupFragment,ScmatesFragment};
		// Tab position i maps to mFragments[i]: 0 is ConnectFriendFragment, 1 is
		// ConnectGroupFragment and 2 is ConnectScmatesFragment.
		for (int i = 0; i < 3; i++) {
			mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
		}
		mTabLayoutt.setTabData(mTabEntities);
		// Uses the activity's fragment manager with replace, so anything already in frifragment is
		// removed. curFragmentf is then set to the fragment shown first.
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frifragment,FriendFragment).commit();
		curFragmentf=FriendFragment;

		//tablayout点击监听
		mTabLayoutt.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				if (curFragmentf!=null){
					switchContent(curFragmentf,mFragments[position]);
				}else {
					for (int i = 0; i <mFragments.length; i++) {
						if (!mFragments[i].isHidden()){

						}
					}
				}
			}

			@Override
			public void onTabReselect(int position) {

			}
		});
		if (!"".equals(Const.devicesID)){
			String time= Long.toString(System.currentTimeMillis());
			String sign=MD5Util.toHashHexStr(Const.user_msg.getSalt()+"devType2push_id"+Const.devicesID+"timeStamp"+time+"token"+Const.user_msg.getToken());
			ConnectServices.postServerPushId("https://m.campus-app.example/users/setPushDeviceID",Const.devicesID,sign, Const.user_msg.getToken(),time);
		}
	}
	private void switchContent(Fragment from, Fragment to) {
		// Selecting the tab that is already shown does nothing. Otherwise from is hidden, and to
		// is added on first use or shown if already added, so each child instance is kept between
		// switches.
		if (curFragmentf != to) {
			curFragmentf = to;
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			if (!curFragmentf.isAdded()) {
				transaction.hide(from).add(R.id.frifragment, to).commit();
			} else {
				transaction.hide(from).show(to).commit();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.add_more:
				Intent addFriendsActivity=new Intent(getActivity(),AddfriendsActivity.class);
				startActivity(addFriendsActivity);
				break;
		}
	}
}
