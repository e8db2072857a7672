package net.melvero.iqianhe.utils;

import android.util.Log;

public class LogUtil {

	public static void d(String tag, String msg) {
		// msg is often a raw response and may be null
		Log.d(tag, String.valueOf(msg));
	}
}
