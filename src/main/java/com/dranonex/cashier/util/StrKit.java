/*
 * Static string helper; notBlank trims before measuring, so " " counts as blank.
 */
package com.dranonex.cashier.util;

/**
 * 字符串工具
 */
public class StrKit {
	
	/**
	 * false for null, empty or whitespace only
	 */
	public static boolean notBlank(String str) {
		return str != null && str.trim().length() > 0;
	}

}
