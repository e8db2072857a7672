/*
 * Tests the me tab's profile header and the personal data screens: viewing the profile, uploading
 * an avatar from the camera, and changing the name, phone number and password. Each test that
 * changes data first creates a fresh account with newUser, so it never alters the shared accounts.
 * The results are read from SPUtils preferences, toasts and the rebuilt screens. Changing the
 * phone or password logs the user out, and the test then logs in again with the new credentials to
 * prove the change reached the server.
 */
package net.melvero.iqianhe.activity.my;

import static net.melvero.iqianhe.activity.login.LoginTest.codeOf;
import static net.melvero.iqianhe.activity.login.LoginTest.newUser;
import static net.melvero.iqianhe.activity.login.LoginTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.melvero.iqianhe.AppTestBase;
import net.melvero.iqianhe.Constant;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.login.LoginActivity;
import net.melvero.iqianhe.activity.main.MainActivity;
import net.melvero.iqianhe.utils.MD5;
import net.melvero.iqianhe.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/** 我的页和个人资料：查看资料，上传头像，修改称呼、手机号、登录密码 */
public class UserDataTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void viewProfile() {
		// The current=1 extra opens MainActivity on the me tab.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("current", 1)).setup().get();
		assertEquals("点击登录", text(main, R.id.main2_tv_name));
		assertEquals("去绑定", text(main, R.id.main2_tv_consultant));

		LoginActivity login = logIn("13800000001", "abc123", "login");
		// Removes login_name so that the wait below can only succeed if the profile reply stores
		// it again.
		SPUtils.remove(login, "login_name");
		MainActivity me = next(login);
		// the me tab's profile reply stores the login id and keeps the sex
		waitFor(() -> "13800000001".equals(SPUtils.get(login, "login_name", "")));
		// The sex is kept under the preference key "1". A value of "1" shows the name with 先生
		// appended.
		assertEquals("1", SPUtils.get(login, "1", ""));
		assertEquals("张三先生", text(me, R.id.main2_tv_name));
		// The me tab masks the middle four digits; the profile screen shows the number spaced
		// 3-4-4 instead.
		assertEquals("138****0001", text(me, R.id.main2_tv_phone));
		assertEquals("去绑定", text(me, R.id.main2_tv_consultant));

		me.findViewById(R.id.main2_layout_user).performClick();
		UserDataActivity user = next(me);
		assertEquals("个人资料", text(user, R.id.include_top_tv_center));
		assertEquals("张三先生", text(user, R.id.user_data_tv_name));
		assertEquals("138 0000 0001", text(user, R.id.user_data_tv_phone));
	}

	@Test
	public void uploadAvatar() throws Exception {
		newUser("13700110003");
		logIn("13700110003", "abc123", "user");
		UserDataActivity user = Robolectric.buildActivity(UserDataActivity.class).setup().get();
		ImageView icon = (ImageView) user.findViewById(R.id.user_data_icon_img);
		user.findViewById(R.id.user_data_head_layout).performClick();
		// The avatar menu is a popup window. Its second item leads to the camera.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_moneyunit_menu_2).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(user).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera writes its photo where it was asked to
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/icon_head_portrait.png"));
		// Writes a known PNG there, standing in for the camera, so that the uploaded bytes can be
		// compared afterwards.
		Files.write(Paths.get(photo.getPath()), png);
		// Records the current icon resource id so that the later change of icon can be detected.
		int before = shadowOf(icon.getDrawable()).getCreatedFromResId();
		shadowOf(user).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// The upload finishes by storing the image URL under login_icon, which is empty until
		// then.
		waitFor(() -> !"".equals(SPUtils.get(user, "login_icon", "")));
		String url = SPUtils.get(user, "login_icon", "").toString();
		assertTrue(url, url.startsWith(Constant.Ip + "img/"));
		// The server must return exactly the bytes that were written as the photo.
		assertArrayEquals(png, new URL(url).openStream().readAllBytes());
		waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != before);
	}

	@Test
	public void changeName() throws Exception {
		newUser("13700110004");
		logIn("13700110004", "abc123", "user");
		UserDataActivity user = Robolectric.buildActivity(UserDataActivity.class).setup().get();
		user.findViewById(R.id.user_data_name_layout).performClick();
		ChangeNameActivity change = next(user);
		change.findViewById(R.id.include_top_layout_right).performClick();
		// The name is checked before the sex: first a missing name, then a missing sex.
		assertEquals("请填写称呼", toast());
		((EditText) change.findViewById(R.id.change_name_et_name)).setText("小明");
		change.findViewById(R.id.include_top_layout_right).performClick();
		assertEquals("请选择性别", toast());
		change.findViewById(R.id.change_name_tv_girl).performClick();
		change.findViewById(R.id.include_top_layout_right).performClick();
		waitFor(() -> change.isFinishing());
		// Choosing the female option stores "2" under the sex key. A rebuilt profile screen then
		// shows 女士 after the name.
		assertEquals("2", SPUtils.get(user, "1", ""));
		user = Robolectric.buildActivity(UserDataActivity.class).setup().get();
		assertEquals("小明女士", text(user, R.id.user_data_tv_name));
	}

	@Test
	public void changePhone() throws Exception {
		newUser("13700110005");
		logIn("13700110005", "abc123", "user");
		UserDataActivity user = Robolectric.buildActivity(UserDataActivity.class).setup().get();
		user.findViewById(R.id.user_data_phone_layout).performClick();
		ChangePhoneActivity change = next(user);
		EditText phone = (EditText) change.findViewById(R.id.change_phone_et_phone);
		EditText code = (EditText) change.findViewById(R.id.change_phone_et_code);
		change.findViewById(R.id.change_phone_bt_code).performClick();
		assertEquals("请输入手机号", toast());
		phone.setText("1370011000");
		change.findViewById(R.id.change_phone_bt_code).performClick();
		assertEquals("输入的手机号有误", toast());
		phone.setText("13800000001");
		change.findViewById(R.id.change_phone_bt_code).performClick();
		// A phone already owned by another account is rejected only after a server round trip.
		waitFor(() -> "该手机号已被使用".equals(toast()));

		phone.setText("13700110006");
		change.findViewById(R.id.change_phone_bt_code).performClick();
		// The change-phone code uses type "5" in the inbox path.
		String sent = codeOf("13700110006", "5");
		code.setText(sent.equals("000000") ? "111111" : "000000");
		change.findViewById(R.id.change_phone_bt_upload).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		code.setText(sent);
		change.findViewById(R.id.change_phone_bt_upload).performClick();
		waitFor(() -> change.isFinishing());
		assertTrue(user.isFinishing());
		// Success logs the user out: the citizenid is cleared, both screens finish and the login
		// screen opens.
		assertEquals("", SPUtils.get(user, "citizenid", ""));
		assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		// The account keeps its password, so abc123 now logs in under the new number.
		logIn("13700110006", "abc123", "login");
	}

	@Test
	public void changePassword() throws Exception {
		newUser("13700110007");
		logIn("13700110007", "abc123", "more");
		// Logging in stores the MD5 of the password under login_pw, which the change screen can
		// compare against.
		assertEquals(MD5.Md5("abc123"), SPUtils.get(RuntimeEnvironment.getApplication(), "login_pw", ""));
		SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
		safe.findViewById(R.id.safe_layout_change_pw).performClick();
		ChangePwActivity change = next(safe);
		EditText old = (EditText) change.findViewById(R.id.more_change_pw_et_old);
		EditText pw = (EditText) change.findViewById(R.id.more_change_pw_et_new);
		EditText pw2 = (EditText) change.findViewById(R.id.more_change_pw_et_new2);
		// Each fix below clears one error at a time, showing the order of checks: old password,
		// then new password format, then the match.
		old.setText("abc999");
		pw.setText("xyz78");
		// The five-character new password fails the format check before its mismatch with xyz789
		// is noticed.
		pw2.setText("xyz789");
		change.findViewById(R.id.change_pw_bt_next).performClick();
		assertEquals("输入的原密码错误", toast());
		old.setText("abc123");
		change.findViewById(R.id.change_pw_bt_next).performClick();
		assertEquals("密码格式有误，请输入6-20个字符，包含字母和数字", toast());
		pw.setText("xyz788");
		change.findViewById(R.id.change_pw_bt_next).performClick();
		// Both new passwords are now well formed but differ, so the mismatch is reported.
		assertEquals("新密码输入的不一致", toast());
		pw.setText("xyz789");
		change.findViewById(R.id.change_pw_bt_next).performClick();
		waitFor(() -> "修改成功".equals(toast()));
		assertTrue(change.isFinishing() && safe.isFinishing());
		// As with a phone change, success clears the citizenid and sends the user back to log in.
		assertEquals("", SPUtils.get(safe, "citizenid", ""));
		assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		logIn("13700110007", "xyz789", "login");
	}
}
