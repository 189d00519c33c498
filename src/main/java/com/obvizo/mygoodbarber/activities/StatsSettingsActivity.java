/*
 * Lets the user pick the period for statistics, either a preset or a custom from/to range, and
 * hands the pick back to the caller. The starting choice arrives as an extra of the launching
 * intent, and for a custom range so do both dates. Preset buttons and the two date pickers change
 * the choice, from and to fields, and refreshUI redraws the check marks after each change. Done
 * and Back both go through navigateUp, which writes the result into that same intent and finishes.
 * Picked dates come back from DatePickerFragment, which routes them by its tag to setFromDate or
 * setToDate.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.utils.UiUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class StatsSettingsActivity extends FragmentActivity {

	public static enum Period {
		DAYS7,
		DAYS30,
		THISMONTH,
		LASTMONTH,
		CUSTOM
	}

	/**
	 * The preset in force before Custom was chosen; navigateUp returns it when Custom is left
	 * without a complete date range.
	 */
	private Period lastChoice = Period.DAYS7;
	private Period choice = Period.DAYS7;
	private Calendar from;
	private Calendar to;

	/**
	 * Result code given to setResult; it is 5446 rather than the framework's Activity.RESULT_OK
	 * value, so the caller has to compare against this number.
	 */
	private final int RESULT_OK = 5446;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_stats_settings);

		Intent intent = getIntent();

		Period period = (Period) intent.getSerializableExtra("choice");

		if (period != null) {
			choice = period;
			// Dates are read only for a custom period, and both are displayed at once; a preset
			// choice leaves from and to null.
			if (choice == Period.CUSTOM) {
				from = (Calendar) intent.getSerializableExtra("from");
				to = (Calendar) intent.getSerializableExtra("to");
				displayFromDate();
				displayToDate();
			}
		}

		// The navigation bar title
		TextView title = (TextView) findViewById(R.id.navbar_title_text);
		title.setText(UiUtils.beautifyNavbarString(getString(R.string.stats_settings)));
		UiUtils.beautifyNavbarTitle(title);

		// The right navigation bar 'Done' button
		LinearLayout done = (LinearLayout) findViewById(R.id.navbar_button_right);
		UiUtils.prepareNavbarButton(done, -1, R.string.button_done);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				navigateUp();
			}
		});
		done.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					UiUtils.alphaDimLow(view);
					break;
				case MotionEvent.ACTION_UP:
					UiUtils.alphaDimHi(view);
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener above still
				// fires after the dim effect.
				return false;
			}
		});

		// UI Buttons
		findViewById(R.id.stats_settings_custom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a switch from a preset records lastChoice, so tapping Custom twice keeps
				// the preset to fall back to instead of overwriting it with CUSTOM.
				if (choice != Period.CUSTOM) {
					lastChoice = choice;
				}
				choice = Period.CUSTOM;
				refreshUI();
			}
		});

		findViewById(R.id.stats_settings_7).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The previous choice is saved even when it is CUSTOM; lastChoice is only read
				// while Custom is selected, and reaching Custom again replaces it with this
				// preset.
				lastChoice = choice;
				choice = Period.DAYS7;
				refreshUI();
			}
		});

		findViewById(R.id.stats_settings_30).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				lastChoice = choice;
				choice = Period.DAYS30;
				refreshUI();
			}
		});

		findViewById(R.id.stats_settings_this_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				lastChoice = choice;
				choice = Period.THISMONTH;
				refreshUI();
			}
		});

		findViewById(R.id.stats_settings_last_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				lastChoice = choice;
				choice = Period.LASTMONTH;
				refreshUI();
			}
		});

		// Draws the check marks for the starting choice, which may have come from the intent.
		refreshUI();
	}

	@Override
	public void onBackPressed() {
		navigateUp();
	}

	private void navigateUp() {
		// The result is written into the launching intent itself, so extras it already carried
		// stay in the returned intent unless overwritten here.
		Intent intent = getIntent();
		if (choice == Period.CUSTOM) {
			// setFromDate and setToDate each fill in the other date when it is missing, so after
			// any pick both are set and this branch is taken; the fallback below applies when no
			// date was picked.
			if (from != null && to != null) {
				intent.putExtra("choice", choice);
				intent.putExtra("from", from);
				intent.putExtra("to", to);
			} else { // Forbidden unchecking of Custom if 'from' and 'to' are not
						// set
				intent.putExtra("choice", lastChoice);
			}
		} else {
			intent.putExtra("choice", choice);
		}
		setResult(RESULT_OK, intent);
		finish();
		UiUtils.popOutTransition(this);
	}

	private void refreshUI() {
		ImageView custom = (ImageView) findViewById(R.id.stats_settings_custom_check);
		ImageView pere30 = (ImageView) findViewById(R.id.stats_settings_30_check);
		ImageView pere7 = (ImageView) findViewById(R.id.stats_settings_7_check);
		ImageView thisMonth = (ImageView) findViewById(R.id.stats_settings_this_month_check);
		ImageView lastMonth = (ImageView) findViewById(R.id.stats_settings_last_month_check);
		RadioGroup datesGroup = (RadioGroup) findViewById(R.id.from_to);

		// Exactly one check mark is visible per choice; INVISIBLE keeps each row's space, while
		// the from/to group is GONE, collapsing its space, except for CUSTOM.
		switch (choice) {
		case DAYS7:
			custom.setVisibility(View.INVISIBLE);
			pere30.setVisibility(View.INVISIBLE);
			pere7.setVisibility(View.VISIBLE);
			thisMonth.setVisibility(View.INVISIBLE);
			lastMonth.setVisibility(View.INVISIBLE);
			datesGroup.setVisibility(View.GONE);
			break;
		case DAYS30:
			custom.setVisibility(View.INVISIBLE);
			pere30.setVisibility(View.VISIBLE);
			pere7.setVisibility(View.INVISIBLE);
			thisMonth.setVisibility(View.INVISIBLE);
			lastMonth.setVisibility(View.INVISIBLE);
			datesGroup.setVisibility(View.GONE);
			break;
		case THISMONTH:
			custom.setVisibility(View.INVISIBLE);
			pere30.setVisibility(View.INVISIBLE);
			pere7.setVisibility(View.INVISIBLE);
			thisMonth.setVisibility(View.VISIBLE);
			lastMonth.setVisibility(View.INVISIBLE);
			datesGroup.setVisibility(View.GONE);
			break;
		case LASTMONTH:
			custom.setVisibility(View.INVISIBLE);
			pere30.setVisibility(View.INVISIBLE);
			pere7.setVisibility(View.INVISIBLE);
			thisMonth.setVisibility(View.INVISIBLE);
			lastMonth.setVisibility(View.VISIBLE);
			datesGroup.setVisibility(View.GONE);
			break;
		case CUSTOM:
			custom.setVisibility(View.VISIBLE);
			pere30.setVisibility(View.INVISIBLE);
			pere7.setVisibility(View.INVISIBLE);
			thisMonth.setVisibility(View.INVISIBLE);
			lastMonth.setVisibility(View.INVISIBLE);
			datesGroup.setVisibility(View.VISIBLE);
			break;
		}

	}

	public void showFromDatePicker(View v) {
		DatePickerFragment picker = new DatePickerFragment();
		if (to != null) {
			// The bound is rebuilt from year, month and day only, so it sits at midnight, and
			// stepping back 24 hours gives the previous day: a 'to' on day 15 at 14:30 yields a
			// latest 'from' of day 14 at 00:00, keeping 'from' before 'to'.
			GregorianCalendar maxFrom = new GregorianCalendar(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
			maxFrom.add(Calendar.HOUR, -24);
			picker.setMaxDate(maxFrom);
		} else {
			// Without a 'to', the same one-day margin is taken from today, so 'from' can be at
			// most yesterday.
			Calendar maxFromCal = Calendar.getInstance();
			maxFromCal = new GregorianCalendar(maxFromCal.get(Calendar.YEAR), maxFromCal.get(Calendar.MONTH), maxFromCal.get(Calendar.DAY_OF_MONTH));
			maxFromCal.add(Calendar.HOUR, -24);
			picker.setMaxDate(maxFromCal);
		}
		// Earliest selectable day; month 0 is January in GregorianCalendar.
		picker.setMinDate(new GregorianCalendar(2012, 0, 1));
		if (from != null) {
			picker.setDefaultDate(from);
		}
		// The "from" tag is what onDateSet checks to send the picked date to setFromDate; any
		// other tag goes to setToDate.
		picker.show(getSupportFragmentManager(), "from");
	}

	public void showToDatePicker(View v) {
		DatePickerFragment picker = new DatePickerFragment();

		if (from != null) {
			// Midnight of 'from' plus 24 hours, so the earliest allowed 'to' is the following day.
			Calendar minTo = new GregorianCalendar(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
			minTo.add(Calendar.HOUR, 24);// at least one day after 'from'
			picker.setMinDate(minTo);
		}
		if (to != null) {
			picker.setDefaultDate(to);
		}
		// The current moment caps 'to', so no future day can be chosen.
		picker.setMaxDate(Calendar.getInstance());
		picker.show(getSupportFragmentManager(), "to");
	}

	/**
	 * The month is zero-based, as in GregorianCalendar.
	 */
	public void setFromDate(int year, int month, int day) {
		// Stored at midnight of the picked day, since only year, month and day are passed.
		from = new GregorianCalendar(year, month, day);
		displayFromDate();
		// Filling 'to' with the current moment completes the range after a single pick, which lets
		// navigateUp keep CUSTOM.
		if (to == null) {
			to = Calendar.getInstance(Locale.getDefault());
			displayToDate();
		}
	}

	public void setToDate(int year, int month, int day) {
		to = new GregorianCalendar(year, month, day);
		displayToDate();
		if (from == null) {
			// Mirror of setFromDate: a missing 'from' becomes midnight of the day before the
			// picked 'to'.
			from = new GregorianCalendar(year, month, day);
			from.add(Calendar.HOUR, -24);
			displayFromDate();
		}
	}

	public void displayFromDate() {
		TextView fromDate = (TextView) findViewById(R.id.from_date_text);
		fromDate.setText(getString(R.string.button_from) + ": " + UiUtils.toLocalShortDate(from, this));
		// The label is made visible only here, so a date text appears once a value has been
		// displayed.
		fromDate.setVisibility(View.VISIBLE);
	}

	public void displayToDate() {
		TextView toDate = (TextView) findViewById(R.id.to_date_text);
		toDate.setText(getString(R.string.button_to) + ": " + UiUtils.toLocalShortDate(to, this));
		toDate.setVisibility(View.VISIBLE);
	}

	/**
	 * Date dialog whose starting day and bounds are set by the activity through the setters before
	 * show; the tag given to show decides which activity setter gets the result.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		private Calendar defaultDate;
		private Calendar maxDate;
		private Calendar minDate;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			if (defaultDate == null) {
				defaultDate = Calendar.getInstance();
			}
			int year = defaultDate.get(Calendar.YEAR);
			int month = defaultDate.get(Calendar.MONTH);
			int day = defaultDate.get(Calendar.DAY_OF_MONTH);

			// The opening day is pulled back to maxDate when the default lies beyond it. For
			// example, with no 'from' set the default is now while the bound is yesterday.
			if (maxDate != null) {
				if (defaultDate.after(maxDate)) {
					year = maxDate.get(Calendar.YEAR);
					month = maxDate.get(Calendar.MONTH);
					day = maxDate.get(Calendar.DAY_OF_MONTH);
				}
			}

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day) {
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// While the user scrolls, a day past maxDate or before minDate is snapped back
					// to that bound; the max check runs before the min check.
					if (maxDate != null) {
						if (isAfterMaxDate(year, monthOfYear, dayOfMonth)) {
							view.updateDate(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
						}
					}
					if (minDate != null) {
						if (isBeforeMinDate(year, monthOfYear, dayOfMonth)) {
							view.updateDate(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));
						}
					}
				}
			};
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The month passed on is zero-based, matching setFromDate and setToDate.
			if (getTag().equals("from")) {
				((StatsSettingsActivity) getActivity()).setFromDate(year, month, day);
			} else {
				((StatsSettingsActivity) getActivity()).setToDate(year, month, day);
			}
		}

		public void setDefaultDate(Calendar defaultDate) {
			this.defaultDate = defaultDate;
		}

		public void setMaxDate(Calendar maxDate) {
			this.maxDate = maxDate;
		}

		public void setMinDate(Calendar minDate) {
			this.minDate = minDate;
		}

		/**
		 * Compares year, then month, then day, ignoring time of day; with maxDate at year Y, month
		 * 2, day 14, (Y, 2, 15) and (Y, 3, 1) return true while (Y, 2, 14) and (Y, 1, 31) return
		 * false. maxDate must be set first.
		 */
		public boolean isAfterMaxDate(int year, int month, int day) {
			int maxYear = maxDate.get(Calendar.YEAR);
			int maxMonth = maxDate.get(Calendar.MONTH);
			int maxDay = maxDate.get(Calendar.DAY_OF_MONTH);

			if (year > maxYear) {
				return true;
			}
			if (year == maxYear) {
				if (month > maxMonth) {
					return true;
				} else if (month == maxMonth) {
					if (day > maxDay) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Same field order as isAfterMaxDate with the comparisons reversed, so a day equal to
		 * minDate is not before it; minDate must be set first.
		 */
		public boolean isBeforeMinDate(int year, int month, int day) {
			int minYear = minDate.get(Calendar.YEAR);
			int minMonth = minDate.get(Calendar.MONTH);
			int minDay = minDate.get(Calendar.DAY_OF_MONTH);

			if (year < minYear) {
				return true;
			}
			if (year == minYear) {
				if (month < minMonth) {
					return true;
				} else if (month == minMonth) {
					if (day < minDay) {
						return true;
					}
				}
			}
			return false;
		}
	}

}
