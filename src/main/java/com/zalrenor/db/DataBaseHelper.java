/*
 * Keeps one static xUtils DaoConfig for the database file collegial.db at version 1, built at
 * class load; getDaoConfig returns that same object on every call.
 */
package com.zalrenor.db;

import org.xutils.DbManager;

/**
 * 本地数据库(config_msg, user_msg)
 */
public class DataBaseHelper {
	private static final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
			.setDbName("collegial.db")
			.setDbVersion(1);

	public static DbManager.DaoConfig getDaoConfig() {
		return daoConfig;
	}
}
