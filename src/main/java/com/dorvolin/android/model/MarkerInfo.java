/*
 * Holds a tag, a data string and six more text fields, each starting as an empty string; the
 * one-argument constructor sets Data to empty.
 */
package com.dorvolin.android.model;

public class MarkerInfo {
	public String Tag = "";
	
	public String Data = "";
	
	public String Kod = "";
	public String Title = "";
	public String Adres = "";
	public String Ilce = "";
	public String Lat = "";
	public String Lng = "";
	
	public MarkerInfo(String Tag, String Data) {
		this.Tag = Tag;
		
		this.Data = Data;
	}
	
	public MarkerInfo(String Tag) {
		this(Tag, "");
	}
}
