/*
 * Plain JUnit tests, with no Robolectric runner, for the string helpers in Tools and the colour
 * table in Colors. Record data is a string of rows, each starting with ~ and holding |-separated
 * fields, the first of which is the row number. DataToArray turns each row into a map keyed col0,
 * col1 and so on.
 */
package com.dorvolin.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

public class ToolsTest {

	@Test
	public void dataToEditDeletesInsertsSortsAndRenumbers() {
		String data = "~1|2260|226|DİKMEN - ULUS|İŞ~2|4130|413|ULUS - ÇANKAYA|EV";
		// Row 1 goes, a new row comes; FavoriHat sorts by the label (col4), then col2, col3.
		String edited = Tools.DataToEdit("FavoriHat", data, "1140|114|AŞTİ - DİKİMEVİ|Aile", "1");
		// The inserted text is upper-cased by Turkish rules, so Aile becomes AİLE, which sorts
		// before EV. The rows are then numbered again from 1.
		assertEquals("~1|1140|114|AŞTİ - DİKİMEVİ|AİLE~2|4130|413|ULUS - ÇANKAYA|EV", edited);

		ArrayList<HashMap<String, String>> rows = Tools.DataToArray(edited);
		assertEquals(2, rows.size());
		assertEquals("2", rows.get(1).get("col0"));
		assertEquals("4130", rows.get(1).get("col1"));
		// An empty id deletes nothing; an empty insert adds nothing.
		assertEquals(edited, Tools.DataToEdit("FavoriHat", edited, "", ""));
		// Deleting the only row leaves an empty string, with no ~ left.
		assertEquals("", Tools.DataToEdit("FavoriHat", "~1|1140|114|X|A", "", "1"));
	}

	@Test
	public void dataToArraySortsEmptyValuesLast() {
		// Sorts on col1. The first row ends in |, so its col2 is empty, and the third row's empty
		// col1 sorts after B.
		ArrayList<HashMap<String, String>> rows = Tools.DataToArray("~1|B|~2|A|x~3||y", "1", "");
		assertEquals("A", rows.get(0).get("col1"));
		assertEquals("B", rows.get(1).get("col1"));
		assertEquals("", rows.get(2).get("col1"));
		// Whole rows move with the sort, so row A keeps its x.
		assertEquals("x", rows.get(0).get("col2"));
		// All three values are single digits, so this case cannot tell text order from number
		// order.
		rows = Tools.DataToArray("~1|3~2|1~3|2", "1", "");
		assertEquals("1 2 3", rows.get(0).get("col1") + " " + rows.get(1).get("col1") + " " + rows.get(2).get("col1"));
	}

	@Test
	public void findFoldsTurkishLettersAndNeedsEveryWord() {
		// Case and Turkish letters are folded, and each word need only be part of the text: meydan
		// matches Meydanı, and KIZIL matches Kızıl.
		assertTrue(Tools.Find("Kızılay Meydanı", "meydan KIZIL"));
		assertTrue(Tools.Find("Çankaya Köşkü", "ÇANKAYA"));
		assertFalse(Tools.Find("Kızılay Meydanı", "meydan ulus"));
		// An empty query matches anything.
		assertTrue(Tools.Find("Kızılay", ""));
		assertFalse(Tools.Find("Kızılay", "sıhhiye"));
		// FindOr needs only one of the words to match.
		assertTrue(Tools.FindOr("413 Ulus Çankaya", "sıhhiye çankaya"));
		assertFalse(Tools.FindOr("413 Ulus Çankaya", "sıhhiye tunalı"));
	}

	@Test
	public void adresDropsCityAndPostCode() {
		// From these cases: a comma and a five-digit post code are cut, along with everything
		// after them. Ankara is cut when it follows a space or a slash, along with everything
		// after it. A four-digit number is not taken as a post code, so that input stays whole.
		assertEquals("Kızılay", Tools.Adres("Kızılay, 06420"));
		assertEquals("Atatürk Blv., Kızılay", Tools.Adres("Atatürk Blv., Kızılay Ankara"));
		assertEquals("Ulus", Tools.Adres("Ulus, 06050 Altındağ/Ankara, Türkiye"));
		assertEquals("Ulus, 0612 Altındağ", Tools.Adres("Ulus, 0612 Altındağ"));
		assertEquals("Kızılay", Tools.Adres("Kızılay Ankara, Türkiye"));
		assertEquals("Ulus", Tools.Adres("Ulus/Ankara/Ankara İli, Türkiye"));
	}

	@Test
	public void colorsIdFindsTheValueOrTheFirst() {
		// Colors keeps these values statically, so they must be set before Id and Color read them.
		// Id gives the index, or 0 for an unknown or null name.
		Colors.SetRenklerValues(new String[] { "Saydam", "Kırmızı", "Mavi" });
		assertEquals(2, Colors.Id("Mavi"));
		assertEquals(0, Colors.Id("Mor"));
		assertEquals(0, Colors.Id(null));
		assertEquals("#66FF0000", Colors.Color("Kırmızı"));
		assertEquals("", Colors.Color("Mor"));
	}
}
