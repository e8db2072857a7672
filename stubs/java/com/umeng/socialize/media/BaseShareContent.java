// Stand-in for Umeng's share SDK, which no registry here serves: the content shared to one platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class BaseShareContent {
	public final SHARE_MEDIA media;
	public String shareContent;
	public String title;
	public String targetUrl;
	public UMImage image;

	protected BaseShareContent(SHARE_MEDIA media) {
		this.media = media;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}

	@Override
	public String toString() {
		return media + " title=" + title + " text=" + shareContent + " url=" + targetUrl + " image=" + image.url;
	}
}
