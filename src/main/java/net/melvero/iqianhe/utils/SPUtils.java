/*
 * Saves and reads single values in one private SharedPreferences file, picking the typed setter by
 * the value's runtime class and the typed getter by the default's class.
 */
package net.melvero.iqianhe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 所有键存在同一个SharedPreferences文件中
 */
public class SPUtils {
	public static final String FILE_NAME = "share_data";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存数据，按值的类型存放
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type, null included, is stored as its String.valueOf text, so a Double
			// comes back as a String and null as "null".
			editor.putString(key, String.valueOf(object));
		}
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// get right after sees the new value.
		editor.apply();
	}

	/**
	 * 读取数据，返回与默认值同类型的值
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = sp(context);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// The default must be a String or null here. A key stored with a different type than the
		// default's makes the typed getter throw ClassCastException.
		return sp.getString(key, (String) defaultObject);
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).apply();
	}

	public static boolean contains(Context context, String key) {
		return sp(context).contains(key);
	}
}
