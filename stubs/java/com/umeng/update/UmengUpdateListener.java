// Stand-in for Umeng's update SDK, which no registry here serves: told the result of a check.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
