/*
 * On process start, initialises xUtils with this Application, then registers the app with the push
 * client.
 */
package com.zalrenor.collegial;

import android.app.Application;

import org.xutils.x;

import pushservice.PushClient;

/**
 * 应用入口: 初始化xUtils, 注册推送
 */
public class CollegialApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		PushClient.register(this);
	}
}
