package com.talsavia.rc;

/**
 * Turns the box's 8-character pairing code into its IPv4 address: each two lower-case hex digits
 * are one byte of the address, in order.
 */
public class MatchCodeDecoder {
	private static final String HEX_DIGITS = "0123456789abcdef";

	/**
	 * A byte with a character that is not a lower-case hex digit comes out as -1, so the address
	 * fails AppUtils.isValidIp.
	 */
	public static String decode(String code) {
		StringBuilder address = new StringBuilder();
		// Only the first 8 characters are read. A shorter code makes charAt throw, and anything
		// past 8 is ignored.
		for (int i = 0; i < 8; i += 2) {
			int high = HEX_DIGITS.indexOf(code.charAt(i));
			int low = HEX_DIGITS.indexOf(code.charAt(i + 1));
			if (i > 0) {
				address.append('.');
			}
			address.append(high < 0 || low < 0 ? -1 : high * 16 + low);
		}
		return address.toString();
	}
}
