/*
 * Keeps app-wide state in public static fields that one activity writes before starting another,
 * which then reads them; ForSquareAra, for example, fills the map, address and venue fields before
 * opening the map screen. Fields are grouped by feature, and most collections are cleared and
 * refilled in place, though ForSquareAra also replaces App_ForSquare_Data with a copy. Clear
 * resets the per-feature selections and data lists to empty values, while settings, user fields,
 * coordinates and several lists keep their values; Init only calls Clear.
 */
package com.dorvolin.android;

import java.util.ArrayList;
import java.util.HashMap;

public final class Global
{	
	// PROGRAM
	public static String App_Version =  "3.1.0";
	public static String App_HttpServer = "203.0.113.10";
	public static String App_HttpUrl = "mbl/android";
	public static String App_Status = "";
	public static String App_Update = "";
	public static String App_Message = "";
	public static String App_Language = "tr";
	/**
	 * Computed once at class initialisation from App_HttpServer, which must be declared above it;
	 * assigning App_HttpServer later leaves this string unchanged.
	 */
	public static String App_GeoServer = "http://" + App_HttpServer + "/adr/geo.asp?query=";
	public static double App_Merkez_Lat = 39.9207548;
	public static double App_Merkez_Lng = 32.8541666;
	/**
	 * Default search centre; ForSquareAra sends these as the venue search location and overwrites
	 * them when the location button finds a fix. Clear keeps them.
	 */
	public static double App_Location_Lat = 39.941747;
	public static double App_Location_Lng = 32.834743;
	public static String App_Web_Mobil_Url = "http://www.city-transit.example/mobil.asp";
	public static String App_Web_Url = "";
	public static String App_Ankarakart_Url = "https://topup.example?CardNumber=";
	/**
	 * Clear leaves these user fields, like the program settings above, untouched.
	 */
	public static String App_Set_UserId = "";			
	public static String App_Set_UserName = "";			
	public static String App_Set_Ad = "";				
	public static String App_Set_Soyad = "";			
	public static String App_Set_Telefon = "";			
	public static String App_Set_EPosta = "";

	// AYARLAR
	public static boolean App_Ayarlar_Status = false;
	
	// MAP
	public static String App_Map_Function = "";
	/**
	 * ForSquareAra sets App_Map_Function to ForSquare or empty and App_Map_Direction to DIRECTION
	 * or empty before opening the map screen.
	 */
	public static String App_Map_Status = "";
	public static String App_Map_Direction = "";
	public static String App_Map_Lat = "";
	public static String App_Map_Lng = "";
	
	// Adres
	public static String App_Adres_Function = "";
	public static String App_Adres_Status = "";
	/**
	 * Filled from a tapped venue by ForSquareAra, which sets App_Adres_Ilce to empty.
	 */
	public static String App_Adres_Adres = "";
	public static String App_Adres_Ilce = "";
	public static String App_Adres_Lat = "";
	public static String App_Adres_Lng = "";
	
	// Hat
	public static String App_Hat_Function = "";
	public static String App_Hat_Id = "";
	public static String App_Hat_Kod = "";
	public static String App_Hat_Code = "";
	public static String App_Hat_Title = "";
	public static String App_Hat_Detail = "";
	public static String App_Hat_Tur = "";
	public static String App_Hat_Durak = "";
	public static String App_Arac_No = "";
	
	// Durak
	public static String App_Durak_Function = "";
	public static String App_Durak_Id = "";
	public static String App_Durak_Kod = "";
	public static String App_Durak_Code = "";
	public static String App_Durak_Title = "";
	public static String App_Durak_Detail = "";
	public static String App_Durak_Lat = "";
	public static String App_Durak_Lng = "";

	// Saat
	public static String App_Saat_Tur = "";
	public static String App_Saat_Saat = "";	
	public static String App_Saat_Dakika = "";

	// Favori
	public static String App_Favori_Function = "";
	public static String App_Favori_Tur = "";
	public static String App_Favori_Id = "";
	public static String App_Favori_Kod = "";
	public static String App_Favori_Code = "";	
	public static String App_Favori_Title = "";
	public static String App_Favori_Detail = "";
	public static String App_Favori_LatLng = "";
	public static String App_Favori_Lat = "";
	public static String App_Favori_Lng = "";
	
	// Panel
	public static String App_Panel_Function = "";
	public static String App_Panel_Id = "";

	// Alarm
	public static boolean App_Alarm_State = false;
	public static String App_Alarm_Function = "";
	public static String App_Alarm_Id = "";
	public static String App_Alarm_Clear = "";
	public static boolean App_Alarm_Durumu = true;
	public static int App_Alarm_Ses_Seviyesi = 10;
	
	// AnkarKart
	public static String App_AnkarKart_No = "";
	
	// Duyuru
	public static String App_Duyuru_Id = "";
	
	// Sorun
	public static String App_Sorun_Function = "";
	public static String App_Sorun_Id = "";
	
	// OnemliYer
	public static String App_OnemliYer_Kategori = "";
	public static int App_OnemliYer_Count = 0;
	public static String App_OnemliYer_Lat = "";
	public static String App_OnemliYer_Lng = "";
	
	// Kamera
	public static String App_Kamera_Id = "";
	
	/**
	 * Like the alarm state, flag and volume fields, this flag is not reset by Clear.
	 */
	public static boolean App_Ayarlar_Dialog_Back = false;
	
	// Data
	public static ArrayList<HashMap<String, String>> App_Hat_Data = new ArrayList<HashMap<String, String>>( );
	public static ArrayList<HashMap<String, String>> App_Duyuru_Data = new ArrayList<HashMap<String, String>>( );
	public static ArrayList<HashMap<String, String>> App_OnemliYer_Data = new ArrayList<HashMap<String, String>>( );
	public static ArrayList<HashMap<String, String>> App_Kamera_Data = new ArrayList<HashMap<String, String>>( );
	public static ArrayList<HashMap<String, String>> App_AnkaraKart_Bayi_Data = new ArrayList<HashMap<String, String>>( );
	/**
	 * Holds either the one venue tapped in ForSquareAra or a shallow copy of its whole result
	 * list, for the map screen.
	 */
	public static ArrayList<HashMap<String, String>> App_ForSquare_Data = new ArrayList<HashMap<String, String>>( );
	/**
	 * These two lists and App_Hat_Data keep their contents through Clear.
	 */
	public static ArrayList<String> App_Sorun_Birim = new ArrayList<String>();
	public static ArrayList<String> App_Sorun_Konu = new ArrayList<String>();
	
	// Nasil Giderim
	public static HashMap<String, String> App_Nereden_Data = new HashMap<String, String>( );
	public static HashMap<String, String> App_Nereye_Data = new HashMap<String, String>( );
	public static HashMap<String, String> App_NasilGiderim_Data = new HashMap<String, String>( );
	public static ArrayList<HashMap<String, String>> App_NasilGiderim_Plan = new ArrayList<HashMap<String, String>>( ); 
	public static ArrayList<HashMap<String, String>> App_NasilGiderim_Plan_All = new ArrayList<HashMap<String, String>>( ); 
	public static ArrayList<HashMap<String, String>> App_NasilGiderim_Plan_Filter = new ArrayList<HashMap<String, String>>( ); 
	public static ArrayList<HashMap<String, String>> App_NasilGiderim_Plan_Data = new ArrayList<HashMap<String, String>>( ); 
	public static int App_NasilGiderim_Plan_Filter_Position = 0;	
			
	/**
	 * Init and Clear perform the same reset.
	 */
	public static void Init()
	{
		Clear();
	}
	
	/**
	 * Sets strings to empty, counters to 0 and empties collections in place, so references held
	 * elsewhere see the emptied lists; App_Favori_Tur is not reset with the rest of its group.
	 */
	public static void Clear()
	{
		// Url
		App_Web_Url = "";
		
		// Map
		App_Map_Function = "";
		App_Map_Status = "";
		App_Map_Direction = "";
		App_Map_Lat = "";
		App_Map_Lng = "";
		
		// Adres
		App_Adres_Function = "";
		App_Adres_Status = "";
		App_Adres_Adres = "";
		App_Adres_Ilce = "";
		App_Adres_Lat = "";
		App_Adres_Lng = "";		
		
		// Hat
		App_Hat_Function = "";
		App_Hat_Id = "";
		App_Hat_Kod = "";
		App_Hat_Code = "";
		App_Hat_Title = "";
		App_Hat_Detail = "";
		App_Hat_Tur = "";
		App_Hat_Durak = "";
		App_Arac_No = "";
		

		// Durak
		App_Durak_Function = "";		
		App_Durak_Id = "";
		App_Durak_Kod = "";
		App_Durak_Code = "";
		App_Durak_Title = "";
		App_Durak_Detail = "";
		App_Durak_Lat = "";
		App_Durak_Lng = "";
	
		// Saat
		App_Saat_Tur = "";
		App_Saat_Saat = "";	
		App_Saat_Dakika = "";
	
		// Favori
		App_Favori_Function = "";
		App_Favori_Id = "";
		App_Favori_Kod = "";
		App_Favori_Code = "";
		App_Favori_Title = "";
		App_Favori_Detail = "";
		App_Favori_LatLng = "";
		App_Favori_Lat = "";
		App_Favori_Lng = "";

		// Panel
		App_Panel_Function = "";
		App_Panel_Id = "";

		// AnkaraKart
		App_AnkarKart_No = "";		
		
		// Duyuru
		App_Duyuru_Id = "";
		
		// Sorun
		App_Sorun_Function = "";
		App_Sorun_Id = "";
		
		// OnemliYer
		App_OnemliYer_Kategori = "";
		App_OnemliYer_Count = 0;
		App_OnemliYer_Lat = "";
		App_OnemliYer_Lng = "";
		
		// Kamera
		App_Kamera_Id = "";
		
		// Alarm
		App_Alarm_Function = "";
		App_Alarm_Id = "";

		// Data
		App_Duyuru_Data.clear();
		App_OnemliYer_Data.clear();
		App_Kamera_Data.clear();
		App_AnkaraKart_Bayi_Data.clear();
		// Drops the venues handed to the map screen by ForSquareAra.
		App_ForSquare_Data.clear();
		
		// Nasil Giderim
		App_Nereden_Data.clear();
		App_Nereye_Data.clear();
		App_NasilGiderim_Data.clear();
		App_NasilGiderim_Plan.clear();
		App_NasilGiderim_Plan_All.clear();
		App_NasilGiderim_Plan_Filter.clear();
		App_NasilGiderim_Plan_Data.clear();
		// Resets the filter position together with the plan lists cleared above.
		App_NasilGiderim_Plan_Filter_Position = 0;
	}
}
