/*
 * Validates input with String.matches, which must match the whole string: "abc123" passes
 * checkPwd, while "abcdef" and "abc_12" fail.
 */
package net.melvero.iqianhe.utils;

public class CheckUtil {

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean checkPhoneNumber(String phone) {
		return phone.matches("1\\d{10}");
	}

	/**
	 * 密码：只含字母和数字，且两者都有（长度由调用者检查）
	 */
	public static boolean checkPwd(String pwd) {
		return pwd.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]+");
	}
}
