/*
 * Drives the home screen's trust and private product lists against StubServer. The tests load page
 * 1 and page 2, open the filter screen from the list's filter bar, pick a choice and confirm. They
 * then check that the list reloads only matching rows and that load more after a reset fetches
 * page 2 of the unfiltered list. Another test stops the server and checks a failed load more keeps
 * the rows. main and request carry state from page and openFilter to confirm, so those calls must
 * come in that order.
 */
package net.melvero.iqianhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.melvero.iqianhe.AppTestBase;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.main.MainActivity;
import net.melvero.iqianhe.activity.privates.PrivateListActivity;
import net.melvero.iqianhe.entity.ProListMode;
import net.melvero.iqianhe.view.pull.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/**
 * 筛选信托、私募列表：从列表的筛选条打开，确定后结果经 MainActivity、MainTab01 交回列表，列表按条件从第1页重载；
 * 之后上拉加载取的是新条件的第2页。
 */
public class FilterTest extends AppTestBase {

	/**
	 * Set by page and used by openFilter and confirm.
	 */
	private MainActivity main;
	/**
	 * The filter's start intent, which receiveResult needs to route the result back to main.
	 */
	private Intent request;

	/** 首页 ViewPager 的第 i 页（0 信托，1 私募），等它的第1页到齐 */
	private Fragment page(int i, int listId) {
		// Each call builds a new MainActivity.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag("mTab01");
		// This is the tag FragmentPagerAdapter gives the fragment at page i of the pager.
		Fragment list = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
		// Ten rows are one page.
		waitFor(() -> ids(list, listId).size() == 10);
		return list;
	}

	/** 列表各行的产品编号（不含头部横幅） */
	private static List<String> ids(Fragment list, int listId) {
		ListAdapter a = ((ListView) list.getView().findViewById(listId)).getAdapter();
		List<String> out = new ArrayList<String>();
		// An adapter count of 11 yields 10 ids.
		for (int i = 1; i < a.getCount(); i++) {
			out.add(((ProListMode) a.getItem(i)).ProductID);
		}
		return out;
	}

	/** 上拉加载：列表隔1秒请求下一页，等行数变成 rows */
	private static void loadMore(Fragment list, int listId, int rows) {
		((PullToRefreshLayout.OnRefreshListener) list).onLoadMore((PullToRefreshLayout) list.getView().findViewById(R.id.refresh_view));
		// The list waits a second before requesting, so the looper is advanced one virtual second
		// first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> ids(list, listId).size() == rows);
	}

	private Activity openFilter(int barId) {
		main.findViewById(barId).performClick();
		// Peek leaves the intent queued so next(main) can still take and start it.
		request = shadowOf(main).peekNextStartedActivityForResult().intent;
		return next(main);
	}

	/** 点网格里写着 label 的那一项 */
	private static void tap(Activity a, int gridId, String label) {
		GridView grid = (GridView) a.findViewById(gridId);
		// Only the grid's created children are searched, not items scrolled out of view.
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView b = (TextView) grid.getChildAt(i).findViewById(R.id.item_hpt_project_list_filter_bt);
			if (b.getText().toString().equals(label)) {
				b.performClick();
				return;
			}
		}
		throw new AssertionError("no " + label + " in " + texts(grid));
	}

	/** 点确定（或先重置），筛选页带结果关闭，系统把结果交给 MainActivity */
	private void confirm(Activity filter, int... buttonIds) {
		for (int id : buttonIds) {
			filter.findViewById(id).performClick();
		}
		// Confirming must finish the filter screen with a result.
		assertTrue(filter.isFinishing());
		// Robolectric does not pass the result along itself, so it is handed to main's
		// onActivityResult here.
		shadowOf(main).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}

	@Test
	public void trustFilterThenLoadMore() {
		Fragment list = page(0, R.id.trust_list_listview);
		// Page 2 is loaded first so the filter must reload from page 1, not add to 20 rows.
		loadMore(list, R.id.trust_list_listview, 20);

		Activity filter = openFilter(R.id.xt_project_list_filter_layout);
		tap(filter, R.id.trust_project_list_filter_gridview1, "8%-9.9%");
		confirm(filter, R.id.trust_project_list_filter_bt_queding);
		// The 8%-9.9% choice leaves eight products.
		waitFor(() -> ids(list, R.id.trust_list_listview).size() == 8);
		assertEquals("[XT002, XT003, XT007, XT012, XT013, XT017, XT022, XT023]", ids(list, R.id.trust_list_listview).toString());
		// The title shows the filtered count.
		assertEquals("发现信托产品8款", ((TextView) list.getView().findViewById(R.id.trust_title_all_textView001)).getText().toString());

		// 重置为不限再确定：回到第1页，上拉加载接着取第2页
		confirm(openFilter(R.id.xt_project_list_filter_layout), R.id.trust_project_list_filter_bt_reset, R.id.trust_project_list_filter_bt_queding);
		// After the reset, the list is back to one unfiltered page.
		waitFor(() -> ids(list, R.id.trust_list_listview).size() == 10);
		loadMore(list, R.id.trust_list_listview, 20);
		// Row 10 is the first of page 2, XT011, so the load continued from page 1 of the reset
		// list.
		assertEquals("XT011", ids(list, R.id.trust_list_listview).get(10));
	}

	@Test
	public void failedLoadMoreKeepsTheRows() throws Exception {
		PrivateListActivity list = (PrivateListActivity) page(1, R.id.private_list_listview);
		// With the server down, the load-more request fails.
		StubServer.stop();
		try {
			list.onLoadMore(list.mPullToRefreshLayout);
			// Runs the one-second delay, gives the failing request time to end on its thread, then
			// runs its callback.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			// The rows already shown stay after the failure.
			assertEquals(10, ids(list, R.id.private_list_listview).size());
		} finally {
			// Restarted because startBackend runs only once for the class.
			StubServer.start();
		}
	}

	@Test
	public void privateFilterByFundManagerThenLoadMore() {
		Fragment list = page(1, R.id.private_list_listview);
		loadMore(list, R.id.private_list_listview, 20);

		Activity filter = openFilter(R.id.sm_project_list_filter_layout);
		GridView managers = (GridView) filter.findViewById(R.id.private_project_list_filter_gridview3);
		// The manager grid fills after its own request; 7 is 不限 plus six managers.
		waitFor(() -> managers.getChildCount() == 7);
		assertEquals("[不限, 青岩资本, 远川投资, 明湖资产, 秋实资本, 北辰投资, 南山基金]", texts(managers).toString());
		tap(filter, R.id.private_project_list_filter_gridview3, "青岩资本");
		confirm(filter, R.id.private_project_list_filter_bt_queding);
		waitFor(() -> ids(list, R.id.private_list_listview).size() == 5);
		assertEquals("[SM001, SM007, SM013, SM019, SM025]", ids(list, R.id.private_list_listview).toString());

		// opened again, the filter shows the fund manager chosen
		Activity again = openFilter(R.id.sm_project_list_filter_layout);
		GridView chosen = (GridView) again.findViewById(R.id.private_project_list_filter_gridview3);
		waitFor(() -> chosen.getChildCount() == 7);
		// The manager chosen earlier, at position 1 after 不限, has the red frame.
		assertEquals(R.drawable.icon_screen_frame_red,
				shadowOf(chosen.getChildAt(1).findViewById(R.id.item_hpt_project_list_filter_bt).getBackground()).getCreatedFromResId());
		confirm(again, R.id.private_project_list_filter_bt_reset, R.id.private_project_list_filter_bt_queding);
		waitFor(() -> ids(list, R.id.private_list_listview).size() == 10);
		loadMore(list, R.id.private_list_listview, 20);
		// After the reset, row 10 is SM011, the first of unfiltered page 2.
		assertEquals("SM011", ids(list, R.id.private_list_listview).get(10));
	}
}
