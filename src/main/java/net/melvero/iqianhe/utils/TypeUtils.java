/*
 * Maps numeric code strings to Chinese display labels for three message fields. Each method
 * compares the code against "1" to "4", or "1" to "5" for the interest-payment field. It returns
 * an empty string for any other code and throws NullPointerException on null.
 */
package net.melvero.iqianhe.utils;

public class TypeUtils {

	/**
	 * 消息中心类列表
	 * 
	 * @param type
	 * @return
	 */
	public static String xtMessageState(String type) {
		// Codes 1 to 4 map to equity, loan, rights and other categories.
		String stringname  = "";
		if (type.equals("1")) {
			stringname="股权类";
		}else if (type.equals("2")) {
			stringname="贷款类";
		}else if (type.equals("3")) {
			stringname="权益类";
		}else if (type.equals("4")) {
			stringname="其他";
		}
		return stringname;
	}
	/**
	 * 系统消息状态匹配
	 * 
	 * @param type
	 * @return
	 */
	public static String xtMessageFxfs(String type) {
		// Codes 1 to 5 map to monthly, quarterly, half-yearly, yearly and one-off interest
		// payment.
		String stringname  = "";
		if (type.equals("1")) {
			stringname="按月付";
		}else if (type.equals("2")) {
			stringname="按季付息";
		}else if (type.equals("3")) {
			stringname="半年付息";
		}else if (type.equals("4")) {
			stringname="按年付息";
		}else if (type.equals("5")) {
			stringname="一次性付息";
		}
		return stringname;
	}
	/**
	 * 系统消息状态匹配
	 * 
	 * @param type
	 * @return
	 */
	public static String xtMessageDxpb(String type) {
		// Codes 1 to 4 map to the four labels below; any other code gives an empty string.
		String stringname  = "";
		if (type.equals("1")) {
			stringname="小额畅打";
		}else if (type.equals("2")) {
			stringname="两大一小";
		}else if (type.equals("3")) {
			stringname="全大额";
		}else if (type.equals("4")) {
			stringname="一大一小";
		}
		return stringname;
	}
}
