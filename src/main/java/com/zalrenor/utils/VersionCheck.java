package com.zalrenor.utils;

/**
 * 版本检测
 *
 */
public class VersionCheck {

	public static boolean IsCheckedNewVersion(String web_ver) {
		boolean hasNewVer = false;
		// 分割版本号 a.b.c.d
		String[] midweb = web_ver.split("\\.");// 获取版本字符拼接数组
		if (midweb.length == 4) {
			String[] midloc = "1.0.0.0".split("\\.");// 本地版本 1.0.0, 同为四段
			if (midloc.length == 4) {
				try {
					for (int i = 0; i < 4; i++) {
						// 转换为整型比较
						int locv = Integer.parseInt(midloc[i]);
						int webv = Integer.parseInt(midweb[i]);
						if (webv > locv) {// 服务器版本号高于本地版本号
							hasNewVer = true;
							break;
						} else if (webv < locv) {// 服务器版本号低于本地版本号
							break;
						}
					}
				} catch (NumberFormatException e) {
					// This is reached only before any part compared higher, so it returns false.
					return hasNewVer;
				}
			}
		}
		return hasNewVer;

	}

}
