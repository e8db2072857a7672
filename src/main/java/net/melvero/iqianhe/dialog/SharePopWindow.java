/*
 * Shows a full-screen share popup with two share rows and a cancel button over a translucent dark
 * backdrop. All three views report to the caller's one click listener. The popup is set
 * non-focusable, unlike the head menu. Releasing a touch anywhere lower than the top edge of the
 * share menu block closes it.
 */
package net.melvero.iqianhe.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import net.melvero.iqianhe.R;

public class SharePopWindow extends PopupWindow {
	private Button mBtnCancle;
	private View mMenuView;
	private RelativeLayout pop_menu_friend, pop_menu_circle;

	public SharePopWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_share, null);
		pop_menu_friend = (RelativeLayout) mMenuView
				.findViewById(R.id.dialog_share_layout_frient);
		pop_menu_circle = (RelativeLayout) mMenuView
				.findViewById(R.id.dialog_share_layout_circle);
		mBtnCancle = (Button) mMenuView.findViewById(R.id.dialog_share_bt_cancle);
		// 设置按钮监听
		pop_menu_friend.setOnClickListener(itemsOnClick);
		pop_menu_circle.setOnClickListener(itemsOnClick);
		// Cancel shares the listener too, so closing on cancel is up to the caller.
		mBtnCancle.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体不获取焦点
		this.setFocusable(false);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框下方则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The top edge is read on each touch and compared with the touch's y value.
				int height = mMenuView.findViewById(R.id.dialog_share_menu_layout)
						.getTop();
				int y = (int) event.getY();
				// For example, if the block's top is 900, a release at y 1000 dismisses and a
				// release at y 400 does not; touches above the block never close it.
				if (event.getAction() == MotionEvent.ACTION_UP && y > height) {
					dismiss();
				}
				return true;
			}
		});

	}

}
