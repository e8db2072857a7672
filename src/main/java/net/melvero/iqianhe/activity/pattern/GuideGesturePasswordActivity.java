/*
 * Shows the gesture-password guide; its one button opens StartCreatGesturePasswordActivity and
 * finishes this screen, so going back from creation skips the guide.
 */
package net.melvero.iqianhe.activity.pattern;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseActivity;

/**
 * 手势密码引导页：说明后进入创建手势密码
 */
public class GuideGesturePasswordActivity extends BaseActivity implements View.OnClickListener {
	private Button mBtnCreat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_guide);
		initViews();
		initEvents();
		// loadData is empty here but still called to keep the initViews, initEvents, loadData
		// order of the other screens.
		loadData();
	}

	@Override
	public void onClick(View v) {
		// The view id isn't checked because only mBtnCreat has this listener.
		startActivity(new Intent(GuideGesturePasswordActivity.this, StartCreatGesturePasswordActivity.class));
		finish();
	}

	@Override
	protected void initViews() {
		mBtnCreat = (Button) findViewById(R.id.gesturepwd_guide_btn);
	}

	@Override
	protected void initEvents() {
		mBtnCreat.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}
}
