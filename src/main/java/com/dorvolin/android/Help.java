package com.dorvolin.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dorvolin.android.lib.Tools;

/**
 * The help text. Closing it returns to the caller; EgoCepte opens EgoMenu on any result.
 */
public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Tools.HideKeyboard(Help.this);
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

	public void Back_Button_OnClick(View target) {
		finish();
	}
}
