/*
 * Runs the push-targeting screen. onCreate takes the webzine and the PushParams from the intent
 * and wires every row. It then starts five criteria-list tasks and one recipient count at the same
 * time. The public setters (setCountries, setPlaces, setLanguages, setDevices, setOses) store each
 * list's choices, enable its row and count it down in pendingCriteria. A criterion row opens
 * AlphabeticalListActivity with the loaded choices and the current selection, and onActivityResult
 * writes the answer back into params. params is the single shared state: listeners change it,
 * refreshRows only reads it to redraw every summary and checkbox, and navigateUp hands it back as
 * the result.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.asynctasks.GetRecipientsTask;
import com.obvizo.mygoodbarber.asynctasks.GetUsersCountriesTask;
import com.obvizo.mygoodbarber.asynctasks.GetUsersDevicesTask;
import com.obvizo.mygoodbarber.asynctasks.GetUsersLanguagesTask;
import com.obvizo.mygoodbarber.asynctasks.GetUsersOsTask;
import com.obvizo.mygoodbarber.asynctasks.GetUsersPlacesTask;
import com.obvizo.mygoodbarber.datamodels.PushParams;
import com.obvizo.mygoodbarber.datamodels.RecipientsCount;
import com.obvizo.mygoodbarber.datamodels.UsersCountries;
import com.obvizo.mygoodbarber.datamodels.UsersDevices;
import com.obvizo.mygoodbarber.datamodels.UsersLanguages;
import com.obvizo.mygoodbarber.datamodels.UsersOs;
import com.obvizo.mygoodbarber.datamodels.UsersPlaces;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.ui_elements.BoundTimePickerDialog;
import com.obvizo.mygoodbarber.utils.TimeReceiver;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;

import org.apache.commons.lang3.text.WordUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Push targeting screen, opened from {@link PushWriteActivity}: send time, sound and badge, and
 * the audience (countries, cities with a radius, language, devices, OS versions, app launches,
 * outdated app, never pushed). The choices of each list are loaded from the push API and picked in
 * {@link AlphabeticalListActivity}; the recipient count is refreshed after every change. The
 * updated PushParams go back to the caller under "pushParams".
 */
public class PushOptionsActivity extends Activity implements TimeReceiver {

	/**
	 * Request codes double as criterion keys in openList, clearCriterion and onActivityResult, so
	 * they must stay distinct.
	 */
	private static final int REQUEST_COUNTRIES = 1;
	private static final int REQUEST_PLACES = 2;
	private static final int REQUEST_LANGUAGES = 3;
	private static final int REQUEST_DEVICES = 4;
	private static final int REQUEST_OSES = 5;

	/** Five criteria lists are loaded when the screen opens. */
	private static final int CRITERIA_COUNT = 5;

	/** Prefixes of the OS versions sent by the API, and the labels shown in their place. */
	private static final String[] OS_PREFIXES = { "android-", "iphone-" };
	/**
	 * Parallel to OS_PREFIXES by index. osLabel turns "android-7.0" into "Android 7.0" and
	 * "iphone-16.1" into "iOS 16.1".
	 */
	private static final String[] OS_LABELS = { "Android ", "iOS " };
	private static final String OS_HEADER_ANDROID = "Android";
	private static final String OS_HEADER_IOS = "iOS";

	/**
	 * Offered in the app-launches dialog, whose clicked index picks the value: index 4 gives 5.
	 * Here 0 is a real choice, while -1 means no launch criterion.
	 */
	private static final Integer[] APPLAUNCH_CHOICES = { 0, 1, 2, 3, 5, 10, 20, 50 };

	/**
	 * Minute precision with no seconds or zone. getScheduledTime parses the stored time with it in
	 * the default locale.
	 */
	private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm";

	private Webzine webzine;
	private PushParams params;

	// Choices loaded from the API; null until their task answers
	private ArrayList<String> countryCodes;
	private ArrayList<String> cities;
	private Map<String, String> languageCodesByName;
	private ArrayList<String> devicesAndroid, devicesIPhone;
	private ArrayList<String> osesAndroid, osesIPhone;

	/**
	 * Starts at CRITERIA_COUNT and loses one per setter call. The progress circle is hidden when
	 * it reaches zero.
	 */
	private int pendingCriteria = CRITERIA_COUNT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_push_options_activity);

		Intent intent = getIntent();
		webzine = intent.getParcelableExtra("webzine");
		params = intent.getParcelableExtra("pushParams");
		// With no parameters passed in, the screen starts from a fresh PushParams.
		if (params == null) {
			params = new PushParams();
		}
		// The message is always replaced by the "pushMessage" extra, which is null when the extra
		// is absent.
		params.setMessage(intent.getStringExtra("pushMessage"));
		// Must run before refreshRows, which calls isEmpty and iterates these lists without null
		// checks.
		fillEmptyLists();

		// Navbar
		LinearLayout backButton = (LinearLayout) findViewById(R.id.navbar_button_left);
		UiUtils.prepareNavbarButton(backButton, R.drawable.mygb_navbar_button_back_arrow, R.string.empty_string);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateUp();
			}
		});
		backButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					UiUtils.alphaDimLow(v);
					break;
				case MotionEvent.ACTION_UP:
					UiUtils.alphaDimHi(v);
					break;
				}
				// Returning false lets the click listener still run; the touch handler only dims
				// and restores the button.
				return false;
			}
		});

		TextView title = (TextView) findViewById(R.id.navbar_title_text);
		title.setText(UiUtils.beautifyNavbarString(getString(R.string.pushopts_navbar_title)));
		UiUtils.beautifyNavbarTitle(title);

		// prepareCriterion disables the five list rows here, before any task starts, so none can
		// be opened without choices.
		prepareSchedule();
		prepareToggles();
		prepareCriteria();
		// Draws the rows from the incoming params before any list has loaded.
		refreshRows();

		// Criteria lists; each answer enables its row
		UiUtils.showProgressCircle(this);
		// Five independent loads. Only the criteria setters decrement pendingCriteria, not the
		// recipient count started after them.
		new GetUsersCountriesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webzine);
		new GetUsersPlacesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webzine);
		new GetUsersLanguagesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webzine);
		new GetUsersDevicesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webzine);
		new GetUsersOsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webzine);
		refreshRecipients();
	}

	/**
	 * Lists the preview reads without a null check are made empty lists.
	 */
	private void fillEmptyLists() {
		if (params.getCountry() == null) {
			params.setCountry(new ArrayList<String>());
		}
		if (params.getCountryNames() == null) {
			params.setCountryNames(new ArrayList<String>());
		}
		if (params.getCity() == null) {
			params.setCity(new ArrayList<String>());
		}
		if (params.getCityNames() == null) {
			params.setCityNames(new ArrayList<String>());
		}
		if (params.getDeviceAndroid() == null) {
			params.setDeviceAndroid(new ArrayList<String>());
		}
		if (params.getDeviceIPhone() == null) {
			params.setDeviceIPhone(new ArrayList<String>());
		}
		if (params.getOsAndroid() == null) {
			params.setOsAndroid(new ArrayList<String>());
		}
		if (params.getOsIPhone() == null) {
			params.setOsIPhone(new ArrayList<String>());
		}
	}

	// ============ SCHEDULE =============

	private void prepareSchedule() {
		findViewById(R.id.push_time_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		final CheckBox timeCheck = (CheckBox) findViewById(R.id.push_time_check);
		timeCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ticking opens the picker, but refreshRows just below resets the box from params.
				// The box therefore stays unticked until a time is actually set.
				if (timeCheck.isChecked()) {
					showDatePicker();
				} else {
					// sent as soon as possible
					params.setTime(Calendar.getInstance());
				}
				refreshRows();
			}
		});
	}

	private void showDatePicker() {
		// Opens on the current scheduled day, or on today when none is scheduled or it has passed.
		Calendar start = getScheduledTime();
		if (start == null) {
			start = Calendar.getInstance();
		}
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				showTimePicker(year, month, dayOfMonth);
			}
		}, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		// no day before today
		dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
		// Cancelling restores the checkbox from params, undoing a tick that opened the picker.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				refreshRows();
			}
		});
		dialog.show();
	}

	private void showTimePicker(final int year, final int month, final int dayOfMonth) {
		// The time picker starts at the current hour and minute, whatever day was picked.
		Calendar now = getCalendar();
		BoundTimePickerDialog dialog = new BoundTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				Calendar chosen = new GregorianCalendar(year, month, dayOfMonth, hourOfDay, minute);
				Calendar earliest = getCalendar();
				// A minute already past, for example an earlier hour today, is replaced by the
				// current time. The row then reads as sent now.
				if (chosen.before(earliest)) {
					chosen = earliest;
				}
				params.setTime(chosen);
				refreshRows();
			}
		}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), DateFormat.is24HourFormat(this));
		// The dialog takes its bound from getCalendar on this activity.
		dialog.setTimeReceiver(this);
		// Today: no time before now
		if (now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) == month
				&& now.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
			// The bound is enabled only when the picked date is today; any time is allowed on
			// later days.
			dialog.enableChecking();
		}
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				refreshRows();
			}
		});
		dialog.show();
	}

	/**
	 * The earliest send time: now.
	 */
	@Override
	public Calendar getCalendar() {
		return Calendar.getInstance();
	}

	/**
	 * The chosen send time when it is still in the future, otherwise null (sent now).
	 */
	private Calendar getScheduledTime() {
		// Returns null when no time is stored, when it cannot be parsed, or when it is not
		// strictly in the future.
		if (params.getTime() == null) {
			return null;
		}
		try {
			Date date = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).parse(params.getTime());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// A stored time that has since passed reads as null, so the time row unticks once the
			// moment is over.
			return calendar.after(Calendar.getInstance()) ? calendar : null;
		} catch (ParseException e) {
			return null;
		}
	}

	// ============ SIMPLE OPTIONS =============

	private void prepareToggles() {
		CheckBox localTime = (CheckBox) findViewById(R.id.push_localtime_check);
		// These flags are kept as ints where non-zero means on, and sound is a string that is null
		// when off.
		localTime.setChecked(params.getLocaltime() != 0);
		localTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// Local time, sound and badge do not change the audience, so unlike the two flags
				// below they do not refresh the count.
				params.setLocaltime(isChecked);
			}
		});

		CheckBox sound = (CheckBox) findViewById(R.id.push_sound_check);
		sound.setChecked(params.getSound() != null);
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				params.setSound(isChecked ? "default" : null);
			}
		});

		CheckBox badge = (CheckBox) findViewById(R.id.push_badge_check);
		badge.setChecked(params.getBadge() != 0);
		badge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				params.setBadge(isChecked);
			}
		});

		CheckBox noUpdate = (CheckBox) findViewById(R.id.push_noupdate_check);
		noUpdate.setChecked(params.getNoupdate() != 0);
		noUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				params.setNoupdate(isChecked);
				// Filtering out outdated or already-pushed users changes who is counted, so a new
				// recipient count is requested.
				refreshRecipients();
			}
		});

		CheckBox noPush = (CheckBox) findViewById(R.id.push_nopush_check);
		noPush.setChecked(params.getNopush() != 0);
		noPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				params.setNopush(isChecked);
				refreshRecipients();
			}
		});
	}

	// ============ AUDIENCE =============

	private void prepareCriteria() {
		prepareCriterion(R.id.push_countries_button, R.id.push_countries_check, REQUEST_COUNTRIES);
		prepareCriterion(R.id.push_places_button, R.id.push_places_check, REQUEST_PLACES);
		prepareCriterion(R.id.push_language_button, R.id.push_language_check, REQUEST_LANGUAGES);
		prepareCriterion(R.id.push_devices_button, R.id.push_devices_check, REQUEST_DEVICES);
		prepareCriterion(R.id.push_oses_button, R.id.push_oses_check, REQUEST_OSES);

		// App launches: a count picked in a dialog
		findViewById(R.id.push_applaunchs_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAppLaunchsDialog();
			}
		});
		// App launches has no list; its box and row both go through showAppLaunchsDialog.
		final CheckBox launchsCheck = (CheckBox) findViewById(R.id.push_applaunchs_check);
		launchsCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (launchsCheck.isChecked()) {
					showAppLaunchsDialog();
				} else {
					// -1 removes the criterion, and refreshRows treats any value of 0 or more as
					// set.
					params.setApplaunchs(-1);
					refreshRecipients();
				}
				// Resets the box from params until a dialog choice actually sets a value.
				refreshRows();
			}
		});
	}

	/**
	 * A list criterion: the row opens its list, its box clears the criterion when unticked and
	 * opens the list when ticked. Both stay disabled until the list is loaded.
	 */
	private void prepareCriterion(int buttonId, int checkId, final int requestCode) {
		View button = findViewById(buttonId);
		final CheckBox check = (CheckBox) findViewById(checkId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openList(requestCode);
			}
		});
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check.isChecked()) {
					openList(requestCode);
				} else {
					clearCriterion(requestCode);
					refreshRecipients();
				}
				// Runs right after openList starts the picker, so the box reflects params until
				// onActivityResult stores a selection.
				refreshRows();
			}
		});
		// Enabled again by the matching setter once its list has loaded.
		setRowEnabled(buttonId, checkId, false);
	}

	private void setRowEnabled(int buttonId, int checkId, boolean enabled) {
		View button = findViewById(buttonId);
		button.setEnabled(enabled);
		// Disabled rows are also drawn at 40% opacity.
		button.setAlpha(enabled ? 1f : 0.4f);
		findViewById(checkId).setEnabled(enabled);
	}

	private void clearCriterion(int requestCode) {
		// Lists are reset to empty rather than null because refreshRows reads them without null
		// checks. Positions go to null, and the radius goes to 0 with the cities.
		switch (requestCode) {
		case REQUEST_COUNTRIES:
			params.setCountry(new ArrayList<String>());
			params.setCountryNames(new ArrayList<String>());
			params.setCountryPositions(null);
			break;
		case REQUEST_PLACES:
			params.setCity(new ArrayList<String>());
			params.setCityNames(new ArrayList<String>());
			params.setCityPositions(null);
			params.setRadius(0);
			break;
		case REQUEST_LANGUAGES:
			params.setLanguage(null);
			params.setLanguageName(null);
			break;
		case REQUEST_DEVICES:
			params.setDeviceAndroid(new ArrayList<String>());
			params.setDeviceIPhone(new ArrayList<String>());
			params.setDevicePositions(null);
			break;
		case REQUEST_OSES:
			params.setOsAndroid(new ArrayList<String>());
			params.setOsIPhone(new ArrayList<String>());
			params.setOsPositions(null);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the picking list of a criterion once its choices are loaded.
	 */
	private void openList(int requestCode) {
		Intent in = new Intent(this, AlphabeticalListActivity.class)
				.putExtra("webzine", webzine)
				.putExtra("pushParams", params);

		switch (requestCode) {
		case REQUEST_COUNTRIES:
			// Each case returns without opening anything while its choices are still null, that
			// is, until its setter has run.
			if (countryCodes == null) {
				return;
			}
			// Countries go out as a copy under "keyValueItems", with the selected codes and their
			// list positions.
			in.putExtra("returnString", "countries")
					.putExtra("multiChoiceMode", true)
					.putExtra("keyValueItems", new ArrayList<String>(countryCodes))
					.putStringArrayListExtra("selected", params.getCountry())
					.putIntegerArrayListExtra("selectedPositions", params.getCountryPositions());
			break;
		case REQUEST_PLACES:
			if (cities == null) {
				return;
			}
			in.putExtra("returnString", "places")
					.putExtra("multiChoiceMode", true)
					.putExtra("radiusChoiceMode", true)
					.putStringArrayListExtra("items", new ArrayList<String>(cities))
					.putExtra("selectedRadius", params.getRadius() >= 10 ? String.valueOf(params.getRadius()) : "")
					.putStringArrayListExtra("selected", params.getCity())
					.putIntegerArrayListExtra("selectedPositions", params.getCityPositions());
			break;
		case REQUEST_LANGUAGES:
			if (languageCodesByName == null) {
				return;
			}
			// Single choice over display names, the map's keys in API order. No current selection
			// is passed.
			in.putExtra("returnString", "languages")
					.putExtra("multiChoiceMode", false)
					.putStringArrayListExtra("items", new ArrayList<String>(languageCodesByName.keySet()));
			break;
		case REQUEST_DEVICES:
			if (devicesAndroid == null) {
				return;
			}
			// The list holds the two "all devices" entries first, then the Android models, then
			// the iOS ones.
			ArrayList<String> devices = new ArrayList<String>();
			devices.add(getString(R.string.push_models_all_android));
			devices.add(getString(R.string.push_models_all_ios));
			devices.addAll(devicesAndroid);
			devices.addAll(devicesIPhone);
			// The list files a device under iOS or Android by the apple_prefixes of its name;
			// the prefixes only catch the two "all devices" entries.
			in.putExtra("returnString", "devices")
					.putExtra("multiChoiceMode", true)
					.putStringArrayListExtra("items", devices)
					.putExtra("prefixes", OS_PREFIXES)
					.putExtra("substPrefixes", OS_PREFIXES)
					.putStringArrayListExtra("selectedAndroid", params.getDeviceAndroid())
					.putStringArrayListExtra("selectedIPhone", params.getDeviceIPhone())
					.putIntegerArrayListExtra("selectedPositions", params.getDevicePositions());
			break;
		case REQUEST_OSES:
			if (osesAndroid == null) {
				return;
			}
			// Versions under an Android and an iOS header. The list keeps the API values
			// ("android-7.0") for the selection and shows "Android 7.0" in its summary.
			HashMap<String, List<String>> customItems = new HashMap<String, List<String>>();
			// A header is added only when its platform has versions. HashMap fixes no order
			// between the two.
			if (!osesAndroid.isEmpty()) {
				customItems.put(OS_HEADER_ANDROID, new ArrayList<String>(osesAndroid));
			}
			if (!osesIPhone.isEmpty()) {
				customItems.put(OS_HEADER_IOS, new ArrayList<String>(osesIPhone));
			}
			in.putExtra("returnString", "oses")
					.putExtra("multiChoiceMode", true)
					.putExtra("customHeaders", true)
					.putExtra("customItems", customItems)
					.putExtra("prefixes", OS_PREFIXES)
					.putExtra("substPrefixes", OS_LABELS)
					.putStringArrayListExtra("selectedAndroid", params.getOsAndroid())
					.putStringArrayListExtra("selectedIPhone", params.getOsIPhone())
					.putIntegerArrayListExtra("selectedPositions", params.getOsPositions());
			break;
		default:
			return;
		}
		// The request code comes back in onActivityResult and selects where the answer is stored.
		startActivityForResult(in, requestCode);
		UiUtils.popInTransition(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A list left with the back key gives no data and changes nothing
		if (data == null) {
			refreshRows();
			return;
		}

		switch (requestCode) {
		case REQUEST_COUNTRIES: {
			// nonNull turns a missing selection into an empty list, which clears the criterion.
			ArrayList<String> codes = nonNull(data.getStringArrayListExtra("selected"));
			ArrayList<String> names = data.getStringArrayListExtra("selectedAliases");
			// When aliases are missing or their count differs from the codes, names are rebuilt
			// from the codes in the device language, for example "FR" becomes "France" in English.
			if (names == null || names.size() != codes.size()) {
				names = new ArrayList<String>();
				for (String code : codes) {
					names.add(new Locale("", code).getDisplayCountry());
				}
			}
			params.setCountry(codes);
			params.setCountryNames(names);
			params.setCountryPositions(data.getIntegerArrayListExtra("selectedPositions"));
			break;
		}
		case REQUEST_PLACES: {
			ArrayList<String> selected = nonNull(data.getStringArrayListExtra("selected"));
			params.setCity(selected);
			// City names are a separate copy of the selected values.
			params.setCityNames(new ArrayList<String>(selected));
			params.setCityPositions(data.getIntegerArrayListExtra("selectedPositions"));
			params.setRadius(parseRadius(data.getStringExtra("selectedRadius")));
			break;
		}
		case REQUEST_LANGUAGES: {
			String name = data.getStringExtra("languages");
			// The chosen name is mapped back to its code. A null or unknown name leaves the
			// language as it was.
			String code = name == null ? null : languageCodesByName.get(name);
			if (code != null) {
				params.setLanguage(code);
				params.setLanguageName(name);
			}
			break;
		}
		case REQUEST_DEVICES:
			params.setDeviceAndroid(nonNull(data.getStringArrayListExtra("selectedAndroid")));
			params.setDeviceIPhone(nonNull(data.getStringArrayListExtra("selectedIPhone")));
			params.setDevicePositions(data.getIntegerArrayListExtra("selectedPositions"));
			break;
		case REQUEST_OSES:
			params.setOsAndroid(nonNull(data.getStringArrayListExtra("selectedAndroid")));
			params.setOsIPhone(nonNull(data.getStringArrayListExtra("selectedIPhone")));
			params.setOsPositions(data.getIntegerArrayListExtra("selectedPositions"));
			break;
		default:
			break;
		}
		GBLog.d(getClass().getName(), params.toString());
		// The row is redrawn first, then a count is requested for the new audience.
		refreshRows();
		refreshRecipients();
	}

	private static ArrayList<String> nonNull(ArrayList<String> list) {
		return list != null ? list : new ArrayList<String>();
	}

	/**
	 * Radius in km from the list's answer; 0 when none was chosen.
	 */
	private static int parseRadius(String radius) {
		// " 25 " gives 25; null, empty or non-numeric text gives 0, meaning no radius.
		if (radius == null || radius.isEmpty()) {
			return 0;
		}
		try {
			return Integer.parseInt(radius.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showAppLaunchsDialog() {
		// Each dialog item shows one APPLAUNCH_CHOICES value, and the click index maps back into
		// that array.
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this, R.layout.mygb_opened_times_adapter,
				R.id.opened_text_view, APPLAUNCH_CHOICES);
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.pushopts_applaunchs))
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						params.setApplaunchs(APPLAUNCH_CHOICES[which]);
						refreshRows();
						refreshRecipients();
					}
				}).create();
		// Cancelling restores the checkbox from params, undoing a tick that opened the dialog.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				refreshRows();
			}
		});
		dialog.show();
	}

	// ============ CRITERIA LOADED BY THE TASKS =============

	public void setCountries(UsersCountries countries) {
		// A fresh list replaces any earlier one. A null result still counts as loaded and enables
		// the row with no choices.
		countryCodes = new ArrayList<String>();
		if (countries.getResult() != null) {
			countryCodes.addAll(countries.getResult());
		}
		setRowEnabled(R.id.push_countries_button, R.id.push_countries_check, true);
		criterionLoaded();
	}

	public void setPlaces(UsersPlaces places) {
		cities = new ArrayList<String>();
		if (places.getResult() != null) {
			cities.addAll(places.getResult());
		}
		setRowEnabled(R.id.push_places_button, R.id.push_places_check, true);
		criterionLoaded();
	}

	/**
	 * Languages are listed by their name in the device language, e.g. "fr" as "French".
	 */
	public void setLanguages(UsersLanguages languages) {
		// LinkedHashMap keeps the API order. Two codes with the same display name collapse into
		// one entry, and the later code wins.
		languageCodesByName = new LinkedHashMap<String, String>();
		if (languages.getResult() != null) {
			for (String code : languages.getResult()) {
				languageCodesByName.put(languageName(code), code);
			}
		}
		setRowEnabled(R.id.push_language_button, R.id.push_language_check, true);
		criterionLoaded();
	}

	public void setDevices(UsersDevices devices) {
		devicesAndroid = new ArrayList<String>();
		devicesIPhone = new ArrayList<String>();
		if (devices.getResult() != null) {
			if (devices.getResult().getAndroid() != null) {
				devicesAndroid.addAll(devices.getResult().getAndroid());
			}
			if (devices.getResult().getIphone() != null) {
				devicesIPhone.addAll(devices.getResult().getIphone());
			}
		}
		setRowEnabled(R.id.push_devices_button, R.id.push_devices_check, true);
		criterionLoaded();
	}

	public void setOses(UsersOs oses) {
		osesAndroid = new ArrayList<String>();
		osesIPhone = new ArrayList<String>();
		if (oses.getResult() != null) {
			if (oses.getResult().getAndroid() != null) {
				osesAndroid.addAll(oses.getResult().getAndroid());
			}
			if (oses.getResult().getIphone() != null) {
				osesIPhone.addAll(oses.getResult().getIphone());
			}
		}
		setRowEnabled(R.id.push_oses_button, R.id.push_oses_check, true);
		criterionLoaded();
	}

	/**
	 * The tasks hide the progress circle themselves when they fail; it is hidden here once every
	 * list has answered.
	 */
	private void criterionLoaded() {
		// Using "<=" means any extra call still hides the circle.
		pendingCriteria--;
		if (pendingCriteria <= 0) {
			UiUtils.hideProgressCircle(this);
		}
	}

	public void setRecipients(RecipientsCount recipientsCount) {
		TextView bar = (TextView) findViewById(R.id.recipients_bar);
		// With no result the bar shows its label without a number.
		if (recipientsCount.getResult() != null) {
			bar.setText(getString(R.string.total_recipients) + " " + recipientsCount.getResult().getTotal());
		} else {
			bar.setText(getString(R.string.total_recipients));
		}
	}

	private void refreshRecipients() {
		// Each change starts a new request and nothing cancels earlier ones, so several counts can
		// be in flight at once.
		new GetRecipientsTask(this, webzine).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	// ============ DISPLAY =============

	private static String languageName(String code) {
		// Falls back to the raw code when the locale has no name for it. The name is capitalised,
		// for example "français" becomes "Français".
		String name = new Locale(code, "").getDisplayLanguage();
		return name == null || name.isEmpty() ? code : WordUtils.capitalize(name);
	}

	/**
	 * Values with neither prefix are returned unchanged.
	 */
	private static String osLabel(String value) {
		for (int i = 0; i < OS_PREFIXES.length; i++) {
			if (value.startsWith(OS_PREFIXES[i])) {
				return OS_LABELS[i] + value.substring(OS_PREFIXES[i].length());
			}
		}
		return value;
	}

	/**
	 * "All" for no value, the value for one, "first and N more" for several.
	 */
	private String summary(List<String> values) {
		if (values == null || values.isEmpty()) {
			return getString(R.string.pushopts_all);
		}
		if (values.size() == 1) {
			return values.get(0);
		}
		// With three values the format receives the first value and 2.
		return String.format(getString(R.string.pushopts_and_more), values.get(0), values.size() - 1);
	}

	private void showRow(int chosenId, int checkId, String chosen, boolean set) {
		((TextView) findViewById(chosenId)).setText(chosen);
		((CheckBox) findViewById(checkId)).setChecked(set);
	}

	/**
	 * Rebuilds every summary and every checkbox state from params alone. This is why listeners
	 * call it to undo ticks that did not lead to a value.
	 */
	private void refreshRows() {
		// Schedule
		Calendar scheduled = getScheduledTime();
		String time = scheduled == null ? getString(R.string.pushopts_now)
				: UiUtils.toLocalShortDate(scheduled, this) + " " + getString(R.string.at_hour) + " "
						+ DateFormat.getTimeFormat(this).format(scheduled.getTime());
		showRow(R.id.push_time_chosen, R.id.push_time_check, time, scheduled != null);

		// Countries and cities
		showRow(R.id.push_countries_chosen, R.id.push_countries_check, summary(params.getCountryNames()),
				!params.getCountry().isEmpty());
		String places = summary(params.getCity());
		// Two cities with a radius of 25 read as their summary followed by " (25 km)". A radius
		// under 10 is not shown.
		if (!params.getCity().isEmpty() && params.getRadius() >= 10) {
			places += " (" + params.getRadius() + " km)";
		}
		showRow(R.id.push_places_chosen, R.id.push_places_check, places, !params.getCity().isEmpty());

		// Language
		showRow(R.id.push_language_chosen, R.id.push_language_check,
				params.getLanguageName() != null ? params.getLanguageName() : getString(R.string.pushopts_all),
				params.getLanguage() != null);

		// Devices
		List<String> devices = new ArrayList<String>(params.getDeviceAndroid());
		devices.addAll(params.getDeviceIPhone());
		showRow(R.id.push_devices_chosen, R.id.push_devices_check, summary(devices), !devices.isEmpty());

		// OS versions
		List<String> oses = new ArrayList<String>();
		// OS values are relabelled for display only; params keeps the API form.
		for (String os : params.getOsAndroid()) {
			oses.add(osLabel(os));
		}
		for (String os : params.getOsIPhone()) {
			oses.add(osLabel(os));
		}
		showRow(R.id.push_oses_chosen, R.id.push_oses_check, summary(oses), !oses.isEmpty());

		// App launches
		boolean launchsSet = params.getApplaunchs() >= 0;
		showRow(R.id.push_applaunchs_chosen, R.id.push_applaunchs_check,
				launchsSet ? params.getApplaunchs() + " " + getString(R.string.pushopts_times)
						: getString(R.string.pushopts_all), launchsSet);
	}

	// ============ RETURN =============

	@Override
	public void onBackPressed() {
		// The back key also returns the parameters with RESULT_OK, so changes are kept either way.
		navigateUp();
	}

	/**
	 * Gives the updated parameters back to the writing screen.
	 */
	private void navigateUp() {
		Intent data = new Intent();
		data.putExtra("pushParams", params);
		setResult(RESULT_OK, data);
		finish();
		UiUtils.backTransition(this);
	}
}
