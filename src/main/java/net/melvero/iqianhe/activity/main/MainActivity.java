/*
 * Main screen holding two tab fragments in one container, switched by two bottom buttons. onCreate
 * reads the starting tab from the current extra, may launch the gesture unlock screen on top,
 * reuses fragments the system restored by tag, then selects the tab. setTabSelection resets both
 * buttons to their inactive look and hides every existing fragment. It then highlights one button
 * and either adds that tab's fragment on first use or shows it again. The back key sends the task
 * to the background instead of closing the activity.
 */
package net.melvero.iqianhe.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.melvero.iqianhe.Config;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.pattern.UnlockGesturePasswordActivity;
import net.melvero.iqianhe.utils.SPUtils;

/**
 *主页
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	public static MainActivity instance;
	private MainTab01 mTab01;
	private MainTab02 mTab02;
	private LinearLayout mTabBtn1, mTabBtn2;
	private FragmentManager fragmentManager;

	/**
	 * Tab to open first: the current extra if present, else 0; a value other than 0 or 1 hides
	 * both tabs and highlights neither button.
	 */
	int current = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.init(this);
		setContentView(R.layout.fragment_main);
		instance = this;

		Intent intent = getIntent();
		if (intent.hasExtra("current")) {
			current = intent.getIntExtra("current", 0);
		}
		// 从桌面进入且已开启手势密码时，先验证手势密码
		if (Intent.ACTION_MAIN.equals(intent.getAction())
				&& "1".equals(SPUtils.get(this, Config.ISOPENORCLOSE, "").toString())) {
			// Only a launch from the launcher checks the lock; the unlock screen starts on top,
			// and this activity still builds its tabs underneath.
			startActivity(new Intent(this, UnlockGesturePasswordActivity.class));
		}
		initViews();
		initEvents();

		fragmentManager = getSupportFragmentManager();
		// 重建时系统已恢复的页签沿用，不再重复添加
		mTab01 = (MainTab01) fragmentManager.findFragmentByTag("mTab01");
		mTab02 = (MainTab02) fragmentManager.findFragmentByTag("mTab02");
		// Must run after fragmentManager is set, since setTabSelection opens a transaction on it.
		setTabSelection(current);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_tab_bottom_1:
			setTabSelection(0);
			break;
		case R.id.id_tab_bottom_2:
			setTabSelection(1);
			break;
		default:
			break;
		}
	}

	protected void initViews() {


		mTabBtn1 = (LinearLayout) findViewById(R.id.id_tab_bottom_1);
		mTabBtn2 = (LinearLayout) findViewById(R.id.id_tab_bottom_2);

	}

	protected void initEvents() {
		mTabBtn1.setOnClickListener(this);
		mTabBtn2.setOnClickListener(this);

	}

	protected void loadData() {

	}

	@SuppressLint("NewApi")
	private void setTabSelection(int index) {

		// Both buttons go to the inactive look first, so only the chosen one ends up highlighted.
		resetBtn();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding every existing fragment before adding or showing the chosen one leaves only that
		// one visible.
		hideFragments(transaction);

		switch (index) {
		case 0:

			((ImageView) mTabBtn1.findViewById(R.id.btn_tab_bottom_iv1)).setImageResource(R.drawable.icon_01);
			((TextView) mTabBtn1.findViewById(R.id.btn_tab_bottom_tv1)).setTextColor(this.getResources().getColorStateList(R.color.main_bottom_text_color1));

			if (mTab01 == null) {
				mTab01 = new MainTab01();
				// This tag is what findFragmentByTag in onCreate looks up after recreation.
				transaction.add(R.id.id_content, mTab01, "mTab01");
			} else {
				transaction.show(mTab01);
			}

			break;
		case 1:

			((ImageView) mTabBtn2.findViewById(R.id.btn_tab_bottom_iv2)).setImageResource(R.drawable.icon_main_my_red);
			((TextView) mTabBtn2.findViewById(R.id.btn_tab_bottom_tv2)).setTextColor(this.getResources().getColorStateList(R.color.main_bottom_text_color1));

			if (mTab02 == null) {
				mTab02 = new MainTab02();
				transaction.add(R.id.id_content, mTab02, "mTab02");
			} else {
				transaction.show(mTab02);
				// The second tab is told to refresh each time it is shown again, but not on the
				// call that first adds it.
				mTab02.getData();
			}
			break;
		}
		transaction.commit();

	}

	private void resetBtn() {

		((ImageView) mTabBtn1.findViewById(R.id.btn_tab_bottom_iv1)).setImageResource(R.drawable.icon_02);
		((TextView) mTabBtn1.findViewById(R.id.btn_tab_bottom_tv1)).setTextColor(this.getResources().getColorStateList(R.color.main_bottom_text_color2));

		((ImageView) mTabBtn2.findViewById(R.id.btn_tab_bottom_iv2)).setImageResource(R.drawable.icon_main_my_gray);
		((TextView) mTabBtn2.findViewById(R.id.btn_tab_bottom_tv2)).setTextColor(this.getResources().getColorStateList(R.color.main_bottom_text_color2));

	}

	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		if (mTab01 != null) {
			transaction.hide(mTab01);
		}
		if (mTab02 != null) {
			transaction.hide(mTab02);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back moves the whole task to the background and returns true, so this activity is
			// not finished and keeps its tab state.
			moveTaskToBack(true);
		} else {

			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
