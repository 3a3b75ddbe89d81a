package com.ixrolin.program.common;

import java.util.regex.Pattern;

/**
 * Checks of what users type: a mainland mobile number (11 digits, 1 then 3-9) and an 18-digit
 * resident ID number with its ISO 7064 MOD 11-2 check digit.
 */
public class IdCardValidator {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	public static boolean isValidMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isMobileNumber(String mobile) {
		return isValidMobile(mobile);
	}

	public static boolean isValid(String idCard) {
		if (idCard == null || !ID_CARD.matcher(idCard).matches()) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
	}
}
