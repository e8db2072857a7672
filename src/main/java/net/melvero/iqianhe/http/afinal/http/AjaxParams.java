/*
 * Collects form parameters in insertion order and renders them as the URL-encoded string that
 * FinalHttp.post sends as its body.
 */
package net.melvero.iqianhe.http.afinal.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	/** 值为null时不加入 */
	public void put(String key, String value) {
		// A null key is skipped too; putting an existing key replaces its value but keeps its
		// original position.
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/**
	 * UTF-8编码的 k=v&k=v，也是POST的请求体
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (result.length() > 0) {
				result.append("&");
			}
			// Uri.encode writes a space as %20, not +: put("a b","x&y") renders "a%20b=x%26y"; no
			// params give "".
			result.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue()));
		}
		return result.toString();
	}
}
