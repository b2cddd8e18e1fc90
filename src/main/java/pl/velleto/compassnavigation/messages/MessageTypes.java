/*
 * Static helpers: string joining in several shapes, two arithmetic formulas, and the mapping from
 * message type numbers to three-letter codes. values lists exactly the numbers that code accepts,
 * so calling code on each of them never throws.
 */
package pl.velleto.compassnavigation.messages;

public final class MessageTypes {
	/**
	 * Returns the builder unfinished, so more can be appended before it is turned into text, for
	 * example by appendAndBuild.
	 */
	public static StringBuilder append(String first, String second) {
		return new StringBuilder().append(first).append(second);
	}

	public static String concat(String first, String second, String third) {
		return first + second + third;
	}

	public static StringBuilder append(String first, String second, String third) {
		return new StringBuilder().append(first).append(second).append(third);
	}

	/**
	 * Appends to the caller's builder in place and returns its text: a builder holding "x", with 3
	 * and "y", gives "x3y".
	 */
	public static String appendAndBuild(StringBuilder builder, int number, String text) {
		return builder.append(number).append(text).toString();
	}

	public static String appendAndBuild(StringBuilder builder, String first, String second) {
		return builder.append(first).append(second).toString();
	}

	/**
	 * Divides before adding, with integer truncation: scaleAndOffset(7, 3, 2, 1) is 21 / 2 + 1 = 11; a
	 * divisor of 0 throws ArithmeticException.
	 */
	public static int scaleAndOffset(int value, int factor, int divisor, int offset) {
		return (value * factor / divisor) + offset;
	}

	/**
	 * Example: scaleDifference(5, 2, 1.5f, 0.5f) is 3 × 1.5 + 0.5 = 5.0.
	 */
	public static float scaleDifference(float minuend, float subtrahend, float scale, float offset) {
		return (minuend - subtrahend) * scale + offset;
	}

	/**
	 * Builds a new array on each call, so a caller may change it without affecting later calls.
	 */
	public static int[] values() {
		return new int[] { 1, 2, 3, 4, 5, 6, 7, 8 };
	}

	/**
	 * Only 1 to 8 are valid; anything else throws a NullPointerException.
	 */
	public static String code(int type) {
		switch (type) {
		case 1:
			return "hel";
		case 2:
			return "lic";
		case 3:
			return "syn";
		case 4:
			return "add";
		case 5:
			return "upd";
		case 6:
			return "del";
		case 7:
			return "dis";
		case 8:
			return "clo";
		}
		throw new NullPointerException();
	}
}
