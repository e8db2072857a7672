// Stand-in for Umeng's share SDK, which no registry here serves: an image given by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
