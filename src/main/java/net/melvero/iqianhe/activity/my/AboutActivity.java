/*
 * Shows the about screen: initViews fills the shared title bar and the version label, then
 * initEvents wires the back area and the telephone text to onClick. onClick either leaves the
 * screen or asks for confirmation before placing a call. initViews must run before initEvents,
 * because the listeners are set on the views it looks up.
 */
package net.melvero.iqianhe.activity.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseActivity;
import net.melvero.iqianhe.utils.CheckVersionUtil;
import net.melvero.iqianhe.utils.DialogUtil;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {


	// 标题布局
	private TextView mTitleCenterTv;

	private ImageView mTitleLeftIv;

	private LinearLayout mTitleLayoutLeft;

	// 版本布局
	private TextView mTvVersion;

	private TextView telephoneTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initViews();
		initEvents();
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.about_tv_telephone:
			// Only the dialog's ok callback starts the call; cancel does nothing, so dismissing
			// the dialog leaves the screen as it is.
			DialogUtil.ShowDialog(new DialogUtil.CallBack() {
				@Override
				public void ok() {
					// ACTION_CALL dials at once without opening the dialer, so the dialog is the
					// only step before the call.
					Intent intent = new Intent(
							Intent.ACTION_CALL, Uri
							.parse("tel:400-000-0000"));
					startActivity(intent);
				}

				@Override
				public void cancle() {

				}
			}, this, "400-000-0000");


			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		// 头布局
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("关于我们");
		mTitleCenterTv.setVisibility(View.VISIBLE);

		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);

		mTvVersion = (TextView) findViewById(R.id.tv_banben);
		// The label reads "V" followed by the version name, e.g. "V2.1" for a version name of
		// "2.1".
		mTvVersion.setText("V"
				+ CheckVersionUtil
						.getInstance(this)
						.getAppVersionName());
		telephoneTv = (TextView) findViewById(R.id.about_tv_telephone);

	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		telephoneTv.setOnClickListener(this);

	}

}
