/*
 * Gives fragments a centered short toast; one static Toast built from the application context is
 * reused, so a new message replaces the visible text instead of queuing a second toast.
 */
package net.melvero.iqianhe.activity;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Fragment的抽象类，子类在onCreateView中自己调用initViews、initEvents、loadData
 * */
public abstract class BaseFragment extends Fragment {

	private static Toast mToast = null;
	protected abstract void loadData();
	protected abstract void initViews(View v);
	protected abstract void initEvents();
	public void showToast(String msg) {
		// 网络回调可能在Fragment脱离Activity之后才到
		if (getActivity() == null) {
			return;
		}
		// The first call creates the Toast; later calls reset text, gravity and duration on that
		// same object before showing it again.
		if (mToast == null) {
			mToast = Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(msg);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
}
