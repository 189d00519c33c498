/*
 * Builds and reads back one form field whose answer is typed or picked in the form itself.
 * initField runs the parent setup, then adds widgets for the field type to mInputContainer: text,
 * date and time inputs go in mEditText, address rows in mAddressParts, and choices in mChoices
 * with a radio group, check boxes or a spinner. getValue turns those widgets back into a
 * JSON-ready value, which getFieldData, the readiness check and cleanField all use. These later
 * calls expect initField to have run, because the per-type widgets are null until then. Address
 * lookup geocodes off the main thread and writes the result into the address rows.
 */
package com.obvizo.v2.core.forms.fields;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form field answered in the form itself: text types (single line, number, paragraph, name,
 * e-mail, phone, website, price), address, date, time, choices (radio, check boxes, drop-down) and
 * section breaks.
 */
public class GBFieldBasic extends GBFieldCommon {

    private static final String TAG = GBFieldBasic.class.getSimpleName();
    /**
     * Used both to parse the text already in a date field and to write the picked date. With
     * Locale.US, what the picker writes can always be read back by parseCalendar.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Same pattern for reading and writing time text, e.g. "09:30"; HH gives a 24-hour clock,
     * which matches the 24-hour time picker.
     */
    private static final String TIME_FORMAT = "HH:mm";
    private static final String MAIL_PATTERN = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";

    // Text, date and time fields
    private EditText mEditText;
    // Address parts: address, address 2, city, state, zip code, country
    private final List<EditText> mAddressParts = new ArrayList<EditText>();
    /**
     * Index i names the row at index i of mAddressParts, so this order must stay the same as the
     * add order in initAddress. fillAddressFromPosition and cleanField also address the rows by
     * these indexes, with 5 being the country.
     */
    private static final String[] ADDRESS_KEYS = {"address", "address2", "city", "state", "zipcode", "country"};
    // Choice fields
    private String[] mChoices = new String[0];
    /**
     * Holds buttons with ids 1 to n, so that id k maps to mChoices[k - 1].
     */
    private RadioGroup mRadioGroup;
    private final List<CheckBox> mCheckBoxes = new ArrayList<CheckBox>();
    /**
     * Position 0 is the placeholder entry, and position p maps to mChoices[p - 1].
     */
    private Spinner mSpinner;

    public GBFieldBasic(Context context) {
        super(context);
    }

    public GBFieldBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initField(String sectionId, String fieldId, boolean isFirstField) {
        // The parent call comes first because the switch reads mFieldType and adds views to
        // mInputContainer, neither of which this class sets itself.
        super.initField(sectionId, fieldId, isFirstField);

        switch (mFieldType) {
            case SINGLE_LINE:
                mEditText = addEditText(InputType.TYPE_CLASS_TEXT, getPlaceholder());
                break;
            case NAME:
                mEditText = addEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME, getPlaceholder());
                break;
            case MAIL:
                mEditText = addEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, getPlaceholder());
                break;
            case PHONE:
                mEditText = addEditText(InputType.TYPE_CLASS_PHONE, getPlaceholder());
                break;
            case WEBSITE:
                mEditText = addEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, getPlaceholder());
                break;
            case NUMBER:
                mEditText = addEditText(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED, getPlaceholder());
                break;
            case PRICE:
                mEditText = addEditText(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, getPlaceholder());
                addCurrencyGlyph();
                break;
            case PARAGRAPH:
                mEditText = addEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, getPlaceholder());
                mEditText.setSingleLine(false);
                mEditText.setMinLines(4);
                mEditText.setGravity(Gravity.TOP | Gravity.START);
                break;
            case ADDRESS:
                initAddress();
                break;
            case DATE:
                initDate();
                break;
            case TIME:
                initTime();
                break;
            case RADIO:
                initRadio();
                break;
            case CHECKBOXES:
                initCheckBoxes();
                break;
            case DROPDOWN:
                initDropdown();
                break;
            case SECTIONBREAK:
                addSectionBreakLine();
                break;
            case UNKNOWN:
            default:
                // A hidden unknown field leaves mEditText null, so getValue returns "" and
                // isFieldReadyToBeSent returns true for it.
                setVisibility(GONE);
                break;
        }
    }

    /**
     * Pre-fills a text field (e.g. name and e-mail of the signed-in user).
     */
    public void setText(String text) {
        // Only text, date and time types set mEditText, so for address, choice and section-break
        // fields this call does nothing. On a date or time field it replaces the shown value.
        if (mEditText != null) {
            mEditText.setText(text != null ? text : "");
        }
    }

    // BUILDING
    // ---------------------------------------------------------------------------------------------

    private String getPlaceholder() {
        // The hint is looked up with mRequired, so required and optional fields can show different
        // placeholders.
        return Settings.getGbsettingsSectionsFieldsPlaceholder(mSectionId, mFieldId, mRequired);
    }

    private EditText addEditText(int inputType, String hint) {
        EditText editText = new EditText(getContext());
        editText.setInputType(inputType);
        // An input stays single-line unless the multi-line flag is in inputType. Only PARAGRAPH
        // sets that flag.
        editText.setSingleLine((inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0);
        editText.setHint(hint);
        editText.setTextColor(mFieldTextColor);
        editText.setTextSize(mFieldTextSize);
        editText.setTypeface(mFieldTypeface);
        editText.setBackgroundDrawable(createInputBackground());
        int padding = UiUtils.convertDpToPixel(8, getContext());
        editText.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Only inputs after the first one get a 5dp top gap, so a lone input sits flush and the
        // six address rows are spaced apart.
        params.topMargin = mInputContainer.getChildCount() > 0 ? UiUtils.convertDpToPixel(5, getContext()) : 0;
        mInputContainer.addView(editText, params);
        return editText;
    }

    private void addCurrencyGlyph() {
        TextView glyph = new TextView(getContext());
        glyph.setText(Settings.getGbsettingsSectionsFieldsCurrencyglyph(mSectionId, mFieldId));
        glyph.setTextColor(mFieldTextColor);
        glyph.setTextSize(mFieldTextSize);
        // The container turns horizontal, and the edit text gets weight 1 with zero width, so it
        // fills what the glyph to its right leaves. This must run after mEditText is added because
        // it replaces that view's layout params.
        mInputContainer.setOrientation(HORIZONTAL);
        mInputContainer.setGravity(Gravity.CENTER_VERTICAL);
        mEditText.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = UiUtils.convertDpToPixel(8, getContext());
        mInputContainer.addView(glyph, params);
    }

    private void initAddress() {
        // The rows are added in ADDRESS_KEYS order: address, address 2, city, state, zip code,
        // then country.
        mAddressParts.add(addEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                Settings.getGbsettingsSectionsFieldsPlaceholderaddress(mSectionId, mFieldId)));
        mAddressParts.add(addEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                Settings.getGbsettingsSectionsFieldsPlaceholderaddress2(mSectionId, mFieldId)));
        mAddressParts.add(addEditText(InputType.TYPE_CLASS_TEXT, Settings.getGbsettingsSectionsFieldsPlaceholdercity(mSectionId, mFieldId)));
        mAddressParts.add(addEditText(InputType.TYPE_CLASS_TEXT, Settings.getGbsettingsSectionsFieldsPlaceholderstate(mSectionId, mFieldId)));
        mAddressParts.add(addEditText(InputType.TYPE_CLASS_TEXT, Settings.getGbsettingsSectionsFieldsPlaceholderzipcode(mSectionId, mFieldId)));
        // The country row has no hint. It is pre-filled with the display name of the configured
        // country code in the default locale, e.g. code "FR" shows "France" under an English
        // locale.
        EditText country = addEditText(InputType.TYPE_CLASS_TEXT, "");
        country.setText(new Locale("", Settings.getGbsettingsSectionsFieldsDefaultcountry(mSectionId, mFieldId)).getDisplayCountry());
        mAddressParts.add(country);

        // The position button is added only when the settings enable it, and it goes below the six
        // rows.
        if (Settings.getGbsettingsSectionsFieldsAutocompletiongeoloc(mSectionId, mFieldId)) {
            TextView geolocButton = new TextView(getContext());
            geolocButton.setText(Languages.getAddress());
            geolocButton.setGravity(Gravity.CENTER);
            geolocButton.setTextColor(Settings.getGbsettingsSectionsFieldsGeolocbuttoncolor(mSectionId, mFieldId));
            geolocButton.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(getContext(),
                    Settings.getGbsettingsSectionsFieldsGeolocbuttonbackgroundcolor(mSectionId, mFieldId), mFieldRounded));
            int padding = UiUtils.convertDpToPixel(8, getContext());
            geolocButton.setPadding(padding, padding, padding, padding);
            geolocButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fillAddressFromPosition();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = UiUtils.convertDpToPixel(5, getContext());
            mInputContainer.addView(geolocButton, params);
        }
    }

    /**
     * Fills the address parts from the last known position of the device.
     */
    private void fillAddressFromPosition() {
        // Only the last known location is read; no new fix is requested. Without one, a toast is
        // shown and nothing changes.
        final Location location = GBGeolocManager.getInstance().getLastLocation();
        if (location == null) {
            Toast.makeText(GBApplication.getAppContext(), Languages.getSorryYourPositionNotRetrieved(),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The Geocoder lookup can block, so it runs in doInBackground, while onPostExecute runs on
        // the UI thread and may safely write to the EditTexts.
        new AsyncTask<Void, Void, Address>() {
            @Override
            protected Address doInBackground(Void... params) {
                try {
                    // Asks for at most one result and uses the first one. Any failure is logged
                    // and treated the same as no result.
                    List<Address> addresses = new Geocoder(GBApplication.getAppContext()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    return addresses != null && !addresses.isEmpty() ? addresses.get(0) : null;
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while using geocoding", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Address address) {
                if (address == null) {
                    Toast.makeText(GBApplication.getAppContext(), Languages.getSorryYourPositionNotRetrieved(),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The first full address line is preferred; when the address has no lines the
                // index is -1 and the thoroughfare is used. Address 2 is left untouched, and the
                // country row is overwritten with the geocoded country name.
                String street = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getThoroughfare();
                mAddressParts.get(0).setText(street != null ? street : "");
                mAddressParts.get(2).setText(address.getLocality() != null ? address.getLocality() : "");
                mAddressParts.get(3).setText(address.getAdminArea() != null ? address.getAdminArea() : "");
                mAddressParts.get(4).setText(address.getPostalCode() != null ? address.getPostalCode() : "");
                mAddressParts.get(5).setText(address.getCountryName() != null ? address.getCountryName() : "");
            }
        }.execute();
    }

    private void initDate() {
        // TYPE_NULL plus not focusable means no keyboard opens, and a tap only opens the picker.
        // The default date is shown as configured, without checking its format.
        mEditText = addEditText(InputType.TYPE_NULL, getPlaceholder());
        mEditText.setFocusable(false);
        String defaultDate = Settings.getGbsettingsSectionsFieldsDefaultdate(mSectionId, mFieldId);
        if (Utils.isStringValid(defaultDate)) {
            mEditText.setText(defaultDate);
        }
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the date now shown, or on today when the text is empty or
                // not in DATE_FORMAT.
                final Calendar calendar = parseCalendar(mEditText.getText().toString(), DATE_FORMAT);
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based like Calendar's, so they are passed on
                        // with no offset.
                        calendar.set(year, month, dayOfMonth);
                        mEditText.setText(new SimpleDateFormat(DATE_FORMAT, Locale.US).format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    private void initTime() {
        mEditText = addEditText(InputType.TYPE_NULL, getPlaceholder());
        mEditText.setFocusable(false);
        String defaultTime = Settings.getGbsettingsSectionsFieldsDefaulttime(mSectionId, mFieldId);
        if (Utils.isStringValid(defaultTime)) {
            mEditText.setText(defaultTime);
        }
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the shown time, or on the current time when the text cannot
                // be parsed.
                final Calendar calendar = parseCalendar(mEditText.getText().toString(), TIME_FORMAT);
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        mEditText.setText(new SimpleDateFormat(TIME_FORMAT, Locale.US).format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        });
    }

    /**
     * Returns the current time when the text is empty or cannot be parsed, and then only logs a
     * warning. A parsed time such as "09:30" carries no date part, but callers read only the
     * fields of their own pattern.
     */
    private static Calendar parseCalendar(String text, String pattern) {
        Calendar calendar = Calendar.getInstance();
        if (Utils.isStringValid(text)) {
            try {
                calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(text));
            } catch (Exception e) {
                GBLog.w(TAG, "Not a " + pattern + " value: " + text);
            }
        }
        return calendar;
    }

    /**
     * Choices of the field, shuffled when the settings ask for a random order.
     */
    private void loadChoices() {
        String[] choices = Settings.getGbsettingsSectionsFieldsChoices(mSectionId, mFieldId);
        // A null list becomes an empty array, so the choice builders and getValue loop zero times
        // instead of failing.
        mChoices = choices != null ? choices : new String[0];
        // The order is shuffled once per build, and cleanField does not reshuffle it. mChoices
        // keeps the shuffled order, which radio ids and spinner positions index into.
        if (Settings.getGbsettingsSectionsFieldsRandomchoices(mSectionId, mFieldId)) {
            List<String> shuffled = new ArrayList<String>(Arrays.asList(mChoices));
            Collections.shuffle(shuffled);
            mChoices = shuffled.toArray(new String[shuffled.size()]);
        }
    }

    /**
     * Choices selected by default: an index, or the choice texts.
     */
    private List<String> getDefaultChoices() {
        // A default index refers to the configured, unshuffled list, so it is resolved against
        // that list rather than mChoices. Texts are returned, so matching still works after
        // shuffling. For example, with configured [A, B, C] and index 1, "B" is returned and found
        // wherever it landed. A negative or out-of-range index falls back to the text list.
        List<String> defaults = new ArrayList<String>();
        int index = Settings.getGbsettingsSectionsFieldsDefaultchoice(mSectionId, mFieldId);
        String[] configured = Settings.getGbsettingsSectionsFieldsChoices(mSectionId, mFieldId);
        if (index >= 0 && configured != null && index < configured.length) {
            defaults.add(configured[index]);
        } else {
            String[] texts = Settings.getGbsettingsSectionsFieldsDefaultchoiceAsArray(mSectionId, mFieldId);
            if (texts != null) {
                defaults.addAll(Arrays.asList(texts));
            }
        }
        return defaults;
    }

    private void initRadio() {
        loadChoices();
        List<String> defaults = getDefaultChoices();
        mRadioGroup = new RadioGroup(getContext());
        mRadioGroup.setOrientation(VERTICAL);
        for (int i = 0; i < mChoices.length; i++) {
            RadioButton button = new RadioButton(getContext());
            // Ids start at 1 so that getValue can tell a real id from -1, the result when nothing
            // is checked.
            button.setId(i + 1);
            button.setText(mChoices[i]);
            button.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
            button.setTextSize(mFieldTextSize);
            mRadioGroup.addView(button);
            if (defaults.contains(mChoices[i])) {
                // check runs after addView so the button with that id is already in the group. If
                // several defaults match, the last one checked stays selected.
                mRadioGroup.check(i + 1);
            }
        }
        mInputContainer.addView(mRadioGroup);
    }

    private void initCheckBoxes() {
        loadChoices();
        List<String> defaults = getDefaultChoices();
        for (String choice : mChoices) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(choice);
            checkBox.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
            checkBox.setTextSize(mFieldTextSize);
            // Unlike radio and drop-down fields, every matching default is checked here.
            checkBox.setChecked(defaults.contains(choice));
            mCheckBoxes.add(checkBox);
            mInputContainer.addView(checkBox);
        }
    }

    private void initDropdown() {
        loadChoices();
        List<String> entries = new ArrayList<String>();
        // First entry: no choice
        entries.add(getPlaceholder());
        // The choices follow the placeholder entry, so spinner position p holds mChoices[p - 1].
        Collections.addAll(entries, mChoices);
        mSpinner = new Spinner(getContext());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setBackgroundDrawable(createInputBackground());
        List<String> defaults = getDefaultChoices();
        // Only the first choice that matches a default is selected, because of the break.
        for (int i = 0; i < mChoices.length; i++) {
            if (defaults.contains(mChoices[i])) {
                mSpinner.setSelection(i + 1);
                break;
            }
        }
        mInputContainer.addView(mSpinner, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addSectionBreakLine() {
        View line = new View(getContext());
        line.setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId));
        // The section break is just a 1dp line in the section's separator color; it has no input
        // and no value.
        mInputContainer.addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(1, getContext())));
    }

    // VALUE
    // ---------------------------------------------------------------------------------------------

    /**
     * Answer as a JSON value: text, an address object or the list of checked choices.
     */
    private Object getValue() {
        // Picks the read-out by field type. Types without their own case fall to the text
        // read-out, which is "" when mEditText is null.
        switch (mFieldType) {
            case ADDRESS:
                JSONObject address = new JSONObject();
                for (int i = 0; i < mAddressParts.size(); i++) {
                    try {
                        // Each row is trimmed and stored under the key at the same index, giving
                        // six keys for the six rows.
                        address.put(ADDRESS_KEYS[i], mAddressParts.get(i).getText().toString().trim());
                    } catch (Exception e) {
                        GBLog.e(TAG, "Impossible to add the address part " + ADDRESS_KEYS[i], e);
                    }
                }
                return address;
            case RADIO:
                int checked = mRadioGroup.getCheckedRadioButtonId();
                // With no selection the id is -1, so the range check returns "". Otherwise, id k
                // gives mChoices[k - 1].
                return checked > 0 && checked <= mChoices.length ? mChoices[checked - 1] : "";
            case CHECKBOXES:
                JSONArray values = new JSONArray();
                for (CheckBox checkBox : mCheckBoxes) {
                    if (checkBox.isChecked()) {
                        // The stored value is the box text, which is the choice text set in
                        // initCheckBoxes.
                        values.put(checkBox.getText().toString());
                    }
                }
                return values;
            case DROPDOWN:
                int selected = mSpinner.getSelectedItemPosition();
                // Position 0 is the placeholder, so it gives "" instead of a choice.
                return selected > 0 ? mChoices[selected - 1] : "";
            case NUMBER:
            case PRICE:
                // A decimal comma becomes a dot, e.g. "12,50" gives "12.50". The text is not
                // otherwise checked to be a number.
                return mEditText.getText().toString().trim().replace(",", ".");
            default:
                return mEditText != null ? mEditText.getText().toString().trim() : "";
        }
    }

    /**
     * Address, check box and text values each need their own emptiness test. An address counts as
     * answered only when both street and city are valid; the other parts are optional.
     */
    private boolean hasValue() {
        Object value = getValue();
        if (value instanceof JSONArray) {
            return ((JSONArray) value).length() > 0;
        }
        if (value instanceof JSONObject) {
            JSONObject address = (JSONObject) value;
            return Utils.isStringValid(address.optString("address")) && Utils.isStringValid(address.optString("city"));
        }
        return Utils.isStringValid((String) value);
    }

    @Override
    public String getFieldData() {
        return toJsonMember(getValue());
    }

    @Override
    public boolean isFieldReadyToBeSent() {
        // Section breaks and unknown fields never block sending.
        switch (mFieldType) {
            case SECTIONBREAK:
            case UNKNOWN:
                return true;
            case MAIL:
                String mail = mEditText.getText().toString().trim();
                if (Utils.isStringValid(mail)) {
                    // A non-empty mail must match MAIL_PATTERN even when the field is optional; an
                    // empty one passes only when it is not required.
                    return Utils.isRegexValid(mail, MAIL_PATTERN);
                }
                return !mRequired;
            default:
                // Optional fields always pass, while required ones need hasValue, e.g. a required
                // check box field with none checked fails.
                return !mRequired || hasValue();
        }
    }

    @Override
    public void animateFieldError() {
        // Text inputs and every address row also flash the error style. Choice widgets get only
        // the parent's animation.
        super.animateFieldError();
        if (mEditText != null) {
            LoginUtils.animateFieldError(mEditText, mFieldBackgroundColor, mFieldBorderColor, mFieldRounded);
        }
        for (EditText part : mAddressParts) {
            LoginUtils.animateFieldError(part, mFieldBackgroundColor, mFieldBorderColor, mFieldRounded);
        }
    }

    @Override
    public void cleanField() {
        switch (mFieldType) {
            case ADDRESS:
                // The loop stops before the last row, so the country keeps its text, whether that
                // is the default or a geocoded name.
                for (int i = 0; i < mAddressParts.size() - 1; i++) {
                    mAddressParts.get(i).setText("");
                }
                break;
            case RADIO:
                // Clearing makes the checked id -1, so getValue returns "".
                mRadioGroup.clearCheck();
                break;
            case CHECKBOXES:
                for (CheckBox checkBox : mCheckBoxes) {
                    checkBox.setChecked(false);
                }
                break;
            case DROPDOWN:
                // Selects the placeholder entry, which getValue reads as "".
                mSpinner.setSelection(0);
                break;
            default:
                if (mEditText != null) {
                    // Date and time fields are emptied here too, which also drops any configured
                    // default date or time.
                    mEditText.setText("");
                }
                break;
        }
    }
}
