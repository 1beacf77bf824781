/*
 * The constructor fills Categories with twelve fixed entries, each a map under the keys title,
 * detail, icon and categorie; Categorie and Icon search that list by id.
 */
package com.dorvolin.android.lib;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Foursquare categories offered for the place search: a name, an English detail, the icon's
 * drawable name and the category id. Venues of other categories are not shown.
 */
public class ForSquare {

	public ArrayList<HashMap<String, String>> Categories = new ArrayList<HashMap<String, String>>();

	public ForSquare()
	{
		Add("Restoran", "Restaurant", "fs_restoran", "4bf58dd8d48988d1c4941735");
		Add("Kafe", "Café", "fs_kafe", "4bf58dd8d48988d16d941735");
		Add("Eczane", "Pharmacy", "fs_eczane", "4bf58dd8d48988d10f951735");
		Add("Hastane", "Hospital", "fs_hastane", "4bf58dd8d48988d196941735");
		Add("Banka", "Bank", "fs_banka", "4bf58dd8d48988d10a951735");
		Add("Otel", "Hotel", "fs_otel", "4bf58dd8d48988d1fa931735");
		Add("Cami", "Mosque", "fs_cami", "4bf58dd8d48988d138941735");
		Add("Müze", "Museum", "fs_muze", "4bf58dd8d48988d181941735");
		Add("Alışveriş Merkezi", "Shopping Mall", "fs_avm", "4bf58dd8d48988d1fd941735");
		Add("Park", "Park", "fs_park", "4bf58dd8d48988d163941735");
		Add("Sinema", "Movie Theater", "fs_sinema", "4bf58dd8d48988d17f941735");
		Add("Akaryakıt İstasyonu", "Gas Station", "fs_akaryakit", "4bf58dd8d48988d113951735");
	}

	/**
	 * Entries keep the order in which they are added, which is the order of the list.
	 */
	private void Add(String title, String detail, String icon, String categorie)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("detail", detail);
		map.put("icon", icon);
		map.put("categorie", categorie);
		Categories.add(map);
	}

	/** The category's name, or "" when it is not one of ours. */
	public String Categorie(String id)
	{
		// A linear scan where the first matching entry wins; an id not in the table, or null since
		// equals(null) is false, gives an empty string.
		for (HashMap<String, String> map : Categories)
		{
			if (map.get("categorie").equals(id)) { return map.get("title"); }
		}
		return "";
	}

	/** The category's icon drawable name, or "". */
	public String Icon(String id)
	{
		for (HashMap<String, String> map : Categories)
		{
			// Same scan as Categorie, returning the icon name instead.
			if (map.get("categorie").equals(id)) { return map.get("icon"); }
		}
		return "";
	}
}
