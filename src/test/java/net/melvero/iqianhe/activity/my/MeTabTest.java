/*
 * Tests the services under the me tab: the appointment list, binding, calling and unbinding a
 * financial consultant, feedback, and the more, about and exit screens. Accounts and appointments
 * are created by posting forms straight to the server with post and register, so each test starts
 * from known data. Dialog confirmations go through confirm, and phone calls are checked with
 * assertCalls on the started intent. Several steps wait with waitFor because the screens act only
 * when server replies arrive.
 */
package net.melvero.iqianhe.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.melvero.iqianhe.AppTestBase;
import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.login.LoginActivity;
import net.melvero.iqianhe.activity.login.LoginTest;
import net.melvero.iqianhe.activity.main.MainActivity;
import net.melvero.iqianhe.activity.privates.PrivateDetailsActivity;
import net.melvero.iqianhe.activity.trust.TrustDetailsActivity;
import net.melvero.iqianhe.utils.MD5;
import net.melvero.iqianhe.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的页的服务：我的预约、理财顾问、意见反馈、更多 */
public class MeTabTest extends AppTestBase {

	/** 直接向后台提交表单，返回应答 */
	private static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constant.Ip + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// The reply body is parsed as a single JSON object, and it is read only after the form
		// stream is closed.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** 注册一个新用户（密码 abc123），返回其 citizenid */
	private static String register(String phone) throws Exception {
		// Fetches a registration code, type "1", through the login test helper.
		String code = LoginTest.sms(phone, "1");
		assertEquals("1", post("bl/register/", "mobile=" + phone + "&code=" + code + "&pwd=" + MD5.Md5("abc123")).getString("returncode"));
		// Logs in through the server to obtain the new account's citizenid, which the appointment
		// posts need as userid.
		return post("bl/login/", "un=" + phone + "&pwd=" + MD5.Md5("abc123")).getString("citizenid");
	}

	/** 点对话框的“确定” */
	private static void confirm(String message) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The message is also the assertion text, so a failure names the dialog that was expected.
		assertTrue(message, texts(d.getWindow().getDecorView()).contains(message));
		// In these dialogs the confirm choice is the view with id button2.
		d.findViewById(R.id.button2).performClick();
	}

	private static void assertCalls(Activity a, String tel) {
		Intent call = shadowOf(a).getNextStartedActivity();
		// Expects a direct ACTION_CALL with data such as tel:13900000001, not a dialer intent.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
	}

	@Test
	public void appointmentsPageOpenProductsAndCall() throws Exception {
		String phone = "13712000001", id = register(phone);
		// 没有预约：去逛逛回到新的首页
		AppointmentListActivity list = next(logIn(phone, "abc123", "list"));
		// A new account has no appointments, so the empty-state layout appears once the reply
		// arrives.
		waitFor(() -> list.findViewById(R.id.appointment_list_layout_no_data).getVisibility() == View.VISIBLE);
		list.findViewById(R.id.appointment_list_bt_look_other).performClick();
		// The empty state's button opens MainActivity and closes the list.
		assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertTrue(list.isFinishing());

		// 预约一个私募、十个信托（新的在前），第一页10条，加载更多后11条
		post("smproduct/saveagreement/", "agreetype=1&amount=1500000&businessid=S01&customername=Li&productid=SM001&userid=" + id);
		for (int i = 1; i <= 10; i++) {
			// Builds the product ids XT001 to XT009 with an extra zero; i=10 gives XT010.
			post("xtproduct/saveagreement/", "agreetype=1&amount=1000000&businessid=S01&customername=Li&productid=XT0" + (i < 10 ? "0" : "") + i + "&userid=" + id);
		}
		final AppointmentListActivity full = Robolectric.buildActivity(AppointmentListActivity.class).setup().get();
		final ListView lv = (ListView) full.findViewById(R.id.appointment_list_listview);
		// The first page holds ten rows, although eleven appointments exist.
		waitFor(() -> lv.getAdapter().getCount() == 10);
		// Calls the load-more handler directly on the screen's pull layout, then gives the main
		// looper a second before waiting for row 11.
		full.onLoadMore(full.mPullToRefreshLayout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> lv.getAdapter().getCount() == 11);

		// Newest first: row 0 is XT010, the last posted, and row 10 is the private SM001, the
		// first posted.
		View trust = lv.getAdapter().getView(0, null, lv), priv = lv.getAdapter().getView(10, null, lv);
		List<String> row = texts(priv);
		// The private appointment's amount of 1500000 is shown as 150万.
		assertTrue(row.toString(), row.contains("150万") && row.contains("Li"));
		trust.findViewById(R.id.item_appointment_list_layout).performClick();
		Intent open = shadowOf(full).getNextStartedActivity();
		assertEquals(TrustDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("XT010", open.getStringExtra("productid"));
		priv.findViewById(R.id.item_appointment_list_layout).performClick();
		open = shadowOf(full).getNextStartedActivity();
		assertEquals(PrivateDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("SM001", open.getStringExtra("productid"));

		// The phone button on an appointment row asks for confirmation, then calls the number the
		// server returns for that row.
		priv.findViewById(R.id.item_appointment_list_layout_phones).performClick();
		confirm("13900000001");
		assertCalls(full, "13900000001");
	}

	@Test
	public void bindCallAndUnbindConsultant() throws Exception {
		String phone = "13712000002";
		register(phone);
		ConsultantActivity bind = next(logIn(phone, "abc123", "consultant"));
		EditText code = (EditText) bind.findViewById(R.id.consultant_et_code);
		code.setText("10000");
		// With five digits, the search button stays unclickable, and binding reports a wrong code
		// length.
		assertFalse(bind.findViewById(R.id.consultant_bt_search).isClickable());
		bind.findViewById(R.id.item_appointment_consultant_bt_bind).performClick();
		assertEquals("验证码位数不对", ShadowToast.getTextOfLatestToast());

		code.setText("100008");
		shadowOf(bind).setCurrentFocus(code);
		bind.findViewById(R.id.consultant_bt_search).performClick();
		final View card = bind.findViewById(R.id.consultant_layout_bottom);
		waitFor(() -> card.getVisibility() == View.VISIBLE);
		List<String> shown = texts(card);
		// The search result card shows the consultant's name, invite code and branch.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("陈静  邀请码", "100008", "千合财富北京朝阳营业部")));
		bind.findViewById(R.id.item_appointment_consultant_bt_bind).performClick();
		confirm("确定要绑定理财顾问陈静吗？");
		// Confirming the bind closes the screen once the server replies, and the consultant's
		// business id S02 is stored.
		waitFor(() -> bind.isFinishing());
		assertEquals("S02", SPUtils.get(bind, "businessid", ""));

		// 已绑定：我的理财顾问，打电话
		final ConsultantListActivity mine = Robolectric.buildActivity(ConsultantListActivity.class).setup().get();
		final ListView lv = (ListView) mine.findViewById(R.id.consultant_listview);
		// With a consultant bound, the consultant list holds exactly one row.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertTrue(texts(row).contains("100008"));
		row.findViewById(R.id.consultant_iv_phone).performClick();
		confirm("13900000002");
		assertCalls(mine, "13900000002");

		// 解除绑定：菜单 -> 填写原因
		mine.findViewById(R.id.include_top_layout_right).performClick();
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The menu sheet offers exactly two items, unbind and cancel, in that order.
		assertEquals("[解除绑定, 取消]", texts(sheet).toString());
		ArrayList<View> item = new ArrayList<View>();
		sheet.findViewsWithText(item, "解除绑定", View.FIND_VIEWS_WITH_TEXT);
		item.get(0).performClick();
		UnBindConsultantActivity unbind = next(mine);
		unbind.findViewById(R.id.include_top_layout_right).performClick();
		// An empty reason is refused before anything is sent.
		assertEquals("解除绑定信息不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) unbind.findViewById(R.id.feedback_et)).setText("换一位顾问");
		unbind.findViewById(R.id.include_top_layout_right).performClick();
		waitFor(() -> unbind.isFinishing());
		// A successful unbind finishes both the reason screen and the consultant list.
		assertTrue(mine.isFinishing());
		// The stored business id is reset to "0" after unbinding.
		assertEquals("0", SPUtils.get(unbind, "businessid", ""));
	}

	@Test
	public void sendFeedback() {
		FeedbackActivity feed = next(logIn("13800000001", "abc123", "feed"));
		feed.findViewById(R.id.include_top_layout_right).performClick();
		// Empty feedback is refused locally with a toast.
		assertEquals("反馈信息不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) feed.findViewById(R.id.feedback_et)).setText("很好用");
		feed.findViewById(R.id.include_top_layout_right).performClick();
		// Sent feedback closes the screen once the reply arrives.
		waitFor(() -> feed.isFinishing());
	}

	@Test
	public void moreUpdateAboutAndLogOut() {
		// An empty type is passed because only the login side effect matters here; the
		// MoreActivity is built directly.
		logIn("13800000001", "abc123", "");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		List<String> shown = texts(more.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("v1.0", "退出登录")));

		// With these properties set, the update check finds version 2.0. They are cleared in
		// finally so that later checks see no newer version.
		System.setProperty("iqianhe.update.versionCode", "2");
		System.setProperty("iqianhe.update.versionName", "2.0");
		try {
			more.findViewById(R.id.more_layout_update).performClick();
		} finally {
			System.clearProperty("iqianhe.update.versionCode");
			System.clearProperty("iqianhe.update.versionName");
		}
		assertEquals("最新版本：2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The same click without the properties reports that the app is already current.
		more.findViewById(R.id.more_layout_update).performClick();
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

		more.findViewById(R.id.more_layout_about).performClick();
		AboutActivity about = next(more);
		assertTrue(texts(about.getWindow().getDecorView()).contains("V1.0"));
		about.findViewById(R.id.about_tv_telephone).performClick();
		confirm("400-000-0000");
		// The about screen's number is called only after the confirmation dialog.
		assertCalls(about, "400-000-0000");

		more.findViewById(R.id.more_layout_exit).performClick();
		// Logging out stores "exit" under login and clears citizenid and cookie.
		assertEquals("exit", SPUtils.get(more, "login", ""));
		assertEquals("", SPUtils.get(more, "citizenid", ""));
		assertEquals("", SPUtils.get(more, "cookie", ""));
		Intent login = shadowOf(more).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is opened with no type extra, so it behaves as the plain "login" gate.
		assertFalse(login.hasExtra("type"));
		assertTrue(more.isFinishing());
	}
}
