/*
 * Runs DialogUtil.ShowDialog under Robolectric with a callback that logs each call into calls. The
 * test clicks each button in turn and checks that the click dismisses the dialog and fires the
 * matching callback.
 */
package net.melvero.iqianhe.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import net.melvero.iqianhe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

	private final StringBuilder calls = new StringBuilder();

	private Dialog show(Activity activity) {
		DialogUtil.ShowDialog(new DialogUtil.CallBack() {
			@Override
			public void ok() {
				calls.append("ok ");
			}

			@Override
			public void cancle() {
				calls.append("cancle ");
			}
		}, activity, "确定解除绑定?");
		// ShadowDialog hands back the dialog shown most recently, so each lookup needs a fresh
		// show() before it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void buttonsCloseTheDialogAndCallBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog dialog = show(activity);
		dialog.findViewById(R.id.button1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("cancle ", calls.toString());

		dialog = show(activity);
		dialog.findViewById(R.id.button2).performClick();
		assertFalse(dialog.isShowing());
		// calls keeps growing across both shows, so this check expects both entries in order:
		// button1 gave cancle, then button2 gave ok.
		assertEquals("cancle ok ", calls.toString());
	}
}
