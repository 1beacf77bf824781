/*
 * A preference dialog that edits four user profile fields kept in the default SharedPreferences
 * under the AyarlarKullanici keys. onCreateDialogView reloads the saved values each time the
 * dialog opens. onDialogClosed writes them back only on a positive result, clears
 * Global.App_Ayarlar_Dialog_Back and then triggers back navigation on the hosting activity.
 */
package com.dorvolin.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

@SuppressLint("InflateParams")
public class KullaniciBilgileri extends DialogPreference
{
	/**
	 * Used to reach the preferences and, cast to Activity, to call onBackPressed, so it must be an
	 * Activity.
	 */
	Context baseContext;
	
	EditText editTextAdi;
	EditText editTextSoyadi;
	EditText editTextTelefonu;
	EditText editTextEPosta;
	
	public KullaniciBilgileri(Context context, AttributeSet attrs)
	{
	      super(context, attrs);
	      this.baseContext =  context;
	}
	
	@Override
	protected View onCreateDialogView()
	{
	    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(baseContext);

	    View v = LayoutInflater.from(baseContext).inflate(R.layout.kullanicibilgileri, null);

        editTextAdi = v.findViewById(R.id.editTextAdi);
        editTextSoyadi = v.findViewById(R.id.editTextSoyadi);
        editTextTelefonu = v.findViewById(R.id.editTextTelefonu);
        editTextEPosta = v.findViewById(R.id.editTextEPosta);

        // Keys that were never saved show as empty fields.
        editTextAdi.setText(sharedPreferences.getString("AyarlarKullaniciAd", ""));
        editTextSoyadi.setText(sharedPreferences.getString("AyarlarKullaniciSoyad", ""));
        editTextTelefonu.setText(sharedPreferences.getString("AyarlarKullaniciTelefon", ""));
        editTextEPosta.setText(sharedPreferences.getString("AyarlarKullaniciEPosta", ""));

	    return v;
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		if (positiveResult)
		{
		    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(baseContext);
		      SharedPreferences.Editor editor = sharedPreferences.edit();
		      editor.putString("AyarlarKullaniciAd", editTextAdi.getText().toString());
		      editor.putString("AyarlarKullaniciSoyad", editTextSoyadi.getText().toString());
		      editor.putString("AyarlarKullaniciTelefon", editTextTelefonu.getText().toString());
		      editor.putString("AyarlarKullaniciEPosta", editTextEPosta.getText().toString());
		      // commit writes synchronously, so the values are stored before the back navigation
		      // below.
		      editor.commit();
	
		      // Cleared before onBackPressed runs, so anything reading it during that call sees
		      // false.
		      Global.App_Ayarlar_Dialog_Back = false;
		      ((Activity)baseContext).onBackPressed();
		}
		
		super.onDialogClosed(positiveResult);
	}
}
