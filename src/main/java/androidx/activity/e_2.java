package androidx.activity;

public final class e_2 {
	public static StringBuilder g(String first, String second) {
		return new StringBuilder().append(first).append(second);
	}

	public static String d(String first, String second, String third) {
		return first + second + third;
	}

	public static StringBuilder h(String first, String second, String third) {
		return new StringBuilder().append(first).append(second).append(third);
	}

	public static String e(StringBuilder builder, int sentOperation, String inLength) {
		return builder.append(sentOperation).append(inLength).toString();
	}

	public static String f(StringBuilder builder, String outLength, String bufferOut) {
		return builder.append(outLength).append(bufferOut).toString();
	}

	/**
	 * Divides before adding, with integer truncation: c(7, 3, 2, 1) is 21 / 2 + 1 = 11; a
	 * numXImages of 0 throws ArithmeticException.
	 */
	public static int c(int numYImages, int isFactor, int numXImages, int isOffset) {
		return (numYImages * isFactor / numXImages) + isOffset;
	}

	/**
	 * Example: b(5, 2, 1.5f, 0.5f) is 3 × 1.5 + 0.5 = 5.0.
	 */
	public static float b(float edgeLength, float edgeLength2, float xGridsDouble, float isOffset) {
		return (edgeLength - edgeLength2) * xGridsDouble + isOffset;
	}

	public static int[] _values() {
		return new int[] { 1, 2, 3, 4, 5, 6, 7, 8 };
	}

	/**
	 * Only 1 to 8 are valid; anything else throws a NullPointerException.
	 */
	public static String a(int status) {
		switch (status) {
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
		throw null;
	}
}
