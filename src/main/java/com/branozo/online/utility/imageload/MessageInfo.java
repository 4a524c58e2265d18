/*
 * Chinese message templates, each with one %s placeholder for a format call.
 */
package com.branozo.online.utility.imageload;

public class MessageInfo {
	public static String nullVlaue = "请输入%s";
	public static String nameValid = "入住人姓名 %s 有误";
}
