/*
 * Robolectric test that puts a 60-row ListView inside PullToRefreshLayout and feeds it synthetic
 * drags, then checks which listener methods ran. A drag up at the top runs neither, a drag down at
 * the top refreshes, and a drag up at the last row loads more. drag() sends one down, four evenly
 * spaced moves and an up at x 50, then idles the main looper so posted work runs.
 */
package net.melvero.iqianhe.view.pull;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

	private final StringBuilder calls = new StringBuilder();

	private void drag(PullToRefreshLayout layout, float fromY, float toY) {
		long t = 0;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			// Move i lands at from + (to - from) * i / 4; for a drag from 300 to 100 the moves
			// fall at 250, 200, 150 and 100.
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 4, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullPastTopRefreshesAndPastEndLoadsMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		String[] rows = new String[60];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = "row " + i;
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		PullToRefreshLayout layout = new PullToRefreshLayout(activity, null);
		layout.addView(list);
		layout.onFinishInflate();
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout l) {
				calls.append("refresh ");
			}

			@Override
			public void onLoadMore(PullToRefreshLayout l) {
				calls.append("more ");
			}
		});
		activity.setContentView(layout);
		shadowOf(Looper.getMainLooper()).idle();

		// At the top, a drag up only scrolls the list; a drag down refreshes.
		drag(layout, 300, 100);
		assertEquals("", calls.toString());
		// The earlier upward drag scrolled the list, so it is sent back to the first row before
		// the pull down.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		drag(layout, 100, 400);
		assertEquals("refresh ", calls.toString());
		layout.refreshFinish(0);
		// idleFor moves the looper clock ahead two seconds so delayed work after refreshFinish can
		// run; getTop() of 0 shows the list has settled back to the top.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, list.getTop());

		// Selecting the last of the 60 rows leaves the list at its end before the upward drag.
		list.setSelection(rows.length - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(layout, 400, 100);
		assertEquals("refresh more ", calls.toString());
	}
}
