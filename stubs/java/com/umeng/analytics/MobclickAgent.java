// Stand-in for Umeng's analytics SDK, which no registry here serves: it logs what it is given.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEventValue(Context context, String id, Map<String, String> map, int value) {
		Log.i(TAG, "onEventValue " + id + " " + map + " " + value);
	}
}
