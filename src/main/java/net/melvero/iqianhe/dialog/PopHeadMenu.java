/*
 * Shows a full-screen popup with three menu rows over a translucent dark backdrop, and closes it
 * when a touch is released outside the menu block. The caller's single click listener is attached
 * to all three rows, so that listener has to tell them apart by view id. A touch listener on the
 * root view compares each release point with the menu block's edges, which it reads fresh on every
 * event. Because the popup is focusable, it takes input while it is open.
 */
package net.melvero.iqianhe.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import net.melvero.iqianhe.R;

public class PopHeadMenu extends PopupWindow {
	private View mMenuView;
	private RelativeLayout pop_menu_1, pop_menu_2, pop_menu_3;

	public PopHeadMenu(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the width and height set below decide the window size.
		mMenuView = inflater.inflate(R.layout.pop_head_menu, null);
		pop_menu_1 = (RelativeLayout) mMenuView
				.findViewById(R.id.pop_moneyunit_menu_1);
		pop_menu_2 = (RelativeLayout) mMenuView
				.findViewById(R.id.pop_moneyunit_menu_2);
		pop_menu_3 = (RelativeLayout) mMenuView
				.findViewById(R.id.pop_moneyunit_menu_3);
		// 设置按钮监听
		pop_menu_1.setOnClickListener(itemsOnClick);
		// The same listener goes on every row; closing the popup after a choice is left to that
		// listener.
		pop_menu_2.setOnClickListener(itemsOnClick);
		pop_menu_3.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The menu block's four edges are read on each touch, not cached, so they follow
				// the current layout.
				int height = mMenuView.findViewById(R.id.pop_moneyunit_layout)
						.getTop();
				int bottom = mMenuView
						.findViewById(R.id.pop_moneyunit_layout).getBottom();
				int x1 = mMenuView.findViewById(R.id.pop_moneyunit_layout)
						.getLeft();
				int x2 = mMenuView.findViewById(R.id.pop_moneyunit_layout)
						.getRight();

				int y = (int) event.getY();
				int x = (int) event.getX();

				// Only the release decides; down and move events are swallowed without effect. For
				// example, if the block spans y 300 to 700 and x 40 to 680, a release at (100,
				// 120) is above the top and dismisses, while one at (100, 450) is inside and keeps
				// the popup open.
				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (y < height) {
						dismiss();
					}

					if (y > bottom) {
						dismiss();
					}

					if (x < x1) {
						dismiss();
					}

					if (x > x2) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root, so nothing behind the
				// popup reacts to it.
				return true;
			}
		});

	}

}
