/*
 * Tests the main screen: the home and me tabs and their fragments, the paged home content, and the
 * trust and private product lists fed by the server. Gestures are simulated with drag, which sends
 * a touch sequence and then advances the main looper. List rows are built straight from the
 * adapter and checked through their text and state badges. Row 0 of each list is a banner, so
 * product rows start at 1. The page chosen is kept in SPUtils and read back by a fresh start(), so
 * tests depend on starting MainActivity more than once.
 */
package net.melvero.iqianhe.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import net.melvero.iqianhe.AppTestBase;
import net.melvero.iqianhe.Config;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.privates.PrivateDetailsActivity;
import net.melvero.iqianhe.activity.trust.TrustDetailsActivity;
import net.melvero.iqianhe.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home screen: tabs and pages, the trust list and the private list. */
public class HomeTest extends AppTestBase {

	private static MainActivity start() {
		// Starts MainActivity the way a launcher would, with a MAIN action and a LAUNCHER
		// category.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/** A finger moving from (x0, y0) to (x1, y1); then a second passes for the app's delays. */
	private static void drag(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		// All events share the down time t. The moves follow every 20 ms and the up comes at
		// t+120.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 5; i++) {
			// Linear interpolation in five steps: for x from 20 to 300, the moves land at 76, 132,
			// 188, 244 and 300.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
		// Advances the main looper clock by a second so that timed work started by the gesture can
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static int art(ImageView image, boolean background) {
		// Reads the background when the image shows its art that way, as the state badges do, and
		// otherwise the source drawable.
		return shadowOf(background ? image.getBackground() : image.getDrawable()).getCreatedFromResId();
	}

	/** The list's row at position (0 is the banner), checking its state badge. */
	private static View row(ListView list, int position, int badgeId, int badge) {
		// With a null convertView, the adapter inflates a fresh row each time, so reading it does
		// not depend on rows already on screen.
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(badge, art((ImageView) row.findViewById(badgeId), true));
		return row;
	}

	@Test
	public void opensHomeAndSwitchesTabsAndPages() {
		MainActivity main = start();
		// Starting MainActivity leaves the DATA_PDF folder in place as a directory.
		assertTrue(new File(Config.DATA_PDF).isDirectory());
		// The two bottom tabs are fragments tagged mTab01 and mTab02. Only the selected one is
		// visible.
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("mTab01");
		assertTrue(home.isVisible());
		assertEquals(R.drawable.icon_01, art((ImageView) main.findViewById(R.id.btn_tab_bottom_iv1), false));

		main.findViewById(R.id.id_tab_bottom_2).performClick();
		// The tab switch is completed on the main looper, so it is idled before visibility is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment me = main.getSupportFragmentManager().findFragmentByTag("mTab02");
		assertTrue(me.isVisible() && !home.isVisible());
		// When nobody is logged in, the me tab shows a prompt to log in.
		assertTrue(texts(me.getView()).contains("点击登录"));
		assertEquals(R.drawable.icon_main_my_red, art((ImageView) main.findViewById(R.id.btn_tab_bottom_iv2), false));
		main.findViewById(R.id.id_tab_bottom_1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isVisible() && !me.isVisible());

		// The page label tapped is kept for the next start; a swipe goes back.
		ViewGroup labels = (ViewGroup) main.findViewById(R.id.hsv_content);
		assertEquals("私募产品", texts(labels.getChildAt(1)).get(0));
		labels.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		// A second, fresh MainActivity opens on page 1, so the tapped page was stored and read
		// back at startup.
		ViewPager pager = (ViewPager) start().findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		// Swiping right moves the pager back one page.
		drag(pager, 20, 200, 300, 200);
		assertEquals(0, pager.getCurrentItem());
		// The stored page is now "0", held under the preference key "0".
		assertEquals("0", SPUtils.get(main, "0", ""));
		drag(pager, 300, 200, 20, 200);
		// Swiping left stores page 1 again, as the next fresh start shows.
		assertEquals(1, ((ViewPager) start().findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void tabsKeptOnRecreateAndLeftBeforeTheirReplies() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.recreate();
		// After recreate, the fragment manager holds one fragment, so restoring does not add tabs
		// twice.
		assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());

		// the me tab's profile reply comes after the screen has gone
		logIn("13800000001", "abc123", "login");
		// holdRequests and release bracket the tab switch and the destroy, so the profile reply is
		// only handled after the activity is gone.
		holdRequests();
		c.get().findViewById(R.id.id_tab_bottom_2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		c.pause().stop().destroy();
		release();
		// The name from that late reply is still stored, so handling it does not need the
		// destroyed screen.
		assertEquals("张三", SPUtils.get(RuntimeEnvironment.getApplication(), "name", ""));
	}

	@Test
	public void browsesTrustList() {
		MainActivity main = start();
		ListView list = (ListView) main.findViewById(R.id.trust_list_listview);
		// The list is filled asynchronously. One row is only the banner, so more than one means
		// data arrived.
		waitFor(() -> list.getCount() > 1);
		// Eleven rows: the banner plus a first page of ten products.
		assertEquals(11, list.getCount());
		assertEquals("发现信托产品26款", ((TextView) list.findViewById(R.id.trust_title_all_textView001)).getText().toString());
		// XT001 opens later (EnableTime ahead), XT002 is on sale, XT003 is full, XT010's yield floats.
		int badge = R.id.popwindow_trust_state_imageview;
		List<String> first = texts(row(list, 1, badge, R.drawable.icon_coming_soon));
		assertEquals("中融·鑫荣1号集合资金信托计划", first.get(0));
		assertTrue(first.containsAll(Arrays.asList("7.20%", "100万", "12个月", "第1期")));
		row(list, 2, badge, R.drawable.icon_the_fundraising);
		// A full product also hides its state layout.
		assertEquals(View.GONE, row(list, 3, badge, R.drawable.icon_has_been_offering_full)
				.findViewById(R.id.item_trust_list_layout_state).getVisibility());
		assertTrue(texts(row(list, 10, badge, R.drawable.icon_coming_soon)).contains("浮动"));

		// Pulled up at the end, the next page is appended; pulled down at the top, page 1 again.
		View pull = main.findViewById(R.id.refresh_view);
		// Scrolls to the last row so that the upward pull counts as loading the next page.
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		drag(pull, 50, 300, 50, 50);
		// The next page of ten is appended, giving 21 rows. Row 11 is the first product of page
		// two.
		waitFor(() -> list.getCount() == 21);
		assertEquals("西藏·泰和1号集合资金信托计划", texts(list.getAdapter().getView(11, null, list)).get(0));
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		drag(pull, 50, 50, 50, 350);
		// Pulling down from the top reloads page 1 alone, back to 11 rows.
		waitFor(() -> list.getCount() == 11);

		// Position 2 is the second product because of the banner. Its id and name go to the
		// details screen as extras.
		list.performItemClick(null, 2, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(TrustDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("XT002", details.getStringExtra("productid"));
		assertEquals("长安·安泰1号集合资金信托计划", details.getStringExtra("ProductName"));
	}

	@Test
	public void browsesPrivateList() {
		MainActivity main = start();
		ListView list = (ListView) main.findViewById(R.id.private_list_listview);
		waitFor(() -> list.getCount() > 1);
		// The private list also starts with the banner and ten products.
		assertEquals(11, list.getCount());
		// SM001's yield floats: it shows the accumulated figures; SM002 shows its 365 days as months.
		int badge = R.id.popwindow_private_state_imageview;
		List<String> floating = texts(row(list, 1, badge, R.drawable.icon_coming_soon));
		// A product with a floating yield shows its year-to-date return and accumulated net value
		// instead of a term.
		assertTrue(floating.containsAll(Arrays.asList("3.10%", "今年累计收益", "12.50%", "累计净值")));
		List<String> fixed = texts(row(list, 2, badge, R.drawable.icon_the_fundraising));
		// A fixed product shows its expected annual yield, and a 365-day term is shown as 12
		// months.
		assertTrue(fixed.containsAll(Arrays.asList("9%", "预期年化收益", "12个月", "产品期限")));

		list.performItemClick(null, 1, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(PrivateDetailsActivity.class.getName(), details.getComponent().getClassName());
		// Position 1 is the first private product, SM001.
		assertEquals("SM001", details.getStringExtra("productid"));
	}
}
