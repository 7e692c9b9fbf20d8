package com.zalrenor.collegial;

import android.app.Application;

import org.xutils.x;

/**
 * 应用入口: 初始化xUtils
 */
public class CollegialApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
	}
}
