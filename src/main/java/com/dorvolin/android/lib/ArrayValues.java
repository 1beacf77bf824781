/*
 * Holds a fixed two-entry status list and converts weekday abbreviations in a string to and from
 * the texts in the app's string resources, using one plain substring replacement per weekday.
 */
package com.dorvolin.android.lib;

import android.content.Context;

import com.dorvolin.android.R;

public class ArrayValues {

	public static String[] Durum = new String[] { "Aktif", "Pasif" };

	/**
	 * Prefixing with an empty string turns a null data into the text "null" instead of throwing.
	 * The replacements run in order, each on the text already rewritten by the ones before it.
	 */
	public static String GunlerToLng(Context context, String data) {
		return ("" + data)
				.replace("Pzt", context.getString(R.string.valuePzt))
				.replace("Sal", context.getString(R.string.valueSal))
				.replace("Çrş", context.getString(R.string.valueCrs))
				.replace("Per", context.getString(R.string.valuePer))
				.replace("Cum", context.getString(R.string.valueCum))
				.replace("Cmt", context.getString(R.string.valueCmt))
				.replace("Paz", context.getString(R.string.valuePaz));
	}

	/**
	 * Reverses GunlerToLng, matching the resource texts anywhere in data.
	 */
	public static String GunlerLngTo(Context context, String data) {
		return ("" + data)
				.replace(context.getString(R.string.valuePzt), "Pzt")
				.replace(context.getString(R.string.valueSal), "Sal")
				.replace(context.getString(R.string.valueCrs), "Çrş")
				.replace(context.getString(R.string.valuePer), "Per")
				.replace(context.getString(R.string.valueCum), "Cum")
				.replace(context.getString(R.string.valueCmt), "Cmt")
				.replace(context.getString(R.string.valuePaz), "Paz");
	}
}
