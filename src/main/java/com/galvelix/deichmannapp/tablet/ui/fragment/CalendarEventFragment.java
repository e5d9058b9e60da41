/*
 * Turns a "date/time/event" string into a confirmation dialog, and when the user accepts, hands
 * the event to the device calendar app through an insert intent. getInstance parses the string and
 * stores the results in the argument bundle. onCreate reads them back into fields, and
 * onCreateDialog builds the dialog from those fields, so the fields hold values only after
 * onCreate. The dialog text and button labels come from the app config, with resource fallbacks,
 * through getTextLocalized.
 */
package com.galvelix.deichmannapp.tablet.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarEventFragment extends DialogFragment {

	private final static String EXTRA_EVENT = "EXTRA_EVENT";
	private final static String EXTRA_DATE = "EXTRA_DATE";

	private String mEvent;
	private Date mDate;

	@SuppressLint("SimpleDateFormat")
	public static CalendarEventFragment getInstance(String data) {
		CalendarEventFragment fragment = new CalendarEventFragment();
		// Expects at least three slash-separated parts, such as "yyyy-MM-dd/HH:mm:ss/Sale%20Day".
		// Parts 0 and 1 are joined with a space to match the date pattern, and part 2 is
		// URL-decoded, giving the title "Sale Day". A raw slash inside the title would split it
		// further, and everything past part 2 is ignored, so slashes in the title must be
		// percent-encoded.
		String[] split = data.split("/");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A parse failure is only logged and leaves the date null; onCreateDialog then shows no
		// date, and the insert intent carries no times.
		Date parsedDate = null;
		try {
			parsedDate = sdf.parse(split[0] + " " + split[1]);
			System.out.println(parsedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String event = null;
		try {
			event = URLDecoder.decode(split[2], "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The values travel in the arguments bundle rather than in fields, so the platform can
		// restore them when it recreates the fragment.
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_DATE, parsedDate);
		bundle.putString(EXTRA_EVENT, event);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mDate = (Date) getArguments().getSerializable(EXTRA_DATE);
		this.mEvent = getArguments().getString(EXTRA_EVENT);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// Uses the default locale's date-time style, or an empty line when the date failed to
		// parse.
		DateFormat dateFormatter = DateFormat.getDateTimeInstance();
		String dateString = mDate != null ? dateFormatter.format(mDate) : "";
		
		return new AlertDialog.Builder(getActivity())
				.setMessage(getTextLocalized("galvelix_app_calendardate_add_confirm", R.string.calendar_add_confirm) + "\n" + dateString + "\n" + mEvent)
				.setPositiveButton(
						getTextLocalized("OK", android.R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(
										Intent.ACTION_INSERT);
								intent.setType("vnd.android.cursor.item/event");
								intent.putExtra(
										CalendarContract.Events.TITLE, mEvent);
								// Begin and end are the same instant, so the event starts with
								// zero duration. Without a date the calendar app asks for one.
								if (mDate != null) {
									intent.putExtra(
											CalendarContract.EXTRA_EVENT_BEGIN_TIME,
											mDate.getTime());
									intent.putExtra(
											CalendarContract.EXTRA_EVENT_END_TIME,
											mDate.getTime());
								}
								// When no app handles the insert intent, the failure is only
								// logged and the dialog still closes.
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
								dismiss();
							}
						})
				.setNegativeButton(
						getTextLocalized("CancelKey", android.R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dismiss();
							}
						}).create();
	}

	@Override
	public void onStart() {
		super.onStart();
		// AlertDialog creates its buttons only when it is shown, which DialogFragment does in
		// super.onStart(), so these lookups must come after that call; button1 is the positive
		// button and button2 the negative one.
		getDialog().findViewById(android.R.id.button1).setBackgroundResource(
				R.drawable.bg_interactive);
		getDialog().findViewById(android.R.id.button2).setBackgroundResource(
				R.drawable.bg_interactive);
	}

	/**
	 * Returns the config text for key, falling back to the altValue string resource when that text
	 * is empty or the config lookup throws; if the resource lookup also throws, null is returned.
	 */
	protected String getTextLocalized(String key, int altValue) {
		String value = null;
		try {
			value = App.getConfig().getText(key);
			if (TextUtils.isEmpty(value)) {
				value = getString(altValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				value = getString(altValue);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return value;
	}
}
