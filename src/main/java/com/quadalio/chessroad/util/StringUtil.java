/*
 * Checks that a string is neither null nor of zero length.
 */
package com.quadalio.chessroad.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 不为null且不是空串
	 */
	public static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
