/*
 * Debounces taps with one static timestamp shared by every caller; the first call is never fast
 * because the stamp starts at 0.
 */
package net.melvero.iqianhe.utils;

public class ButtomUtil {
	private static long lastClickTime;

	/**
	 * 距上次点击不足800毫秒算连点
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < 800;
		// The stamp moves even on a fast tap: taps at 0, 500 and 1200 ms report false, true, true.
		lastClickTime = time;
		return fast;
	}
}
