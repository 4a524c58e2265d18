package com.branozo.online.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码校验：18 位（含校验码）或 15 位，出生日期真实，地区码为已知的省级代码。
 */
public class IDCard {

	private static final String ERROR_MESSAGE = "身份证号码无效";

	/** 省级行政区代码（身份证前两位） */
	private static final String[] AREA_CODES = { "11", "12", "13", "14", "15", "21", "22", "23", "31",
			"32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52",
			"53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91" };

	/** 前 17 位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 加权和模 11 对应的校验码 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 有效时返回 ""，否则返回错误信息。护照等其他号码只会得到错误信息，不会抛出异常。
	 */
	public String IDCardValidate(String IDStr) throws ParseException {
		if (IDStr == null) {
			return ERROR_MESSAGE;
		}
		String birthday;
		if (IDStr.length() == 18) {
			// Only the first 17 characters must be digits. The 18th may be a check letter,
			// compared below.
			if (!isNumeric(IDStr.substring(0, 17))) {
				return ERROR_MESSAGE;
			}
			// Characters 7 to 14 hold yyyyMMdd. In a 15-digit number, 7 to 12 hold yyMMdd.
			birthday = IDStr.substring(6, 14);
		} else if (IDStr.length() == 15) {
			if (!isNumeric(IDStr)) {
				return ERROR_MESSAGE;
			}
			// 15 位号码的出生年份只有两位，都是 19 开头
			birthday = "19" + IDStr.substring(6, 12);
		} else {
			return ERROR_MESSAGE;
		}

		if (!isAreaCode(IDStr.substring(0, 2))) {
			return ERROR_MESSAGE;
		}

		if (!isBirthday(birthday)) {
			return ERROR_MESSAGE;
		}

		if (IDStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Safe as digit values because isNumeric passed on these 17 characters.
				sum = sum + (IDStr.charAt(i) - '0') * WEIGHTS[i];
			}
			// The remainder 0..10 indexes CHECK_CODES: remainder 0 gives '1' and remainder 2 gives
			// 'X'.
			char checkCode = CHECK_CODES.charAt(sum % 11);
			// A lowercase x is accepted as X.
			if (Character.toUpperCase(IDStr.charAt(17)) != checkCode) {
				return ERROR_MESSAGE;
			}
		}
		return "";
	}

	private boolean isNumeric(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) < '0' || str.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}

	private boolean isAreaCode(String code) {
		for (String areaCode : AREA_CODES) {
			if (areaCode.equals(code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * yyyyMMdd 必须是真实日期，不早于 1900 年，也不晚于今天。
	 */
	private boolean isBirthday(String birthday) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing makes 19990230 fail instead of rolling over into March.
		sdf.setLenient(false);
		Date birthDate;
		try {
			birthDate = sdf.parse(birthday);
		} catch (ParseException e) {
			return false;
		}
		// The parser accepts years before 1900, so the year is checked separately.
		if (Integer.parseInt(birthday.substring(0, 4)) < 1900) {
			return false;
		}
		// Today's date parses to midnight, which is not after now, so it counts as valid.
		return !birthDate.after(new Date());
	}
}
