// Stand-in for Umeng's share SDK, which no registry here serves: a sign-in handler (none exist here).
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {
	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
