/*
 * Reads this app's versionName from PackageManager through a new object per call that keeps only
 * the application context; a failed package lookup yields "" rather than an exception.
 */
package net.melvero.iqianhe.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckVersionUtil {
	private Context context;

	private CheckVersionUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * 每次取当前Context的包信息，不缓存Context
	 */
	public static CheckVersionUtil getInstance(Context context) {
		return new CheckVersionUtil(context);
	}

	/**
	 * 当前应用的versionName
	 */
	public String getAppVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
