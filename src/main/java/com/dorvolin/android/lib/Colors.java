/*
 * Keeps two replaceable string arrays, filled through the setters, and looks up positions in the
 * value array. Separately, it maps a fixed set of color labels to hex color strings.
 */
package com.dorvolin.android.lib;

public class Colors {

	/**
	 * Both arrays start empty, so Id returns 0 until SetRenklerValues supplies data.
	 */
	public static String[] RenklerValues = new String[] {};
	public static String[] RenklerOptions = new String[] {};

	/**
	 * Linear search for the first equal entry. A missing value also yields 0, the same result as a
	 * match at the first position, and a null array element would throw.
	 */
	public static int Id(String value) {
		int x = 0;
		for (int i = 0; i < RenklerValues.length; i++) {
			if (RenklerValues[i].equals(value)) {
				x = i;
				break;
			}
		}

		return x;
	}

	public static void SetRenklerValues(String[] value) {
		RenklerValues = value;
	}

	public static void SetRenklerOptions(String[] value) {
		RenklerOptions = value;
	}

	/**
	 * Unknown labels and "Saydam" both give an empty string. value must not be null, because
	 * equals is called on it.
	 */
	public static String Color(String value) {
		String result = "";

		if (value.equals("Saydam")) {
			result = "";
		} else if (value.equals("Kırmızı")) {
			result = "#66FF0000";
		} else if (value.equals("Mavi")) {
			result = "#660050EF";
		} else if (value.equals("Yeşil")) {
			result = "#6660A917";
		} else if (value.equals("Pembe")) {
			result = "#66F472D0";
		} else if (value.equals("Turuncu")) {
			result = "#66FA6800";
		} else if (value.equals("Sarı")) {
			result = "#66FFFF00";
		} else if (value.equals("Kahverengi")) {
			result = "#66B5651D";
		} else if (value.equals("Açık Kırmızı")) {
			result = "#33FF0000";
		} else if (value.equals("Açık Mavi")) {
			result = "#330050EF";
		} else if (value.equals("Açık Yeşil")) {
			result = "#3360A917";
		} else if (value.equals("Açık Pembe")) {
			result = "#33F472D0";
		} else if (value.equals("Açık Turuncu")) {
			result = "#33FA6800";
		} else if (value.equals("Açık Sarı")) {
			result = "#33FFFF00";
		} else if (value.equals("Açık Kahverengi")) {
			result = "#33B5651D";
		} else if (value.equals("Select")) {
			result = "#334d9dc8";
		} else if (value.equals("Pasif")) {
			result = "#66CCCCCC";
		}

		return result;
	}
}
