/*
 * String and number formatting helpers. They cut date prefixes, split comma-separated IDs into
 * sorted int arrays, format money amounts, and mask or space 11-character phone numbers.
 * SortStringArray chains String2Array, String2int and SortIntArray. Null input to any method
 * throws rather than returning a default.
 */
package net.melvero.iqianhe.utils;

import java.text.DecimalFormat;
import java.util.Arrays;

public class StringUtils {

	/**
	 * 获取日期的年月日
	 * 
	 * @param dateStr
	 * @return
	 */
	public static String curtDate(String dateStr) {
		// Throws StringIndexOutOfBoundsException when dateStr is shorter than 10 characters.
		return dateStr.substring(0, 10);
	}
	/**
	 * 获取特定字符串的前面一个元素
	 * 
	 * @param dString
	 * @param tString
	 * @return
	 */
	public static String tCurtDate(String dString,String tString) {
		// tString is treated as a regular expression. If dString starts with it, the result is an
		// empty string.
		return dString.split(tString)[0];
	}
	/**
	 * 把String 转换为 String[]
	 * 
	 * @param table_id
	 * @return
	 */
	public static String[] String2Array(String table_id) {
		return table_id.split(",");
	}
	/**
	 * 把String[] 转换为int[]
	 * 
	 * @param table_id
	 * @return
	 */
	public static int[] String2int(String[] table_id) {
		int[] table_ids = new int[table_id.length];  
		for (int i = 0; i < table_id.length; i++) {
			// Throws NumberFormatException on any piece that is not a plain integer, including one
			// with spaces, such as " 2" from "1, 2".
			table_ids[i] = Integer.parseInt(table_id[i]);
		}
		return table_ids;
	}
	/**
	 * 对数组进行排序
	 * 
	 * @param table_id
	 * @return
	 */
	public static int[] SortIntArray(int[] table_id) {
		// Sorts the given array in place; the returned reference is the same array.
		Arrays.sort(table_id);
		return table_id;
	}
	/**
	 * 把逗号分隔的String转换为int[]，并实现排序
	 * 
	 * @param bId
	 * @return
	 */
	public static int[] SortStringArray(String bId) {
		// For example, "3,1,2" becomes [1, 2, 3].
		int[] table_id=String2int(String2Array(bId));
		return SortIntArray(table_id);
	}
	/**
	 * 把String转换为小数点两位的最小值
	 * 
	 * @param purchase
	 * @return
	 */
	public static String String2Money(String purchase) {

		// Throws NumberFormatException when purchase is not a number.
		Double purchas = Double.parseDouble(purchase);
				
       String str = null;
    
        if (purchase.contains(".")) {
			// This checks the raw input, so "1234.00" becomes "1,234" with grouping. Any input
			// containing ".00", such as "1.005", is also rounded to a whole number ("1").
			if (purchase.contains(".00")) {
				 DecimalFormat df1=new DecimalFormat("#,##0");
				 str = df1.format(purchas);
			}else {
				  // Other decimals get exactly two places without grouping, so "1234.5" becomes
				  // "1234.50".
				  DecimalFormat df1 = new DecimalFormat(".00") ;  
				  str = df1.format(purchas);  
				
				// Rounding can produce a whole number, as with "2.999", which formats to "3.00"
				// and is then rewritten as "3".
				if(str.contains(".00")) {
					  DecimalFormat df2 = new DecimalFormat("#,##0") ;  
					  str = df2.format(purchas);  
				}
			}
		}  
        else
        {
        	// Inputs without a decimal point are returned unchanged, so "1234" gets no grouping.
        	str=purchase;
		}
      
        
        if (str.contains(".")) {
			// The ".00" pattern drops the leading zero, so 0.5 formats as ".50" (length 3) and
			// becomes "0.50".
			if (str.length()<=3) {
			        //结果在0~1之间，前面补0
					str ="0"+str;
			}
		}
       
		return str;
	}

	/**
	 * 电话号码显示规则 如果是1代表是电话号码的 ****
	 * 
	 * 如果不是差入空格
	 * 
	 * @param type
	 * @param phone
	 * @return
	 */
	public static String phoneString(String type,String phone) {
		
		// Only 11-character values are reformatted; anything else is returned as given.
		if (phone.length()== 11) {
			StringBuffer phoStringBuffer = new StringBuffer();
			// Type "1" masks the middle four characters, so "12345678901" becomes "123****8901".
			// Any other type gives "123 4567 8901".
			if (type.equals("1")) {
				phoStringBuffer.append(phone.substring(0,3));
				phoStringBuffer.append("****");
				phoStringBuffer.append(phone.substring(7,11));
			}else
			{
				phoStringBuffer.append(phone.substring(0,3));
				phoStringBuffer.append(" ");
				phoStringBuffer.append(phone.substring(3, 7));
				phoStringBuffer.append(" ");
				phoStringBuffer.append(phone.substring(7, 11));
			}
			return phoStringBuffer.toString();
		}
		return phone;
	}
	
	/**
	 * 计算字符串字符数的一半
	 * 
	 * @param text
	 * @return
	 */
	public static String getStringSize(String text) {
		int count=MaxEdLen.getCharacterNum(text);
		// Integer division rounds down, so a count of 7 gives "3".
		return count/2+"";
	}

}
