/*
 * Books products with a consultant by phone, through an area picker, with another consultant
 * chosen by area, and through a message form, each after logging in a different test user. byPhone
 * starts the consultant screen with the save url and product id. pick, loadMore and call drive the
 * picker columns, paging and the dial dialog. booked polls the backend's appointment list until
 * its newest entry names the product. Each booking test ends by checking that backend record, with
 * agreetype 2 for phone and 1 for message.
 */
package net.melvero.iqianhe.activity.trust.appointment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import net.melvero.iqianhe.AppTestBase;
import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J11-J13: booking a product by phone with a consultant, by area, and by message. */
public class AppointmentTest extends AppTestBase {

	/** The consultant screen as the details screen's 电话预约 starts it. */
	private static AppointmentConsultantActivity byPhone(String urls, String productid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AppointmentConsultantActivity.class);
		// The urls extra is the save endpoint for the product kind, trust or private fund.
		return Robolectric.buildActivity(AppointmentConsultantActivity.class, i.putExtra("urls", urls).putExtra("productid", productid)).setup().get();
	}

	private static int count(Activity a, int listId) {
		// Counts come from the adapter, so rows that are not yet laid out are included.
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	private static View row(Activity a, int listId, int i) {
		ListView list = (ListView) a.findViewById(listId);
		// Building the row from the adapter with no recycled view gives a fresh view for any
		// position, even one off screen.
		return list.getAdapter().getView(i, null, list);
	}

	/** Taps a picker row, then waits for the next column (if any) to fill. */
	private static void pick(Activity a, int column, int i, final int next) {
		// Tapping a row in one column loads the next column; a next of zero marks the last column,
		// where nothing is awaited.
		row(a, column, i).findViewById(R.id.item_city_popwindow_layout).performClick();
		if (next != 0) {
			waitFor(() -> count(a, next) > 0);
		}
	}

	private static void loadMore(AppointmentCityActivity a) {
		a.onLoadMore(a.mPullToRefreshLayout);
		// Idling for one simulated second runs any work the screen posts with a delay after
		// loading more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Taps a row's phone, checks the number the dialog shows, confirms; returns the number dialled. */
	private static String call(Activity a, View phone, String shown) {
		phone.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(shown, ((TextView) d.findViewById(R.id.message)).getText().toString());
		// button2 confirms the dial, and the call is started only after it.
		d.findViewById(R.id.button2).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The data string is the dialled tel: URI.
		return call.getDataString();
	}

	/** The user's newest appointment as the backend lists it, once it names the product. */
	private static JSONObject booked(final Activity a, final String productid) {
		final JSONObject[] last = new JSONObject[1];
		waitFor(() -> {
			// The list is fetched directly over HTTP from the test backend, independent of the
			// app's screens.
			HttpURLConnection c = (HttpURLConnection) new URL(Constant.Ip + "baseinfo/myproagreementlist/").openConnection();
			c.setDoOutput(true);
			// The user id comes from the citizenid that the login stored.
			c.getOutputStream().write(("userid=" + SPUtils.get(a, "citizenid", "")).getBytes(UTF_8));
			JSONObject r = new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8));
			// The first list entry is taken as the newest; a reply without a list yields null and
			// another poll.
			last[0] = r.has("list") ? r.getJSONArray("list").getJSONObject(0) : null;
			// Polling continues until the newest booking names this product, since the save may
			// land after the dial.
			return last[0] != null && last[0].getString("ProductID").equals(productid);
		});
		return last[0];
	}

	@Test
	public void bookByPhoneWithMyConsultant() throws Exception {
		logIn("13800000002", "abc123", "tell");
		AppointmentConsultantActivity a = byPhone(Constant.XTSAVEAGREEMENTIp, "XT003");
		// This user has exactly one consultant, so the screen lists them and hides the area and
		// change-consultant rows.
		waitFor(() -> count(a, R.id.appointment_cansultant_listview) == 1);
		assertEquals(View.GONE, a.findViewById(R.id.appointment_cansultant_layout_city).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.appointment_cansultant_layout_refresh).getVisibility());
		View row = row(a, R.id.appointment_cansultant_listview, 0);
		assertEquals("[刘洋, 千合财富北京朝阳营业部, 自我评价：, 从业3年，擅长信托产品配置。]", texts(row).toString());

		assertEquals("tel:13900000001", call(a, row.findViewById(R.id.item_appointment_consultant_layout_phone), "13900000001"));
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("---save--params---");
		// The last logged save parameters must carry the listed consultant's business and
		// organisation ids.
		assertTrue(sent.get(sent.size() - 1).msg.contains("businessid=S01&orgid=ORG1"));
		JSONObject b = booked(a, "XT003");
		assertEquals("2", b.getString("agreetype"));
		assertEquals("刘洋", b.getString("BusinessName"));
	}

	@Test
	public void bookByPhoneThroughTheAreaPicker() throws Exception {
		logIn("13800000001", "abc123", "tell");
		AppointmentConsultantActivity a = byPhone(Constant.XTSAVEAGREEMENTIp, "XT004");
		// A user with no consultant lands on the open area picker with four top-level areas.
		waitFor(() -> count(a, R.id.city_menu_popwindow_listview_1) == 4);
		assertTrue(texts(a.findViewById(android.R.id.content)).contains("您还没有理财顾问，请选择地区查找理财顾问"));
		a.findViewById(R.id.city_menu_popwindow_bottom_bt_ok).performClick();
		// Confirming with no area chosen only shows a toast.
		assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.appointment_cansultant_layout_city).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.city_menu_popwindow_layout_all).getVisibility());
		pick(a, R.id.city_menu_popwindow_listview_1, 2, R.id.city_menu_popwindow_listview_2);
		pick(a, R.id.city_menu_popwindow_listview_2, 1, R.id.city_menu_popwindow_listview_3);
		a.findViewById(R.id.city_menu_popwindow_bottom_bt_ok).performClick();
		// Picking the third province and then the second city fills the area label with both names
		// separated by two spaces.
		assertEquals("广东省  深圳市", ((TextView) a.findViewById(R.id.appointment_consultant_tv_city)).getText().toString());
		waitFor(() -> count(a, R.id.city_list_listview) == 1);
		View row = row(a, R.id.city_list_listview, 0);
		assertEquals("[何平, 千合财富深圳营业部]", texts(row).toString());

		assertEquals("tel:13900000015", call(a, row.findViewById(R.id.consultant_iv_phone), "13900000015"));
		JSONObject b = booked(a, "XT004");
		assertEquals("2", b.getString("agreetype"));
		assertEquals("何平", b.getString("BusinessName"));
	}

	@Test
	public void chooseAnotherConsultantByArea() throws Exception {
		logIn("13800000003", "abc123", "tell");
		AppointmentConsultantActivity mine = byPhone(Constant.SMSAVEAGREEMENTIp, "SM005");
		// This user's six consultants are listed, and the change row opens the area screen.
		waitFor(() -> count(mine, R.id.appointment_cansultant_listview) == 6);
		assertEquals("赵敏", texts(row(mine, R.id.appointment_cansultant_listview, 0)).get(0));
		mine.findViewById(R.id.appointment_cansultant_layout_refresh).performClick();

		AppointmentCityActivity a = next(mine);
		assertEquals("选择理财顾问", ((TextView) a.findViewById(R.id.include_top_tv_center)).getText().toString());
		waitFor(() -> count(a, R.id.city_menu_popwindow_listview_1) == 4);
		a.findViewById(R.id.city_menu_popwindow_bottom_bt_ok).performClick();
		// The area screen's toast uses different wording from the consultant screen's.
		assertEquals("请您选择地区", ShadowToast.getTextOfLatestToast());

		// 北京市 / 北京市 / 海淀区 in the picker still open: one page of four, so load-more finds nothing and keeps them
		assertEquals(View.VISIBLE, a.findViewById(R.id.city_menu_popwindow_layout_all).getVisibility());
		pick(a, R.id.city_menu_popwindow_listview_1, 0, R.id.city_menu_popwindow_listview_2);
		pick(a, R.id.city_menu_popwindow_listview_2, 0, R.id.city_menu_popwindow_listview_3);
		// The third column is the last, so no further column is awaited.
		pick(a, R.id.city_menu_popwindow_listview_3, 2, 0);
		a.findViewById(R.id.city_menu_popwindow_bottom_bt_ok).performClick();
		waitFor(() -> count(a, R.id.city_list_listview) == 4);
		loadMore(a);
		// This area has only four consultants, so loading more brings the no-data toast and the
		// list keeps its four rows.
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, count(a, R.id.city_list_listview));

		// all of 北京市: page 1 of the new area, then load-more brings page 2 with the 11th
		a.findViewById(R.id.appointment_cansultant_layout_city).performClick();
		pick(a, R.id.city_menu_popwindow_listview_1, 0, R.id.city_menu_popwindow_listview_2);
		a.findViewById(R.id.city_menu_popwindow_bottom_bt_ok).performClick();
		// A whole province gives a first page of ten, and loading more appends the eleventh.
		waitFor(() -> count(a, R.id.city_list_listview) == 10);
		loadMore(a);
		waitFor(() -> count(a, R.id.city_list_listview) == 11);
		View row = row(a, R.id.city_list_listview, 10);
		assertEquals("孙浩", texts(row).get(0));

		// The dialled number must match the one the dialog showed.
		assertEquals("tel:13900000011", call(a, row.findViewById(R.id.consultant_iv_phone), "13900000011"));
		JSONObject b = booked(a, "SM005");
		assertEquals("2", b.getString("agreetype"));
		assertEquals("孙浩", b.getString("BusinessName"));
	}

	@Test
	public void bookByMessage() throws Exception {
		logIn("13800000001", "abc123", "message");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MessageAppointmentActivity.class).putExtra("urls", Constant.XTSAVEAGREEMENTIp)
				.putExtra("minmoney", "100").putExtra("increasemoney", "10").putExtra("productid", "XT009");
		MessageAppointmentActivity a = Robolectric.buildActivity(MessageAppointmentActivity.class, i).setup().get();
		// The phone field is filled from the logged-in account.
		assertEquals("13800000001", ((TextView) a.findViewById(R.id.message_appointment_tv_phone)).getText().toString());
		EditText name = (EditText) a.findViewById(R.id.message_appointment_et_name), money = (EditText) a.findViewById(R.id.message_appointment_et_money);
		View submit = a.findViewById(R.id.include_top_layout_right);

		money.setText("120");
		submit.performClick();
		// An empty name is reported before the amount is checked, even when the amount is valid.
		assertEquals("客户姓名不能为空", ShadowToast.getTextOfLatestToast());
		name.setText("张三");
		money.setText("50");
		submit.performClick();
		// 50 is below the 100万 minimum passed in the intent.
		assertEquals("起投金额不能低于100万元", ShadowToast.getTextOfLatestToast());
		money.setText("115");
		submit.performClick();
		// 115 is above the minimum, but 115 − 100 = 15 is not a multiple of the 10万 step.
		assertEquals("起投金额不能低于100万元,按10万元递增", ShadowToast.getTextOfLatestToast());

		money.setText("120.0");
		// "120.0" passes, so decimal input is accepted when it lands on a step: 120 − 100 = 20 = 2
		// × 10.
		submit.performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		JSONObject b = booked(a, "XT009");
		assertEquals("1", b.getString("agreetype"));
		// The amount is stored in yuan: 120万 × 10,000 = 1,200,000.
		assertEquals("1200000", b.getString("Amount"));
		assertEquals("张三", b.getString("CustomerName"));
	}
}
