/*
 * Shows a full-width dialog at the bottom of the screen whose rows are rebuilt on each show. It
 * holds an optional gray title, one black row per item whose click passes its index to the
 * callback, and a blue cancel row that dismisses.
 */
package net.melvero.iqianhe.view.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选项菜单，点第i项回调invoke(i)，点“取消”只关闭菜单
 */
public class ActionSheet {

	/**
	 * Created once and reused by every show call.
	 */
	private Dialog mDialog;
	private LinearLayout mLayout;

	public ActionSheet(Context context) {
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setBackgroundColor(Color.WHITE);
		mDialog.setContentView(mLayout);
		// Gravity and width are set on the window after setContentView so the dialog spans the
		// bottom edge.
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void show(String title, String[] items, final Method.Action1<Integer> onItem) {
		// Rows from an earlier show are dropped first.
		mLayout.removeAllViews();
		// An empty title adds no row; a title row has no click listener.
		if (title.length() > 0) {
			addItem(title, Color.GRAY);
		}
		for (int i = 0; i < items.length; i++) {
			final int index = i;
			addItem(items[i], Color.BLACK).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Choosing an item does not dismiss the sheet; the callback must call hide.
					onItem.invoke(index);
				}
			});
		}
		addItem("取消", Color.BLUE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		mDialog.show();
	}

	private TextView addItem(String text, int color) {
		TextView tv = new TextView(mLayout.getContext());
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		// 48 dp in pixels, for example 96 px at density 2.
		tv.setMinHeight((int) (48 * tv.getResources().getDisplayMetrics().density));
		mLayout.addView(tv);
		return tv;
	}

	public void hide() {
		mDialog.dismiss();
	}
}
