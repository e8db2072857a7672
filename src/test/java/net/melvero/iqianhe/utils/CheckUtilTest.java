/*
 * Tests CheckUtil's phone and password checks against accepted samples and rejected ones; each
 * rejected string breaks one rule and is passed as the assertion message, so a failure names the
 * input.
 */
package net.melvero.iqianhe.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckUtilTest {

	@Test
	public void phoneIsElevenDigitsStartingWithOne() {
		assertTrue(CheckUtil.checkPhoneNumber("13800138000"));
		assertTrue(CheckUtil.checkPhoneNumber("18912345678"));
		for (String bad : new String[] { "23800138000", "1380013800", "138001380001", "1380013800a", "" }) {
			assertFalse(bad, CheckUtil.checkPhoneNumber(bad));
		}
	}

	@Test
	public void passwordNeedsLettersAndDigitsOnly() {
		assertTrue(CheckUtil.checkPwd("abc123"));
		assertTrue(CheckUtil.checkPwd("1A2b3C"));
		// Letters alone, digits alone, or any other character such as a space, an underscore or
		// Chinese text must each fail.
		for (String bad : new String[] { "abcdef", "123456", "abc 123", "abc_123", "密码abc123" }) {
			assertFalse(bad, CheckUtil.checkPwd(bad));
		}
	}
}
