/*
 * Shows a 24-hour time picker dialog and writes the chosen time into an EditText of the host
 * activity. newInstance packs the target view id, title and starting hour and minute into the
 * fragment arguments. onCreateDialog reads them back to build the dialog. Its positive button
 * passes the click to the dialog's own handler, which reports the picked time to onTimeSet.
 */
package com.dorvolin.android.lib;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.dorvolin.android.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

	private TimePickerDialog tp;

	/**
	 * An empty sHour means "start at the current time"; otherwise both sHour and sMinute must
	 * parse as integers.
	 */
	public static TimePickerFragment newInstance(View v, String sTitle, String sHour, String sMinute) {
		Bundle bundle = new Bundle();
		// The view is found again by its id in the fragment's current activity, which may be a
		// new one after a rotation.
		bundle.putInt("view", v.getId());
		bundle.putString("title", sTitle);
		bundle.putString("hour", sHour);
		bundle.putString("minute", sMinute);
		TimePickerFragment tp = new TimePickerFragment();
		tp.setArguments(bundle);
		return tp;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Calendar c = Calendar.getInstance();
		int hh = 0, mm = 0;
		hh = c.get(Calendar.HOUR_OF_DAY);
		mm = c.get(Calendar.MINUTE);

		// Only hour is tested for emptiness, so a non-empty hour with an empty minute makes
		// parseInt throw.
		if (!getArguments().getString("hour").equals("")) {
			hh = Integer.parseInt(getArguments().getString("hour"));
			mm = Integer.parseInt(getArguments().getString("minute"));
		}

		tp = new TimePickerDialog(getActivity(), this, hh, mm, true);
		if (!getArguments().getString("title").equals("")) {
			tp.setTitle(getArguments().getString("title"));
		} else {
			tp.setTitle(getString(R.string.messageSaat));
		}
		tp.setIcon(R.drawable.dark_time);
		tp.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.buttonTamam), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Delegating to TimePickerDialog.onClick keeps its built-in behaviour of reading
				// the picker and calling this fragment's onTimeSet.
				tp.onClick(dialog, which);
			}
		});
		tp.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.buttonKapat), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		return tp;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		EditText timeEditText = getActivity().findViewById(getArguments().getInt("view"));
		// Both parts are padded to two digits, so hour 9 and minute 5 become "09:05".
		timeEditText.setText(new DecimalFormat("00").format(hourOfDay) + ":" + new DecimalFormat("00").format(minute));
	}

}
