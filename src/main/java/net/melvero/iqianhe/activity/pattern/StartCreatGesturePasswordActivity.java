/*
 * Records a new gesture password in two passes, driven by mStage: a first pattern of at least four
 * cells moves INTRO to ENTERED, the right button moves to CONFIRM, and redrawing the same pattern
 * reaches CONFIRMED. A second press of the right button then stores the pattern string and sets
 * "isopenorclose" to "1" through SPUtils before finishing. The reset button returns to INTRO from
 * any stage. Patterns are compared as LockPatternView.patternToString strings, the same form
 * UnlockGesturePasswordActivity checks later.
 */
package net.melvero.iqianhe.activity.pattern;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseActivity;
import net.melvero.iqianhe.utils.SPUtils;
import net.melvero.iqianhe.view.LockPatternView;
import net.melvero.iqianhe.view.LockPatternView.Cell;

/**
 * 创建手势密码：绘制两次相同的图案（至少4个点）后保存，并打开手势密码（isopenorclose为"1"）
 */
public class StartCreatGesturePasswordActivity extends BaseActivity implements View.OnClickListener,
		LockPatternView.OnPatternListener {
	/** 保存图案的SharedPreferences键 */
	public static final String GESTURE_PATTERN = "gesture_pattern";
	/**
	 * A three-cell pattern is shown as Wrong and the stage stays INTRO, with input still enabled
	 * so the user can redraw.
	 */
	private static final int MIN_LOCK_PATTERN_SIZE = 4;
	// 步骤：首次绘制、首次已记录、再次绘制确认、确认完成
	private static final int STAGE_INTRO = 0;
	private static final int STAGE_ENTERED = 1;
	private static final int STAGE_CONFIRM = 2;
	private static final int STAGE_CONFIRMED = 3;
	/**
	 * Ids run row by row across the 3x3 grid, so index row * 3 + column picks a cell's preview.
	 */
	private static final int[] PREVIEW_IDS = { R.id.gesturepwd_setting_preview_0, R.id.gesturepwd_setting_preview_1,
			R.id.gesturepwd_setting_preview_2, R.id.gesturepwd_setting_preview_3, R.id.gesturepwd_setting_preview_4,
			R.id.gesturepwd_setting_preview_5, R.id.gesturepwd_setting_preview_6, R.id.gesturepwd_setting_preview_7,
			R.id.gesturepwd_setting_preview_8 };

	private TextView mHeaderText;
	private LockPatternView mLockPatternView;
	private Button mResetBtn;
	private Button mRightBtn;
	private ImageView[] mPreviews = new ImageView[9];

	/**
	 * Read by both onClick and onPatternDetected to decide what a click or a finished pattern
	 * means.
	 */
	private int mStage;
	/**
	 * Null until the first pattern is accepted, and cleared again by startOver.
	 */
	private String mChosenPattern;// 第一次绘制的图案

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_create);
		initViews();
		initEvents();
		loadData();
	}

	@Override
	protected void initViews() {
		mHeaderText = (TextView) findViewById(R.id.gesturepwd_create_text);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		mResetBtn = (Button) findViewById(R.id.reset_btn);
		mRightBtn = (Button) findViewById(R.id.right_btn);
		for (int i = 0; i < 9; i++) {
			mPreviews[i] = (ImageView) findViewById(PREVIEW_IDS[i]);
		}
	}

	@Override
	protected void initEvents() {
		mLockPatternView.setOnPatternListener(this);
		mResetBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// Starting through startOver also paints all nine previews as empty.
		startOver();
	}

	/** 回到第一步：清空预览，重新绘制 */
	private void startOver() {
		mStage = STAGE_INTRO;
		mChosenPattern = null;
		for (ImageView preview : mPreviews) {
			preview.setImageResource(R.drawable.gesture_create_grid_bg);
		}
		mHeaderText.setText(R.string.lockpattern_recording_intro_header);
		// Both buttons stay disabled until a pattern is accepted, so the right button can't skip a
		// stage.
		mResetBtn.setEnabled(false);
		mRightBtn.setText(R.string.lockpattern_continue_button_text);
		mRightBtn.setEnabled(false);
		mLockPatternView.clearPattern();
		mLockPatternView.setInputEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_btn:
			startOver();
			break;
		case R.id.right_btn:
			// In INTRO or CONFIRM the right button is disabled, so a click there falls through
			// with no change.
			if (mStage == STAGE_ENTERED) {
				mStage = STAGE_CONFIRM;
				mHeaderText.setText(R.string.lockpattern_need_to_confirm);
				mRightBtn.setText(R.string.lockpattern_confirm_button_text);
				mRightBtn.setEnabled(false);
				mLockPatternView.clearPattern();
				mLockPatternView.setInputEnabled(true);
			} else if (mStage == STAGE_CONFIRMED) {
				// The stored value is the string from the first drawing, which the confirm pass
				// proved equal to the second.
				SPUtils.put(this, GESTURE_PATTERN, mChosenPattern);
				SPUtils.put(this, "isopenorclose", "1");
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPatternStart() {
		mHeaderText.setText(R.string.lockpattern_recording_inprogress);
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		String str = LockPatternView.patternToString(pattern);
		// In ENTERED and CONFIRMED input is disabled, and a pattern arriving in those stages
		// matches no branch and is ignored.
		if (mStage == STAGE_INTRO) {
			if (pattern.size() < MIN_LOCK_PATTERN_SIZE) {
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				mHeaderText.setText(getString(R.string.lockpattern_recording_incorrect_too_short, MIN_LOCK_PATTERN_SIZE));
				return;
			}
			mStage = STAGE_ENTERED;
			mChosenPattern = str;
			for (Cell cell : pattern) {
				// Example: a cell at row 1, column 2 lights preview 1 * 3 + 2 = 5.
				mPreviews[cell.row * 3 + cell.column].setImageResource(R.drawable.gesture_create_grid_selected);
			}
			mHeaderText.setText(R.string.lockpattern_pattern_entered_header);
			mResetBtn.setEnabled(true);
			mRightBtn.setEnabled(true);
			// Input stops after acceptance, so a new drawing waits until the user continues or
			// resets.
			mLockPatternView.setInputEnabled(false);
		} else if (mStage == STAGE_CONFIRM) {
			// A mismatch keeps the stage at CONFIRM and mChosenPattern unchanged, so the user can
			// try the second pass again.
			if (!str.equals(mChosenPattern)) {
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				mHeaderText.setText(R.string.lockpattern_need_to_unlock_wrong);
				return;
			}
			mStage = STAGE_CONFIRMED;
			mHeaderText.setText(R.string.lockpattern_pattern_confirmed_header);
			mRightBtn.setEnabled(true);
			mLockPatternView.setInputEnabled(false);
		}
	}
}
