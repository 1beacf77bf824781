/*
 * Static helpers shared by the app's screens: toasts and soft-keyboard control, Turkish-aware case
 * conversion and accent-free search, a cached SharedPreferences store, and a small text table
 * format. In that format "~" separates rows and "|" separates columns. DataToArray parses the
 * format into maps keyed "col0", "col1", and so on, optionally sorting rows and uppercasing
 * columns. The DataToFind variants, DataToFindKey and DataToEdit are all built on that parse. The
 * preference helpers lazily fill the static preference field on first use and reuse it afterwards.
 */
package com.dorvolin.android.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvolin.android.Global;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public final class Tools {

	public static String Error = "";
	/**
	 * Filled from the first Context passed to any Set/Get helper and kept for the life of the
	 * process.
	 */
	public static SharedPreferences preference = null;

	public static void Message(Context con, String sMessage) {
		Message(con, sMessage, Toast.LENGTH_SHORT);
	}

	public static void Message(Context con, String sMessage, int iSure) {
		// iSure is passed as the Toast duration.
		Toast toast = Toast.makeText(con, sMessage, iSure);
		toast.show();
	}

	/**
	 * When nothing has focus, getCurrentFocus() returns null and the call throws; the catch then
	 * asks the window to keep the soft keyboard hidden instead.
	 */
	public static void HideKeyboard(Activity activity) {
		try {
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception ex) {
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	/**
	 * The view is made focusable and focused first, because showSoftInput acts on the view that
	 * holds input focus.
	 */
	public static void ShowKeyboard(Activity activity, EditText edittext) {
		try {
			edittext.setFocusable(true);
			edittext.setFocusableInTouchMode(true);
			edittext.requestFocus();
			InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {

		}
	}

	public static void KeyboardChange(Activity activity, Button button, EditText editText) {
		String s = button.getText().toString();
		try {
			// The button label names the mode to switch to: "ABC" switches to text input
			// and relabels to "123"; otherwise phone input.
			if (s.equals("ABC")) {
				s = "123";
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				s = "ABC";
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			button.setText(s);

			ShowKeyboard(activity, editText);
		} catch (Exception e) {
		}
	}

	public static void FocusItem(EditText editText) {
		try {
			editText.setFocusableInTouchMode(true);
			editText.setFocusable(true);
			editText.requestFocus();
		} catch (Exception e) {

		}

	}

	public static boolean Find(String sSource, String sFind) {
		return Find(sSource, sFind, true);
	}

	/**
	 * Every space-separated word of sFind must occur in sSource (AND). Both sides are stripped of
	 * Turkish letters and lowercased, so Find("Çankaya Merkez", "merkez çan") checks "merkez" and
	 * "can" against "cankaya merkez" and returns true. With dilDuzelt false only sFind is
	 * normalized, so sSource must already be lowercase and accent-free.
	 */
	public static boolean Find(String sSource, String sFind, boolean dilDuzelt) {
		boolean blnFind = true;
		try {
			if (dilDuzelt) {
				sSource = LowerENG(sSource);
			}
			sFind = LowerENG(sFind).trim();

			// With limit -1, double spaces yield empty words; these are skipped below instead of
			// matching everything.
			String[] sArray = sFind.split(" ", -1);
			if (sArray.length > 1) {
				blnFind = true;
				for (int i = 0; i < sArray.length; i++) {
					if (sArray[i].length() > 0) {
						if (sSource.indexOf(sArray[i]) == -1) {
							blnFind = false;
						}
					}
				}
			} else {
				// A single word is a plain substring test; an empty sFind gives indexOf 0 and so
				// returns true.
				if (sSource.indexOf(sFind) == -1) {
					blnFind = false;
				}
			}
		} catch (Exception ex) {
			blnFind = false;
		}
		return blnFind;
	}

	public static boolean FindOr(String sSource, String sFind) {
		return FindOr(sSource, sFind, true);
	}

	/**
	 * Same normalization as Find, but one matching word is enough (OR): "xyz can" against
	 * "cankaya" returns true.
	 */
	public static boolean FindOr(String sSource, String sFind, boolean dilDuzelt) {
		boolean blnFind = true;
		try {
			if (dilDuzelt) {
				sSource = LowerENG(sSource);
			}
			sFind = LowerENG(sFind).trim();

			String[] sArray = sFind.split(" ", -1);
			if (sArray.length > 1) {
				blnFind = false;
				for (int i = 0; i < sArray.length; i++) {
					if (sArray[i].length() > 0) {
						if (sSource.indexOf(sArray[i]) != -1) {
							blnFind = true;
						}
					}
				}
			} else {
				if (sSource.indexOf(sFind) == -1) {
					blnFind = false;
				}
			}
		} catch (Exception ex) {
			blnFind = false;
		}
		return blnFind;
	}

	/**
	 * Maps the Turkish dotted and dotless i to their own capitals, so "istanbul" becomes
	 * "İSTANBUL" rather than "ISTANBUL", and works one character at a time.
	 */
	public static String Upper(String sText) {
		String sUpper = "";
		try {
			String[] a = new String[] { "ğ", "ü", "ş", "i", "ı", "ç" };
			String[] b = new String[] { "Ğ", "Ü", "Ş", "İ", "I", "Ç" };
			for (int i = 0; i < sText.length(); i++) {
				String chrTemp = sText.substring(i, i + 1);
				boolean blnSpecial = false;

				for (int r = 0; r < a.length; r++) {
					if (chrTemp.equals(a[r])) {
						chrTemp = b[r];
						blnSpecial = true;
						break;
					}
				}
				if (!blnSpecial) {
					chrTemp = chrTemp.toUpperCase();
				}
				sUpper = sUpper + chrTemp;
			}
		} catch (Exception e) {
			sUpper = ("" + sText).toUpperCase();
		}
		return sUpper;
	}

	/**
	 * Mirror of Upper: "I" becomes dotless "ı" and "İ" becomes "i", so "IĞDIR" becomes "ığdır".
	 */
	public static String Lower(String sText) {
		String sUpper = "";
		try {
			String[] a = new String[] { "Ğ", "Ü", "Ş", "İ", "I", "Ç" };
			String[] b = new String[] { "ğ", "ü", "ş", "i", "ı", "ç" };
			for (int i = 0; i < sText.length(); i++) {
				String chrTemp = sText.substring(i, i + 1);
				boolean blnSpecial = false;

				for (int r = 0; r < a.length; r++) {
					if (chrTemp.equals(a[r])) {
						chrTemp = b[r];
						blnSpecial = true;
						break;
					}
				}
				if (!blnSpecial) {
					chrTemp = chrTemp.toLowerCase();
				}
				sUpper = sUpper + chrTemp;
			}
		} catch (Exception e) {
			sUpper = ("" + sText).toLowerCase();
		}
		return sUpper;
	}

	public static String UppperENG(String sText) {
		try {
			sText = ReplaceENG(sText);
			sText = sText.toUpperCase(Locale.ENGLISH);
		} catch (Exception e) {

		}
		return sText;
	}

	/**
	 * Accents are removed before lowercasing with the English locale, so "İ" turns into "I" and
	 * then "i". A default Turkish locale would have turned "I" into "ı" instead. On any failure
	 * the input is returned unchanged.
	 */
	public static String LowerENG(String sText) {
		try {
			sText = ReplaceENG(sText);
			sText = sText.toLowerCase(Locale.ENGLISH);
		} catch (Exception e) {

		}
		return sText;
	}

	/**
	 * Each Turkish letter in the first array is replaced by the ASCII letter at the same index in
	 * the second; other characters pass through.
	 */
	private static String ReplaceENG(String sText) {
		String[] a = new String[] { "ğ", "ü", "ş", "ı", "ö", "ç", "Ğ", "Ü", "Ş", "İ", "Ö", "Ç" };
		String[] b = new String[] { "g", "u", "s", "i", "o", "c", "G", "U", "S", "I", "O", "C" };

		String sUpper = "";
		for (int i = 0; i < sText.length(); i++) {
			String chrTemp = sText.substring(i, i + 1);
			for (int r = 0; r < a.length; r++) {
				if (chrTemp.equals(a[r])) {
					chrTemp = b[r];
					break;
				}
			}
			sUpper = sUpper + chrTemp;
		}
		return sUpper;
	}

	/**
	 * Pads with spaces to at least n characters and never truncates: padRight("ab", 5) gives "ab
	 * ", and padLeft gives "   ab".
	 */
	public static String padRight(String s, int n) {
		return String.format("%1$-" + n + "s", s);
	}

	public static String padLeft(String s, int n) {
		return String.format("%1$" + n + "s", s);
	}

	/**
	 * Pairs keys and values by index, so sValue needs at least as many entries as sKey; a repeated
	 * key keeps its last value.
	 */
	public static HashMap<String, String> HM(String[] sKey, String[] sValue) {
		HashMap<String, String> item = new HashMap<String, String>();
		for (int i = 0; i < sKey.length; i++) {
			item.put(sKey[i], sValue[i]);
		}
		return item;
	}

	public static void SetSharedValue(Context _context, String sID, String sValue) {
		if (preference == null) {
			preference = PreferenceManager.getDefaultSharedPreferences(_context);
		}
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(sID, sValue);
		// commit writes synchronously, so a following GetSharedValue sees the new value.
		editor.commit();
	}

	/**
	 * Arguments are read as key, value, key, value; a trailing key without a value is never
	 * written.
	 */
	public static void SetSharedValue(Context _context, String... a) {
		if (preference == null) {
			preference = PreferenceManager.getDefaultSharedPreferences(_context);
		}
		SharedPreferences.Editor editor = preference.edit();
		String sID = "";
		int i = 0;
		for (String val : a) {
			i++;
			if (i == 1) {
				sID = val;
			}
			if (i == 2) {
				editor.putString(sID, val);
				sID = "";
				i = 0;
			}
		}
		editor.commit();
	}

	public static void SetSharedValue(Context _context, String[] sID, String[] sValue) {
		if (preference == null) {
			preference = PreferenceManager.getDefaultSharedPreferences(_context);
		}
		SharedPreferences.Editor editor = preference.edit();
		for (int i = 0; i < sID.length; i++) {
			editor.putString(sID[i], sValue[i]);
		}
		editor.commit();
	}

	/**
	 * Returns "" for a missing key, a null stored value, or any error, including a non-string
	 * value under that key.
	 */
	public static String GetSharedValue(Context _context, String sID) {
		String sValue = "";
		try {
			if (preference == null) {
				preference = PreferenceManager.getDefaultSharedPreferences(_context);
			}
		} catch (Exception e) {
			return sValue;
		}
		try {
			if (!preference.contains(sID)) {
				sValue = "";
			} else {
				sValue = preference.getString(sID, "");
			}
			if (sValue == null) {
				sValue = "";
			}
		} catch (Exception e) {
			sValue = "";
		}
		return sValue;
	}

	/**
	 * A missing key or a non-boolean value yields false, but a failure to obtain the preferences
	 * yields true.
	 */
	public static boolean GetSharedValueBoolean(Context _context, String sID) {
		boolean sValue = true;
		try {
			if (preference == null) {
				preference = PreferenceManager.getDefaultSharedPreferences(_context);
			}
		} catch (Exception e) {
			return sValue;
		}
		try {
			if (!preference.contains(sID)) {
				sValue = false;
			} else {
				sValue = preference.getBoolean(sID, false);
			}
		} catch (Exception e) {
			sValue = false;
		}
		return sValue;
	}

	public static ArrayList<HashMap<String, String>> DataToArray(String sData) {
		return DataToArray(sData, "", "");
	}

	// Rows are separated by "~" and columns by "|"; each row becomes a map of "col<index>" to value.
	public static ArrayList<HashMap<String, String>> DataToArray(String sData, String sSortOrder, String sUpperOrder) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		try {
			String[] sort = sSortOrder.split(",", -1);
			String[] upper = sUpperOrder.split(",", -1);

			String[] sRow = sData.split("\\~", -1);
			// Exchange sort: each row i is compared with every later row r and swapped when
			// greater, so after pass i position i holds the smallest remaining row. Each row's key
			// is its sort columns, each padded to 125 characters and concatenated, so columns
			// compare in the listed order. Empty values compare as "ZZZZZZ", which puts them after
			// shorter uppercase values.
			if (!sSortOrder.equals("")) {
				for (int i = 0; i < sRow.length - 1; i++) {
					String[] sCol = sRow[i].replace("\n", "").split("\\|", -1);
					if (sCol.length > 1) {
						for (int r = i + 1; r < sRow.length; r++) {
							String[] sCol1 = sRow[r].replace("\n", "").split("\\|", -1);
							if (sCol1.length > 1) {
								String sText1 = "";
								String sText2 = "";
								for (int c = 0; c < sort.length; c++) {
									// A non-numeric index or an index past a row's last column
									// throws, and the catch below then returns the rows parsed so
									// far.
									int s = Integer.parseInt(sort[c]);
									String ss = "" + sCol[s];
									if (ss.equals("")) {
										ss = "ZZZZZZ";
									}
									sText1 = sText1 + padRight(ss, 125);
									ss = "" + sCol1[s];
									if (ss.equals("")) {
										ss = "ZZZZZZ";
									}
									sText2 = sText2 + padRight(ss, 125);
								}
								if (sText1.compareTo(sText2) > 0) {
									String sd1 = "" + sRow[i];
									String sd2 = "" + sRow[r];

									sRow[i] = sd2;
									sRow[r] = sd1;
									// After a swap the smaller row now sits at i, so its columns
									// are split again for the remaining comparisons.
									sCol = sRow[i].replace("\n", "").split("\\|", -1);
								}
							}
						}
					}
				}
			}

			for (int i = 0; i < sRow.length; i++) {
				String[] sCol = sRow[i].split("\\|", -1);
				if (sCol.length > 1) {
					HashMap<String, String> item = new HashMap<String, String>();
					for (int c = 0; c < sCol.length; c++) {
						// Only columns whose index is listed in sUpperOrder go through Upper; with
						// "4", col4 is uppercased and the others are kept as is.
						if (!sUpperOrder.equals("")) {
							boolean oky = false;
							for (int r = 0; r < upper.length; r++) {
								if (upper[r].equals("" + c)) {
									oky = true;
									break;
								}
							}

							if (oky) {
								item.put("col" + c, Upper("" + sCol[c]));
							} else {
								item.put("col" + c, "" + sCol[c]);
							}
						} else {
							item.put("col" + c, "" + sCol[c]);
						}
					}
					list.add(item);
				}
			}
		} catch (Exception e) {

		}

		return list;
	}

	/**
	 * Returns the first row whose col0 equals sFind, or null when none matches or sFind is empty.
	 */
	public static HashMap<String, String> DataToFind(String sData, String sFind) {
		ArrayList<HashMap<String, String>> list = DataToArray(sData);
		HashMap<String, String> item = null;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get("col0").toString().equals(sFind) && !sFind.equals("")) {
				item = list.get(i);
				break;
			}
		}
		return item;
	}

	public static HashMap<String, String> DataToFind(String sData, int sCol, String sFind) {
		ArrayList<HashMap<String, String>> list = DataToArray(sData);
		HashMap<String, String> item = null;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get("col" + sCol).toString().equals(sFind)) {
				item = list.get(i);
				break;
			}
		}
		return item;
	}

	/**
	 * Looks up a row by the value in column sCol and gives back its col0, or "" when no row
	 * matches.
	 */
	public static String DataToFindKey(String sData, int sCol, String sFind) {
		ArrayList<HashMap<String, String>> list = DataToArray(sData);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get("col" + sCol).toString().equals(sFind)) {
				return list.get(i).get("col0").toString();
			}
		}
		return "";
	}

	/**
	 * Rebuilds the table: rows whose col0 equals sDeleteID are dropped, unless sDeleteID is empty.
	 * The remaining rows are renumbered from 1 in column 0, and sInsert, a row without its number,
	 * is appended with the next number. The result is re-sorted and reserialized.
	 */
	public static String DataToEdit(String sKey, String sData, String sInsert, String sDeleteID) {
		ArrayList<HashMap<String, String>> list = DataToArray(sData);

		String sD = "";
		int row = 0;
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).get("col0").toString().equals(sDeleteID) || sDeleteID.equals("")) {
				row++;
				if (row > 1) {
					sD = sD + "~";
				}
				sD = sD + row + "|";
				// The map holds one entry per column, so size() is the column count and columns
				// 1..size-1 follow the new row number.
				for (int c = 1; c < list.get(i).size(); c++) {
					if (c > 1) {
						sD = sD + "|";
					}
					sD = sD + list.get(i).get("col" + c).toString();
				}
			}
		}
		if (!sInsert.equals("")) {
			row++;
			if (row > 1) {
				sD = sD + "~";
			}
			sD = sD + row + "|";
			sD = sD + sInsert;
		}

		// The key selects the sort columns and the uppercased columns; for example "Alarm" sorts
		// by columns 11, 7 and 6 and uppercases column 6. An unknown key applies no sort.
		if (sKey.equals("FavoriHat")) {
			list = DataToArray(sD, "4,2,3", "4");
		} else if (sKey.equals("FavoriDurak")) {
			list = DataToArray(sD, "4,2,3", "4");
		} else if (sKey.equals("FavoriKonum")) {
			list = DataToArray(sD, "4,2,3", "4");
		} else if (sKey.equals("FavoriPanel")) {
			list = DataToArray(sD, "6,2,4", "6");
		} else if (sKey.equals("Alarm")) {
			list = DataToArray(sD, "11,7,6", "6");
		} else if (sKey.equals("AnkaraKart")) {
			list = DataToArray(sD, "2,1", "2");
		} else if (sKey.equals("HatAra")) {
			list = DataToArray(sD, "4", "");
		} else if (sKey.equals("DurakAra")) {
			list = DataToArray(sD, "2,3", "");
		} else if (sKey.equals("AdresAra")) {
			list = DataToArray(sD, "1,2", "");
		} else {
			list = DataToArray(sD, "", "");
		}

		sD = "";

		row = 0;
		for (int i = 0; i < list.size(); i++) {
			row++;
			if (row > 0) {
				sD = sD + "~";
			}

			sD = sD + row + "|";

			for (int c = 1; c < list.get(i).size(); c++) {
				if (c > 1) {
					sD = sD + "|";
				}
				sD = sD + list.get(i).get("col" + c).toString();
			}
		}
		return sD;
	}

	/**
	 * Removes the listed city, province and country suffixes and any " Ankara", then drops a
	 * trailing ", 06" postal code. For "A Sk., 06100", ", 06" starts at 5, and 5 + 7 equals the
	 * length 12, so "A Sk." remains. A code followed by more text is also cut when the first word
	 * after ", 06" has three characters.
	 */
	public static String Adres(String sText) {
		String sReturn = sText.replace(" Ankara/Ankara İli, Türkiye", "").replace("/Ankara/Ankara İli, Türkiye", "").replace(" Ankara, Türkiye", "").replace("/Ankara, Türkiye", "").replace(" Ankara İli, Türkiye", "").replace("/Ankara İli, Türkiye", "")
				.replace(" Ankara Province, Türkiye", "").replace("/Ankara Province, Türkiye", "").replace(" Ankara", "");
		try {
			int pl = sReturn.indexOf(", 06");
			if (pl != -1) {
				if ((pl + 7) == sReturn.length()) {
					sReturn = sReturn.split(", 06", -1)[0];
				} else if (sReturn.split(", 06", -1)[1].split(" ")[0].length() == 3) {
					sReturn = sReturn.split(", 06", -1)[0];
				}
			}
		} catch (Exception e) {

		}

		return sReturn;
	}

	/**
	 * Uses a DecimalFormat pattern, so DF(3.14159, "0.00") gives "3.14".
	 */
	public static String DF(double val, String format) {
		DecimalFormat df = new DecimalFormat(format);
		return df.format(val);
	}

	/**
	 * Replaces the resources' configuration with one that sets only the locale from
	 * Global.App_Language; any failure leaves the language unchanged.
	 */
	public static void SelectLanguage(Context c) {
		try {
			Configuration config = new Configuration();

			Locale locale = new Locale(Global.App_Language);
			config.locale = locale;

			c.getResources().updateConfiguration(config, null);
		} catch (Exception e) {

		}

	}
}
