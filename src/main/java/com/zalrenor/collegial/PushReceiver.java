/*
 * Copies the registration ID from each broadcast into the static Const.devicesID, replacing any
 * earlier value; an intent without that extra sets it to null, since getStringExtra returns null
 * for a missing key.
 */
package com.zalrenor.collegial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrenor.bean.Const;

import pushservice.PushClient;

/**
 * 推送注册结果: 保存推送服务分配的设备ID, 首页和联系人页把它发给服务器
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Const.devicesID = intent.getStringExtra(PushClient.EXTRA_REGISTRATION_ID);
	}
}
