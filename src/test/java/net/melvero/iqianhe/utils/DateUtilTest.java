/*
 * Tests that DateUtil.DateCompare accepts a yyyy-MM-dd HH:mm:ss time one day ahead of now and
 * rejects one long past.
 */
package net.melvero.iqianhe.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void dateCompareIsTrueOnlyWhileTheTimeIsAhead() throws Exception {
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L));
		assertTrue(DateUtil.DateCompare(tomorrow));
		assertFalse(DateUtil.DateCompare("2015-07-31 09:05:40"));
	}
}
