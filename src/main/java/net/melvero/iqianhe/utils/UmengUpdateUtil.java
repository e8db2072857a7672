/*
 * Runs a Umeng update check and tells the user the result. It registers a listener on
 * UmengUpdateAgent, then starts the check, and the listener reacts to the returned status.
 */
package net.melvero.iqianhe.utils;

import android.content.Context;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UmengUpdateUtil {

	public static void umUpdate(final Context context) {
		// The listener is registered before update is started at the end of the method, so the
		// check's result reaches it.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                System.out.println("==updateStatus=="+updateStatus);
				
				// Status 0 shows Umeng's update dialog with the returned info. Status 1 shows a
				// toast saying the app is already the latest version, status 2 one saying updates
				// run only on Wi-Fi, and status 3 a timeout toast. Any other status is ignored.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT)
							.show();
					break;
				case 2: // none wifi
					Toast.makeText(context, "没有wifi连接， 只在wifi下更新",
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(context, "超时",
							Toast.LENGTH_SHORT).show();
					break;
					
				}
			}
		});
    
		    UmengUpdateAgent.update(context);
	    
	}
}
