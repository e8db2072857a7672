/*
 * Drives the account-security screen through turning the gesture lock on, changing the pattern and
 * turning the lock off. Patterns are drawn by sending touch events to the lock grid. draw maps
 * cell numbers to touch points, and create repeats one pattern through the
 * draw-confirm-draw-confirm flow. assertShownOn checks the switch and the change row, and
 * assertLaunchAsksForPattern checks whether a launcher start asks for the pattern. The single test
 * depends on order: the pattern saved while turning the lock on is then changed, and only the
 * changed one turns it off, with the stored flag "isopenorclose" checked along the way.
 */
package net.melvero.iqianhe.activity.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import net.melvero.iqianhe.AppTestBase;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.main.MainActivity;
import net.melvero.iqianhe.activity.my.SafeActivity;
import net.melvero.iqianhe.utils.SPUtils;
import net.melvero.iqianhe.view.LockPatternView;

/** 账户安全里开启、修改、关闭手势密码 */
public class GesturePasswordTest extends AppTestBase {

	/** 在九宫格上依次划过给定的点（0-8，按行编号）后松手 */
	private static void draw(Activity a, int viewId, int... cells) {
		// The main looper is idled first so pending layout runs and the grid has its real width
		// and height before cells are mapped to coordinates.
		shadowOf(Looper.getMainLooper()).idle();
		LockPatternView v = (LockPatternView) a.findViewById(viewId);
		// Each cell is the center of one third of the grid: cell 5 gives x = (5 % 3 + 0.5) * w =
		// 2.5w and y = (5 / 3 + 0.5) * h = 1.5h, the middle of the right column.
		float w = v.getWidth() / 3f, h = v.getHeight() / 3f, x = 0, y = 0;
		for (int i = 0; i < cells.length; i++) {
			x = (cells[i] % 3 + 0.5f) * w;
			y = (cells[i] / 3 + 0.5f) * h;
			// The first point starts the gesture and later ones are moves, so the grid sees one
			// continuous stroke.
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// Lifting at the last point ends the stroke and lets the screen judge the pattern.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 画两次同一图案并确认 */
	private static void create(StartCreatGesturePasswordActivity create, int... cells) {
		draw(create, R.id.gesturepwd_create_lockview, cells);
		create.findViewById(R.id.right_btn).performClick();
		draw(create, R.id.gesturepwd_create_lockview, cells);
		create.findViewById(R.id.right_btn).performClick();
		// Two matching drawings, each confirmed, must close the create screen.
		assertTrue(create.isFinishing());
	}

	/** 开关和“修改手势密码”一行显示的是否为开启 */
	private static void assertShownOn(SafeActivity safe, boolean on) {
		// Both the switch and the visibility of the change row must follow the saved state.
		assertEquals(on, ((CheckBox) safe.findViewById(R.id.change_gestrue_tb)).isChecked());
		assertEquals(on, safe.findViewById(R.id.safe_layout_change_shousi).getVisibility() == View.VISIBLE);
	}

	@Test
	public void turnOnChangeThenOff() {
		SafeActivity safe = next(logIn("13800000001", "abc123", "more"));
		assertShownOn(safe, false);

		// 开启：引导页 -> 创建页
		safe.findViewById(R.id.change_gestrue_tb).performClick();
		// The intent is kept so that a result can later be delivered back to the security screen
		// as if the guide flow had returned.
		Intent guideIntent = shadowOf(safe).peekNextStartedActivity();
		GuideGesturePasswordActivity guide = next(safe);
		guide.findViewById(R.id.gesturepwd_guide_btn).performClick();
		assertTrue(guide.isFinishing());
		StartCreatGesturePasswordActivity create = next(guide);

		// 少于4个点不记录
		draw(create, R.id.gesturepwd_create_lockview, 0, 1, 2);
		assertEquals("至少需连接4个点，请重新绘制", text(create, R.id.gesturepwd_create_text));
		// A stroke of fewer than four points leaves the confirm button disabled.
		assertFalse(create.findViewById(R.id.right_btn).isEnabled());
		// 0 -> 2 跨过 1，图案为 0 1 2 4 6
		draw(create, R.id.gesturepwd_create_lockview, 0, 2, 4, 6);
		create.findViewById(R.id.right_btn).performClick();
		draw(create, R.id.gesturepwd_create_lockview, 0, 1, 2, 4);
		// A second drawing that differs from the first is rejected with a retry message.
		assertEquals("图案错误，请重试", text(create, R.id.gesturepwd_create_text));
		draw(create, R.id.gesturepwd_create_lockview, 0, 1, 2, 4, 6);
		create.findViewById(R.id.right_btn).performClick();
		assertTrue(create.isFinishing());
		// Finishing creation stores "1" under "isopenorclose"; the later checks and the launcher
		// check read this flag.
		assertEquals("1", SPUtils.get(safe, "isopenorclose", ""));
		// 回到账户安全，开关显示已开启
		shadowOf(safe).receiveResult(guideIntent, Activity.RESULT_CANCELED, null);
		assertShownOn(safe, true);

		// 修改手势密码
		safe.findViewById(R.id.safe_layout_change_shousi).performClick();
		StartCreatGesturePasswordActivity change = next(safe);
		create(change, 3, 4, 5, 8);

		// 开启时从桌面进入，先验证手势密码
		assertLaunchAsksForPattern(true);
		UnlockGesturePasswordActivity enter = next(safe);
		// Started at launch, the unlock screen gets no "Xxtype" extra, unlike the one the switch
		// opens below.
		assertFalse(enter.getIntent().hasExtra("Xxtype"));
		draw(enter, R.id.gesturepwd_unlock_lockview, 3, 4, 5, 8);
		assertTrue(enter.isFinishing());

		// 关闭：旧图案已不对，画新图案
		safe.findViewById(R.id.change_gestrue_tb).performClick();
		// Turning the lock off opens the unlock screen with "Xxtype" set to "iscreat".
		Intent unlockIntent = shadowOf(safe).peekNextStartedActivity();
		assertEquals("iscreat", unlockIntent.getStringExtra("Xxtype"));
		UnlockGesturePasswordActivity unlock = next(safe);
		// The first pattern was replaced, so drawing it keeps the screen open and leaves the flag
		// at "1".
		draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 1, 2, 4, 6);
		assertEquals("图案错误，请重试", text(unlock, R.id.gesturepwd_unlock_text));
		assertFalse(unlock.isFinishing());
		assertEquals("1", SPUtils.get(safe, "isopenorclose", ""));
		draw(unlock, R.id.gesturepwd_unlock_lockview, 3, 4, 5, 8);
		assertTrue(unlock.isFinishing());
		// Only the current pattern clears the flag.
		assertFalse("1".equals(SPUtils.get(safe, "isopenorclose", "")));
		shadowOf(safe).receiveResult(unlockIntent, Activity.RESULT_CANCELED, null);
		assertShownOn(safe, false);
		assertLaunchAsksForPattern(false);
	}

	/** 从桌面启动主页，看是否要求验证手势密码 */
	private static void assertLaunchAsksForPattern(boolean asks) {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		Intent next = shadowOf(main).peekNextStartedActivity();
		// A launch counts as asking only when the next started activity is the unlock screen; no
		// started activity at all counts as not asking.
		assertEquals(asks, next != null && UnlockGesturePasswordActivity.class.getName().equals(next.getComponent().getClassName()));
	}
}
