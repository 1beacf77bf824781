/*
 * Loads one page in a WebView with JavaScript on. Like the other screens, the menu sets result 98
 * or 99 and finishes, and those codes from child screens are passed up.
 */
package com.dorvolin.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page in Global.App_Web_Url (the card top-up page) inside the app.
 */
public class Web extends Activity {
	
	WebView web;
	
	/**
	 * Read once at creation; the page shown does not follow later changes to Global.App_Web_Url.
	 */
	String url = Global.App_Web_Url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		
		web = findViewById(R.id.Web);
		web.getSettings().setJavaScriptEnabled(true);
		// Links open in this view, not in a browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(url);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(getString(R.string.textAnaMenu));
		menu.add(getString(R.string.textCikis));
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals(getString(R.string.textAnaMenu))) { setResult(98); finish(); }
		if (item.getTitle().equals(getString(R.string.textCikis))) { setResult(99); finish(); }
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		if (result==98 || result==99) { setResult(result); finish(); }
	}
	
	/**
	 * Closes with no result set, so the caller gets no 98 or 99 from this path.
	 */
	public void Back_Button_OnClick(View v) {
		finish();
	}
	public void Menu_Blank_OnClick(View v) {}
	
}
