/*
 * Static helpers that show modal message dialogs through NiftyDialogBuilder. Each one asks for the
 * builder with getInstance, sets black message text, turns cancelling off with
 * isCancelable(false), and plays the Slit entrance effect for 700 ms. Every button handler cancels
 * the dialog itself. The two-button variant then reports the user's choice through the nested
 * CallBack interface.
 */
package net.melvero.iqianhe.utils;

import android.content.Context;
import android.view.View;

import net.melvero.iqianhe.niftydialogeffects.Effectstype;
import net.melvero.iqianhe.niftydialogeffects.NiftyDialogBuilder;

public class DialogUtil {

	/**
	 * Shows a single-button dialog whose button, labelled okString, only closes the dialog.
	 */
	static public void ShowDialogOK(Context context,String message,String okString) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
		dialogBuilder
				.withMessage(message)
				.withMessageColor("#000000")
				.isCancelable(false)
				.withDuration(700)
				.withEffect(Effectstype.Slit)
				.withButton2Text(okString)
				.setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.cancel();
					}
				}).show();
	}
	/**
	 * Shows a confirmation dialog with a cancel (取消) button and a confirm (确定) button. callBack is
	 * first used only when a button is clicked, and it must not be null by then.
	 */
	static public void ShowDialog(final CallBack callBack,Context context,String message) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
		dialogBuilder
				.withMessage(message)
				.withMessageColor("#000000")
				.isCancelable(false)
				.withDuration(700)
				.withEffect(Effectstype.Slit)
				.withButton1Text("取消")
				.withButton2Text("确定")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is closed before the callback runs, so a callback that opens
						// another dialog does so after this one has been dismissed.
						dialogBuilder.cancel();
						callBack.cancle();
					}
				}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.cancel();
				callBack.ok();
			}
		}).show();

	}
	/**
	 * Receives the button choice from ShowDialog; exactly one of ok or cancle is called per click.
	 */
	public interface CallBack{
		void ok();
		void cancle();
	}

}
