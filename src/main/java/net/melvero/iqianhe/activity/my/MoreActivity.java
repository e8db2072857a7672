/*
 * A menu screen linking to account security, an update check, the about page and logout. initViews
 * hides the logout row when no citizenid is stored or login_name holds the literal "login_name",
 * and shows the app version. onClick routes each row; a user without a usable citizenid is sent to
 * LoginActivity with type "more" instead of SafeActivity. exit clears the stored session keys and
 * returns to login.
 */
package net.melvero.iqianhe.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.melvero.iqianhe.Config;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseActivity;
import net.melvero.iqianhe.activity.login.LoginActivity;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.SPUtils;
import net.melvero.iqianhe.utils.UmengUpdateUtil;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static reference assigned in onCreate to the latest instance; nothing here ever clears it.
	 */
	public static MoreActivity instance;

	private TextView mTitleCenterTv; // 标题
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;

	private RelativeLayout mLayoutSafe;
	private RelativeLayout mLayoutUpdate;
	private RelativeLayout mLayoutAbout;
	private RelativeLayout mLayoutExit;

	private TextView mTvCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		instance=this;
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_layout_safe:
			// A citizenid that is empty or equal to the literal "citizenid" is treated as logged
			// out; "login" is stored as "login" before LoginActivity opens.
			if (SPUtils.get(this, "citizenid", "").toString().equals("")|| SPUtils.get(this, "citizenid", "").toString().equals("citizenid")) {
				SPUtils.put(MoreActivity.this, "login", "login");
				Intent intentLogin = new Intent(MoreActivity.this, LoginActivity.class);
				intentLogin.putExtra("type", "more");
				startActivity(intentLogin);
			} else {
				Intent intent = new Intent(MoreActivity.this, SafeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.more_layout_update:
			// The update check is handed entirely to UmengUpdateUtil; this screen does nothing
			// with its result.
			UmengUpdateUtil.umUpdate(MoreActivity.this);
			break;
		case R.id.more_layout_about:
			Intent i = new Intent(MoreActivity.this, AboutActivity.class);
			startActivity(i);
			break;
		case R.id.more_layout_exit:
			exit();
			break;
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	@Override
	protected void initViews() {
		// 初始化头部
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("更多");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);

		mLayoutSafe = (RelativeLayout) findViewById(R.id.more_layout_safe);
		mLayoutUpdate = (RelativeLayout) findViewById(R.id.more_layout_update);
		mLayoutAbout = (RelativeLayout) findViewById(R.id.more_layout_about);
		mLayoutExit = (RelativeLayout) findViewById(R.id.more_layout_exit);
		
		// Visibility is decided once, in initViews, so logging in from this screen does not reveal
		// the logout row until the activity is created again.
		if (SPUtils.get(this, "citizenid", "").toString().equals("")
				|| SPUtils.get(this, "login_name", "").toString().equals("login_name")) {
			mLayoutExit.setVisibility(View.GONE);
		} else {
			mLayoutExit.setVisibility(View.VISIBLE);
		}
		
		mTvCode = (TextView) findViewById(R.id.more_tv_code);
		// The label is "v" followed by the version name, for example "v1.0" when the name is
		// "1.0".
		mTvCode.setText("v"+ CheckVersionUtil.getInstance(this).getAppVersionName());
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mLayoutSafe.setOnClickListener(this);
		mLayoutUpdate.setOnClickListener(this);
		mLayoutAbout.setOnClickListener(this);
		mLayoutExit.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}
	/**
	 * Logs out by marking "login" as exit and deleting the stored session keys, then returns to
	 * the login screen.
	 */
	public void exit(){
		SPUtils.put(MoreActivity.this, "login", "exit");
		SPUtils.remove(MoreActivity.this, "login_phone");
		SPUtils.remove(MoreActivity.this, "citizenid");
		SPUtils.remove(MoreActivity.this, "cookie");
		SPUtils.remove(MoreActivity.this, "orgid");
		SPUtils.remove(MoreActivity.this, "businessid");
		SPUtils.remove(MoreActivity.this, "login_icon");
		SPUtils.remove(MoreActivity.this, "login_pw");
		SPUtils.remove(MoreActivity.this, "name");
		SPUtils.remove(MoreActivity.this, Config.LOGIN_SEX);
		SPUtils.remove(MoreActivity.this, "isopenorclose");
		Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
		startActivity(intent);
		// finish runs after LoginActivity starts, so pressing back from the login screen does not
		// return to this menu; login_name is not among the removed keys.
		finish();
		
	}

}
