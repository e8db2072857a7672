// Stand-in for Umeng's WeChat share platform, which no registry here serves: adding it changes
// nothing, since the stand-in share service shares to every platform without a host app.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
	}

	public void showCompressToast(boolean show) {
	}

	public void setToCircle(boolean toCircle) {
	}
}
