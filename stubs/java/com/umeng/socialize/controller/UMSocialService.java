// Stand-in for Umeng's share SDK, which no registry here serves: keeps the content set for each
// platform and "shares" it by logging it and keeping it in lastShare, where a test can read it.
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {
	/** The content of the last share posted, from any service. */
	public static BaseShareContent lastShare;
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);

	public void setShareMedia(BaseShareContent content) {
		contents.put(content.media, content);
	}

	/**
	 * Always reports success (200) at once; Umeng's share can fail or report later.
	 */
	public void postShare(Context context, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		lastShare = contents.get(media);
		Log.i("UMSocialService", "share " + lastShare);
		listener.onComplete(media, 200, new SocializeEntity());
	}

	public SocializeConfig getConfig() {
		return new SocializeConfig();
	}
}
