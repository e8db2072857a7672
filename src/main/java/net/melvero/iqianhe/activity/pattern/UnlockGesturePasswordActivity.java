/*
 * Checks a drawn gesture against the pattern saved by StartCreatGesturePasswordActivity. A
 * mismatch shows the pattern as Wrong and keeps the screen open for another try. A match finishes
 * the screen; when the "Xxtype" extra is "iscreat" it first removes both the open flag and the
 * saved pattern, which turns the gesture password off.
 */
package net.melvero.iqianhe.activity.pattern;

import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseActivity;
import net.melvero.iqianhe.utils.SPUtils;
import net.melvero.iqianhe.view.LockPatternView;
import net.melvero.iqianhe.view.LockPatternView.Cell;

/**
 * 验证手势密码。Xxtype为"iscreat"时（账户安全里关闭手势密码），验证通过后关闭手势密码并删除图案
 */
public class UnlockGesturePasswordActivity extends BaseActivity implements LockPatternView.OnPatternListener {
	private TextView mHeadText;
	private LockPatternView mLockPatternView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_unlock);
		initViews();
		initEvents();
		loadData();
	}

	@Override
	protected void initViews() {
		mHeadText = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
	}

	@Override
	protected void initEvents() {
		mLockPatternView.setOnPatternListener(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onPatternStart() {
		// Restores the intro header at each new drawing, replacing any earlier wrong-pattern
		// message.
		mHeadText.setText(R.string.lockpattern_recording_intro_header);
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		// The saved pattern is read on every attempt, with "" as the default when none is stored.
		String saved = SPUtils.get(this, StartCreatGesturePasswordActivity.GESTURE_PATTERN, "").toString();
		if (!LockPatternView.patternToString(pattern).equals(saved)) {
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			mHeadText.setText(R.string.lockpattern_need_to_unlock_wrong);
			return;
		}
		// Calling equals on the literal also covers an Intent with no "Xxtype" extra, where the
		// extra is null.
		if ("iscreat".equals(getIntent().getStringExtra("Xxtype"))) {
			SPUtils.remove(this, "isopenorclose");
			SPUtils.remove(this, StartCreatGesturePasswordActivity.GESTURE_PATTERN);
		}
		finish();
	}
}
