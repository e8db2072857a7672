/*
 * Runs the account-security screen: a row that opens the password change screen, a checkbox that
 * mirrors a stored gesture-lock flag, and a gesture-change row shown only while that flag is on.
 * The checkbox state and the row's visibility are set only by loadData, which reads the
 * "isopenorclose" preference. This class never writes that flag. Ticking or unticking the box
 * launches a guide screen or an unlock screen for a result, and onActivityResult reads the flag
 * again. onCreate runs initViews before loadData and initEvents, because both of those use the
 * views it looks up.
 */
package net.melvero.iqianhe.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseActivity;
import net.melvero.iqianhe.activity.pattern.GuideGesturePasswordActivity;
import net.melvero.iqianhe.activity.pattern.StartCreatGesturePasswordActivity;
import net.melvero.iqianhe.activity.pattern.UnlockGesturePasswordActivity;
import net.melvero.iqianhe.utils.SPUtils;

public class SafeActivity extends BaseActivity implements View.OnClickListener {
	// 标题栏
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;

	private RelativeLayout mLayoutChangePw;
	private RelativeLayout mLayoutSsOpen;
	private RelativeLayout mLayoutSsChange;
	private CheckBox mBtnSs;

	String Xxtype;

	/**
	 * Points at the most recently created SafeActivity; it is assigned in onCreate and is static,
	 * so code outside this screen can reach it.
	 */
	public static SafeActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe);
		instance = this;
		initViews();
		loadData();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;

		case R.id.safe_layout_change_pw:
			Intent intent = new Intent(SafeActivity.this,
					ChangePwActivity.class);
			startActivity(intent);
			break;

		case R.id.safe_layout_change_shousi:
			Intent intentsi = new Intent(SafeActivity.this,
					StartCreatGesturePasswordActivity.class);
			startActivity(intentsi);
			break;

		// CheckBox toggles itself before its click listener runs, so isChecked already shows the
		// new state: checked means the user is turning the gesture lock on, unchecked means
		// turning it off.
		case R.id.change_gestrue_tb:
			if (mBtnSs.isChecked()) {
				Intent guiintent = new Intent(SafeActivity.this,
						GuideGesturePasswordActivity.class);
				startActivityForResult(guiintent, 20);
				// This runs right after the launch, before the started screen can change the flag,
				// so the switch is reset to the stored state until the started screen returns
				// (onActivityResult reads it again).
				loadData();
			} else {
				Intent i = new Intent(SafeActivity.this,
						UnlockGesturePasswordActivity.class);
				// The unlock screen gets the extra "Xxtype" = "iscreat"; its request code 30
				// differs from the guide's 20, but onActivityResult does not look at either code.
				i.putExtra("Xxtype", "iscreat");
				startActivityForResult(i, 30);
				loadData();
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		// 标题栏
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("账户安全");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);

		mLayoutChangePw = (RelativeLayout) findViewById(R.id.safe_layout_change_pw);
		mLayoutSsOpen = (RelativeLayout) findViewById(R.id.safe_layout_change_shousi_open);
		mLayoutSsChange = (RelativeLayout) findViewById(R.id.safe_layout_change_shousi);
		mBtnSs = (CheckBox) findViewById(R.id.change_gestrue_tb);

	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);

		mLayoutChangePw.setOnClickListener(this);
		mLayoutSsChange.setOnClickListener(this);
		mBtnSs.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// SPUtils.get returns an Object, so toString is compared with "1"; any other stored value,
		// including the "" default when the key is absent, counts as off and hides the change row.
		if ((SPUtils.get(this, "isopenorclose", "")).toString().equals("1")) {
			mBtnSs.setChecked(true);
			mLayoutSsChange.setVisibility(View.VISIBLE);
		} else {
			mBtnSs.setChecked(false);
			mLayoutSsChange.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rereads the flag for every request and result code, so a cancelled guide or unlock flow
		// puts the checkbox back to the stored state.
		loadData();
	}

}
