package net.melvero.iqianhe.activity.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.my.SafeActivity;
import net.melvero.iqianhe.utils.SPUtils;
import net.melvero.iqianhe.view.LockPatternView;

/** 账户安全里开启、关闭手势密码 */
@RunWith(RobolectricTestRunner.class)
public class GesturePasswordTest {

	/** 在九宫格上依次划过给定的点（0-8，按行编号）后松手 */
	private static void draw(Activity a, int viewId, int... cells) {
		LockPatternView v = (LockPatternView) a.findViewById(viewId);
		float w = v.getWidth() / 3f, h = v.getHeight() / 3f, x = 0, y = 0;
		for (int i = 0; i < cells.length; i++) {
			x = (cells[i] % 3 + 0.5f) * w;
			y = (cells[i] / 3 + 0.5f) * h;
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void turnOnThenOff() {
		SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();

		// 开启：引导页 -> 创建页
		safe.findViewById(R.id.change_gestrue_tb).performClick();
		Intent guideIntent = shadowOf(safe).getNextStartedActivity();
		GuideGesturePasswordActivity guide = start(GuideGesturePasswordActivity.class, guideIntent);
		guide.findViewById(R.id.gesturepwd_guide_btn).performClick();
		assertTrue(guide.isFinishing());
		StartCreatGesturePasswordActivity create = start(StartCreatGesturePasswordActivity.class,
				shadowOf(guide).getNextStartedActivity());

		// 少于4个点不记录
		draw(create, R.id.gesturepwd_create_lockview, 0, 1, 2);
		assertEquals("至少需连接4个点，请重新绘制", text(create, R.id.gesturepwd_create_text));
		assertFalse(create.findViewById(R.id.right_btn).isEnabled());
		// 0 -> 2 跨过 1，图案为 0 1 2 4 6
		draw(create, R.id.gesturepwd_create_lockview, 0, 2, 4, 6);
		create.findViewById(R.id.right_btn).performClick();
		draw(create, R.id.gesturepwd_create_lockview, 0, 1, 2, 4);
		assertEquals("图案错误，请重试", text(create, R.id.gesturepwd_create_text));
		draw(create, R.id.gesturepwd_create_lockview, 0, 1, 2, 4, 6);
		create.findViewById(R.id.right_btn).performClick();
		assertTrue(create.isFinishing());
		assertEquals("1", SPUtils.get(safe, "isopenorclose", ""));

		// 关闭（重新打开账户安全，开关读到已开启）：先画错，再画对
		safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
		safe.findViewById(R.id.change_gestrue_tb).performClick();
		Intent unlockIntent = shadowOf(safe).getNextStartedActivity();
		assertEquals("iscreat", unlockIntent.getStringExtra("Xxtype"));
		UnlockGesturePasswordActivity unlock = start(UnlockGesturePasswordActivity.class, unlockIntent);
		draw(unlock, R.id.gesturepwd_unlock_lockview, 3, 4, 5, 8);
		assertEquals("图案错误，请重试", text(unlock, R.id.gesturepwd_unlock_text));
		assertFalse(unlock.isFinishing());
		assertEquals("1", SPUtils.get(safe, "isopenorclose", ""));
		draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 1, 2, 4, 6);
		assertTrue(unlock.isFinishing());
		assertFalse("1".equals(SPUtils.get(safe, "isopenorclose", "")));
	}
}
