// Stand-in for Umeng's update SDK and its update server, which no registry here serves. The newest
// version is read from the system properties iqianhe.update.versionCode and
// iqianhe.update.versionName; with no versionCode set, nothing is newer than the app.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/**
	 * Answers synchronously; Umeng's agent asks its server in the background.
	 */
	public static void update(Context context) {
		int newest = Integer.getInteger("iqianhe.update.versionCode", 0);
		int current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		if (newest > current) {
			listener.onUpdateReturned(0, new UpdateResponse(System.getProperty("iqianhe.update.versionName", String.valueOf(newest))));
		} else {
			listener.onUpdateReturned(1, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("最新版本：" + response.version)
				.setPositiveButton("确定", null).show();
	}
}
