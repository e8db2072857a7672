package net.melvero.iqianhe;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.melvero.iqianhe.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (not a test surefire runs by itself): starts the app as the launcher
 * does, waits for the first trust products and prints the texts the first screen shows.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() {
		// Same intent the home screen sends.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		ListView trust = (ListView) main.findViewById(R.id.trust_list_listview);
		// Row 0 is the banner, so more than one row means at least one product has arrived.
		waitFor(() -> trust.getAdapter().getCount() > 1);
		print(main.getWindow().getDecorView());
	}

	/** Prints the texts of the views on screen (not the pager's other page nor the hidden pull head and foot). */
	private static void print(View view) {
		// Views off screen have no visible rect, which skips the pager's other page and the pull
		// head and foot.
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
			for (String text : texts(view)) {
				System.out.println(text);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
