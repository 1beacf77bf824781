/*
 * Wraps an AlertDialog that lists strings and reports the tapped row to registered callbacks.
 * Items must be set through SetItem or the four-argument constructor before Show, because the
 * adapter is built from list at show time. Each callback gets the tag, the row position and the
 * row text.
 */
package com.dorvolin.android.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.dorvolin.android.R;

import java.util.HashSet;
import java.util.Set;

public class DialogMenu {

	private Context context;
	private String tag = "";
	private String title = "";
	private String[] list;
	/**
	 * A HashSet, so registering the same callback instance twice has no extra effect, and
	 * notification order is not fixed.
	 */
	private Set<DialogMenu.Callback> callbacks = new HashSet<DialogMenu.Callback>();

	public DialogMenu(Context context) {
		this.context = context;
	}

	public DialogMenu(Context context, String tag) {
		this.context = context;
		SetTag(tag);
	}

	public DialogMenu(Context context, String tag, String title) {
		this.context = context;
		SetTag(tag);
		SetTitle(title);
	}

	public DialogMenu(Context context, String tag, String title, String[] value) {
		this.context = context;
		SetTag(tag);
		SetTitle(title);
		SetItem(value);
	}

	public void SetTag(String tag) {
		this.tag = tag;
	}

	public void SetTitle(String title) {
		this.title = title;
	}

	/**
	 * Copies the arguments into a fresh array, so later changes to a passed array do not alter the
	 * menu.
	 */
	public void SetItem(String... value) {
		int i = 0;
		list = new String[value.length];
		for (String s : value) {
			list[i] = s;
			i++;
		}
	}

	public void Show() {
		Show(title);
	}

	/**
	 * The title argument applies to this showing only. An empty title also leaves out the icon.
	 */
	public void Show(String title) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setTitle(title);
		if (!title.equals("")) {
			alert.setIcon(R.drawable.dark_menu);
		}
		alert.setAdapter(
				new ArrayAdapter<String>(context,
						android.R.layout.simple_list_item_1, list),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						for (DialogMenu.Callback cb : callbacks) {
							cb.onClick(tag, which, list[which]);
						}
					}
				});
		alert.setNegativeButton(context.getString(R.string.buttonKapat), null);
		alert.show();
	}

	public void OnClickListener(DialogMenu.Callback cb) {
		this.callbacks.add(cb);
	}

	public interface Callback {
		public void onClick(String id, int pos, String value);
	}
}
