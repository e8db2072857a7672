/*
 * Drives the login, registration and password-reset screens under Robolectric against the HTTP
 * server behind Constant's addresses, and checks which screen each login entry type opens
 * afterwards. The static helpers sms, newUser and codeOf post to that server directly, and the
 * other test classes here import them as well. codeOf polls a per-phone SMS inbox until a code
 * exists, so a screen must have requested the code before it is called. Results are read from
 * toasts, drawable resource ids and SPUtils preferences, with waitFor wherever a server reply
 * arrives asynchronously.
 */
package net.melvero.iqianhe.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.melvero.iqianhe.AppTestBase;
import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.main.MainActivity;
import net.melvero.iqianhe.activity.my.AppointmentListActivity;
import net.melvero.iqianhe.activity.my.ConsultantActivity;
import net.melvero.iqianhe.activity.my.ConsultantListActivity;
import net.melvero.iqianhe.activity.my.FeedbackActivity;
import net.melvero.iqianhe.activity.my.SafeActivity;
import net.melvero.iqianhe.activity.my.UserDataActivity;
import net.melvero.iqianhe.activity.trust.appointment.AppointmentConsultantActivity;
import net.melvero.iqianhe.activity.trust.appointment.MessageAppointmentActivity;
import net.melvero.iqianhe.utils.MD5;
import net.melvero.iqianhe.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** 登录、注册、找回密码，以及各登录入口登录后去往的页面 */
public class LoginTest extends AppTestBase {

	/** Asks the stand-in for the SMS code for the purpose (type) and returns what the phone got; asking again gives the same one. */
	public static String sms(String mobile, String type) throws Exception {
		// Posts the form by hand, so this helper needs no screen; the type decides which inbox
		// path codeOf later reads, for example "1" for registration.
		HttpURLConnection c = (HttpURLConnection) new URL(Constant.GETCODEIp).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("mobile=" + mobile + "&type=" + type).getBytes());
		// The reply must not carry a "code" member before the sent code is fetched from the inbox.
		assertFalse(new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).has("code"));
		// The code is read from the inbox rather than from the reply, in the same way the screen
		// tests obtain it.
		return codeOf(mobile, type);
	}

	/** Registers the phone with password abc123 at the stand-in; the register screen itself is tested below. */
	public static void newUser(String mobile) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constant.REGISTERIp).openConnection();
		c.setDoOutput(true);
		// The password goes to the server as MD5.Md5 of abc123, so a later logIn with the plain
		// abc123 must match it.
		c.getOutputStream().write(("mobile=" + mobile + "&code=" + sms(mobile, "1") + "&pwd=" + MD5.Md5("abc123")).getBytes());
		// Success is checked on the raw reply text, which must contain returncode "1" as a JSON
		// string.
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"returncode\":\"1\""));
	}

	/** Waits until the phone got the SMS code a screen asked for and returns that code. */
	public static String codeOf(String mobile, String type) throws Exception {
		URL inbox = new URL(Constant.Ip + "sms/" + mobile + "/" + type);
		// Polls until the inbox URL answers 200, which means the code for this phone and type has
		// arrived.
		waitFor(() -> ((HttpURLConnection) inbox.openConnection()).getResponseCode() == 200);
		// Runs pending main-thread work, such as the code button's countdown, before returning, so
		// callers can assert on the screen at once.
		shadowOf(Looper.getMainLooper()).idle();
		// The whole response body is the code, with no parsing.
		return new String(inbox.openStream().readAllBytes(), "UTF-8");
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static int res(Drawable d) {
		// Compares drawables by the resource id they were inflated from, because Drawable
		// instances themselves cannot be compared.
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void mistakesEyeAndButton() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText phone = (EditText) login.findViewById(R.id.login_et_phone);
		EditText pw = (EditText) login.findViewById(R.id.login_et_password);
		ImageView eye = (ImageView) login.findViewById(R.id.login_iv_eye);
		// The eye starts gray. Each tap on its layout toggles both the icon and the password field
		// between visible and masked input types.
		assertEquals(R.drawable.icon_eye_gray, res(eye.getDrawable()));
		login.findViewById(R.id.login_layout_eye).performClick();
		assertEquals(R.drawable.icon_eye_red, res(eye.getDrawable()));
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pw.getInputType());
		login.findViewById(R.id.login_layout_eye).performClick();
		assertEquals(R.drawable.icon_eye_gray, res(eye.getDrawable()));
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pw.getInputType());

		// The go button keeps the default background until both fields hold text.
		assertEquals(R.drawable.btn_default_small, res(login.findViewById(R.id.login_bt_go).getBackground()));
		// This number has ten digits. With the five-character password, the click below still
		// reports the password format, so the password is checked before the phone number.
		phone.setText("1380000000");
		pw.setText("abc12");
		assertEquals(R.drawable.btn_press_small, res(login.findViewById(R.id.login_bt_go).getBackground()));
		login.findViewById(R.id.login_bt_go).performClick();
		assertEquals("请输入6-20个字符，包含字母和数字", toast());
		pw.setText("abc123");
		login.findViewById(R.id.login_bt_go).performClick();
		// With a valid password, the ten-digit phone is now the field that is rejected.
		assertEquals("输入的手机号有误", toast());
		phone.setText("13800000001");
		pw.setText("abc999");
		login.findViewById(R.id.login_bt_go).performClick();
		// A well-formed but wrong password is rejected only by the server, so the toast is
		// awaited.
		waitFor(() -> "用户名或密码错误".equals(toast()));
		// After a failed login, no citizenid is stored.
		assertEquals("", SPUtils.get(login, "citizenid", ""));
	}

	@Test
	public void gatesLeadOn() {
		// "login" is the type a caller that names none gets
		Object[][] gates = { { "user", "13800000001", UserDataActivity.class },
				{ "list", "13800000001", AppointmentListActivity.class },
				{ "feed", "13800000001", FeedbackActivity.class },
				{ "consultant", "13800000002", ConsultantListActivity.class },
				{ "consultant", "13800000001", ConsultantActivity.class },
				{ "more", "13800000001", SafeActivity.class },
				{ "tell", "13800000001", AppointmentConsultantActivity.class },
				{ "message", "13800000001", MessageAppointmentActivity.class },
				{ "login", "13800000001", MainActivity.class } };
		// Kept outside the loop so the last gate's intent can be checked after the loop ends.
		Intent next = null;
		for (Object[] g : gates) {
			// Clears the stored citizenid before each gate, so every logIn starts from a
			// logged-out state.
			SPUtils.remove(RuntimeEnvironment.getApplication(), "citizenid");
			LoginActivity login = logIn((String) g[1], "abc123", (String) g[0]);
			next = shadowOf(login).getNextStartedActivity();
			// The gate name is the assertion message, so a failure shows which type went wrong.
			assertEquals((String) g[0], ((Class<?>) g[2]).getName(), next.getComponent().getClassName());
			// Each gate, whatever its target, finishes the login screen.
			assertTrue(login.isFinishing());
		}
		// the last one opens the me tab
		assertEquals(1, next.getIntExtra("current", 0));
	}

	@Test
	public void register() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_btn_regist).performClick();
		RegistActivity regist = next(login);
		EditText phone = (EditText) regist.findViewById(R.id.regist_et_phone);
		EditText code = (EditText) regist.findViewById(R.id.regist_et_sms_code);
		EditText pw = (EditText) regist.findViewById(R.id.regist_et_pw);
		Button get = (Button) regist.findViewById(R.id.regist_bt_get_code);
		// Each click below adds one more valid part of the input: empty phone, a ten-digit phone,
		// then a phone that is already registered.
		get.performClick();
		assertEquals("请输入手机号", toast());
		phone.setText("1370011000");
		get.performClick();
		assertEquals("输入的手机号有误", toast());
		phone.setText("13800000001");
		get.performClick();
		waitFor(() -> "该手机号已注册".equals(toast()));
		// After the "already registered" rejection, the button keeps its original label, so no
		// countdown started.
		assertEquals("获取验证码", get.getText().toString());

		phone.setText("13700110001");
		get.performClick();
		// The code request uses type "1", the same type that sms uses for registration.
		String sent = codeOf("13700110001", "1");
		// A successful request switches the button to its resend countdown label.
		assertTrue(get.getText().toString().startsWith("重发（"));
		pw.setText("abc12");
		code.setText(sent);
		regist.findViewById(R.id.register_bt_register).performClick();
		// The password format is checked before the SMS code is sent to the server.
		assertEquals("密码格式有误，请输入6-20个字符，包含字母和数字", toast());
		pw.setText("abc123");
		// Picks a six-digit code that cannot equal the one sent: "111111" if the sent code is
		// "000000", otherwise "000000".
		code.setText(sent.equals("000000") ? "111111" : "000000");
		regist.findViewById(R.id.register_bt_register).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		code.setText(sent);
		regist.findViewById(R.id.register_bt_register).performClick();
		waitFor(() -> "注册成功".equals(toast()));
		// A successful registration closes the register screen.
		assertTrue(regist.isFinishing());
		// Logging in with the new phone and abc123 confirms that the account now exists.
		logIn("13700110001", "abc123", "login");
	}

	@Test
	public void resetPassword() throws Exception {
		// Creates the account through the server first, because only a registered phone may reach
		// the reset screen.
		newUser("13700110002");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_bt_find_wd).performClick();
		FindPassWPhoneActivity find = next(login);
		EditText phone = (EditText) find.findViewById(R.id.regist_et_phone);
		phone.setText("1370011000");
		find.findViewById(R.id.find_wd_phone_bt_next).performClick();
		assertEquals("输入的手机号有误", toast());
		phone.setText("13700119999");
		find.findViewById(R.id.find_wd_phone_bt_next).performClick();
		// The unregistered-phone check needs the server, unlike the ten-digit format check above.
		waitFor(() -> "该手机号未注册".equals(toast()));
		phone.setText("13700110002");
		find.findViewById(R.id.find_wd_phone_bt_next).performClick();
		// Moving to the next screen happens only after the server accepts the phone, so the test
		// waits for the start request.
		waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);

		FindPassWActivity reset = next(find);
		EditText code = (EditText) reset.findViewById(R.id.find_wd_et_sms_code);
		EditText pw = (EditText) reset.findViewById(R.id.find_wd_et_pw);
		// Requests the reset code, which uses type "3" in the inbox path.
		reset.findViewById(R.id.find_wd_tv_test).performClick();
		String sent = codeOf("13700110002", "3");
		// The phone is shown with its middle four digits masked: 13700110002 keeps 137 and 0002.
		assertEquals("已向手机号码137****0002发送短信，请输入验证码完成密码找回。",
				((TextView) reset.findViewById(R.id.find_wd_tv_phone)).getText().toString());
		code.setText(sent);
		pw.setText("xyz78");
		reset.findViewById(R.id.find_wd_phone_bt_next).performClick();
		assertEquals("密码格式有误，请输入6-20个字符，包含字母和数字", toast());
		pw.setText("xyz789");
		code.setText(sent.equals("000000") ? "111111" : "000000");
		reset.findViewById(R.id.find_wd_phone_bt_next).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		code.setText(sent);
		reset.findViewById(R.id.find_wd_phone_bt_next).performClick();
		waitFor(() -> "修改成功".equals(toast()));
		// Success finishes both the reset screen and the phone screen before it.
		assertTrue(reset.isFinishing() && find.isFinishing());
		// Only the new password xyz789 is expected to log in now.
		logIn("13700110002", "xyz789", "login");
	}
}
