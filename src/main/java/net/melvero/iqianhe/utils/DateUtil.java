/*
 * Parses with Locale.CHINA in the device's default time zone and returns true only when the time
 * is strictly after now; malformed text throws ParseException.
 */
package net.melvero.iqianhe.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * 服务器时间（yyyy-MM-dd HH:mm:ss）是否还在当前时间之后，即尚未上线
	 */
	public static boolean DateCompare(String time) throws ParseException {
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
		return date.after(new Date());
	}
}
