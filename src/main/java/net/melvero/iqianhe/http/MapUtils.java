/*
 * Builds insertion-ordered string maps from alternating key and value arguments.
 */
package net.melvero.iqianhe.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapUtils {

	/**
	 * 由 键,值,键,值… 组成Map
	 */
	public static Map<String, String> create(String... keyValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// A trailing key without a value is dropped: create("a","1","b") gives {a=1}; a repeated
		// key keeps its first position but takes the later value.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}
}
