// Stand-in for Umeng's share SDK, which no registry here serves: the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Umeng's own enum lists many more platforms.
	 */
	WEIXIN, WEIXIN_CIRCLE
}
