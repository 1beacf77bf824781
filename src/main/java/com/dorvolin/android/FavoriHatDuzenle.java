/*
 * An instance initializer runs after the parent's field initializers and points the editor at
 * "FavoriHat", its heading and the line number.
 */
package com.dorvolin.android;

/**
 * FavoriDurakDuzenle on the pref "FavoriHat": kod is the line's kod, code its number
 * (Global.App_Favori_Code) and the title its name.
 */
public class FavoriHatDuzenle extends FavoriDurakDuzenle {
	{
		Key = "FavoriHat";
		Baslik = R.string.textHatFavori;
		favoriCode = Global.App_Favori_Code;
	}
}
