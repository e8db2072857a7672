/*
 * Caps an EditText at a weighted length where any char above 127 counts two and the rest one; the
 * filter measures the existing text with getCharacterNum and trims pasted or typed input to what
 * fits.
 */
package net.melvero.iqianhe.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

public class MaxEdLen {

	/**
	 * 限制输入的字符数，一个中文算两个
	 */
	public static void lengthFilter(final Context context, EditText editText, final int maxLen, final String errMsg) {
		editText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Room is the limit minus the current weight plus the weight of the span being
				// replaced. For example, maxLen 10 with dest "abc" and nothing selected gives 7.
				int room = maxLen - getCharacterNum(dest.toString()) + getCharacterNum(dest.subSequence(dstart, dend).toString());
				int i = start;
				for (; i < end; i++) {
					room -= source.charAt(i) > 127 ? 2 : 1;
					if (room < 0) {
						break;
					}
				}
				if (i == end) {
					return null;
				}
				// An empty message trims silently without a toast.
				if (errMsg.length() > 0) {
					Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
				}
				// Keeps only the leading chars that fit, and the char that drove room below zero
				// is dropped. With room 1 and source "中a", '中' takes room to -1, so an empty
				// string is returned.
				return source.subSequence(start, i);
			}
		} });
	}

	/**
	 * 字符数：非ASCII字符算两个
	 */
	public static int getCharacterNum(String content) {
		int num = content.length();
		for (int i = 0; i < content.length(); i++) {
			if (content.charAt(i) > 127) {
				num++;
			}
		}
		return num;
	}
}
