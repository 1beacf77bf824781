/*
 * An instance initializer points the editor at "FavoriKonum" and its heading; the code keeps the
 * kod.
 */
package com.dorvolin.android;

/**
 * FavoriDurakDuzenle on the pref "FavoriKonum": kod is "lat,lng" and the title "adres\nilce".
 */
public class FavoriKonumDuzenle extends FavoriDurakDuzenle {
	{
		Key = "FavoriKonum";
		Baslik = R.string.textFavoriKonum;
	}
}
