package net.melvero.iqianhe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.melvero.iqianhe.activity.login.LoginActivity;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.utils.SPUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import stubserver.StubServer;

/** Shared steps of the screen tests: the stand-in backend, waiting for its answers, logging in, following screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startBackend() {
		// One stub backend for each test class, shared by its tests.
		StubServer.start();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) {
		// The condition is checked before any sleep, so one already true returns at once.
		long deadline = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
				Thread.sleep(20);
				// Runs the callbacks that request threads posted to the main thread.
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (Exception e) {
			// Only exceptions from the condition are wrapped; the timeout assertion is an Error
			// and passes through.
			throw new AssertionError(e);
		}
	}

	private static CountDownLatch held = new CountDownLatch(0);

	/** Holds the app's requests back (FinalHttp's three threads wait) until release(), at the latest until the test ends. */
	public static void holdRequests() {
		// Three blocking tasks keep all three pool threads busy, so the app's requests queue
		// behind them.
		ExecutorService pool = ReflectionHelpers.getStaticField(FinalHttp.class, "EXECUTOR");
		// Each hold gets a new latch; the tasks wait on this one.
		CountDownLatch latch = held = new CountDownLatch(1);
		for (int i = 0; i < 3; i++) {
			pool.execute(() -> {
				try {
					latch.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		}
	}

	@After
	public void releaseRequests() {
		// Frees any held threads so the shared pool is not left blocked for later tests.
		held.countDown();
	}

	/** Lets the held requests go after the screen has left, and hands their replies to the screen's callbacks. */
	public static void release() throws InterruptedException {
		held.countDown();
		// Gives the released requests time to reach the backend and post their replies.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through LoginActivity as the app does; returns the login screen for its next screen. */
	public static LoginActivity logIn(String phone, String password, String type) {
		Intent intent = new Intent().putExtra("type", type);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_et_password)).setText(password);
		login.findViewById(R.id.login_bt_go).performClick();
		// Login is done once the citizenid it stores is non-empty.
		waitFor(() -> !"".equals(SPUtils.get(login, "citizenid", "")));
		return login;
	}

	/** Starts the screen that the given one asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// Takes the intent off the queue, so a second call returns the screen started before it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts a user sees under the view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// Hidden or gone views add nothing, and neither do their children.
		if (view.getVisibility() != View.VISIBLE) return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
