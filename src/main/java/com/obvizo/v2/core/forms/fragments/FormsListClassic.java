/*
 * Renders a form section as a fragment: a title, an HTML header in a WebView, one field view per
 * configured field id, and a submit button, all styled from per-section settings keyed by
 * mSectionId. onCreate builds the page HTML once, and onCreateView builds the field views. onStart
 * wires the WebView and loads that HTML; images are pushed into the page through JavaScript calls
 * after the page finishes loading or when a download arrives. Submitting validates the fields,
 * optionally asks for confirmation, builds a brace-wrapped payload plus a map of file fields, and
 * hands both to FormSendAsyncTask, whose result comes back through onSendFormFinished. File fields
 * ask this fragment to open a photo or video picker; the requesting field is kept in
 * tempGBFieldFieldFile until the activity or permission result is delivered to it.
 */
package com.obvizo.v2.core.forms.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.forms.fields.GBFieldBasic;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.fields.GBFieldFile;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.core.forms.utils.FormSendAsyncTask;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItemPhoto;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements four listener interfaces so that image downloads, deep link failures, file field
 * picker requests and form send results all call back into this fragment instance.
 */
public class FormsListClassic extends SimpleNavbarFragment implements IDataManager.ImageListener,
        GBLinksManager.DeepLinkListener, GBFieldFile.FormFileFieldListener, FormSendAsyncTask.OnSendFormListener {

    private static final String TAG = FormsListClassic.class.getSimpleName();

    /**
     * Passed as the third argument of every fadeIn script call, both from onPageFinished and from
     * imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;

    // UI
    private LinearLayout mFormContainer;
    private WebView mSubtitleWebview;
    /**
     * Created with the fragment; it is used only to rerun the iframe handling 1000 ms after images
     * are injected.
     */
    private Handler mHandler = new Handler();

    // Logic
    private String htmlContent;
    /**
     * Gates the image injection in onPageFinished; onStop resets it to false, so a page loaded
     * again after a restart injects its images again.
     */
    private boolean mImagesRequested;
    private boolean mIsRtl;
    /**
     * Output Uri returned by the photo chooser helper for a camera capture; onActivityResult reads
     * it when the result carries no data Uri and clears it at the end of every result.
     */
    private Uri mCameraPhotoUri = null;

    /**
     * The file field that last asked for a picker; the activity result and the permission result
     * are applied to it, so it must be set before either arrives.
     */
    private GBFieldFile tempGBFieldFieldFile;

    public FormsListClassic() {
        // Required empty public constructor
    }

    public FormsListClassic(String id) {
        super(id, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the form window first appears, so no field grabs it
        // before the user taps one.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Read before formatHtml runs, because the HTML uses it for text alignment, blockquote
        // format and the dir attribute.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        // The HTML is built once here and reused by loadWV on every onStart, so settings changes
        // only show after the fragment is created again.
        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate with attachToRoot true returns the root passed in, so contentView is
        // getContentView() itself and the padding below applies to that container.
        View result = super.onCreateView(inflater, container, savedInstanceState);

        // Form UI setup
        View contentView = inflater.inflate(R.layout.form_list_classic, getContentView(), true);
        // The top padding adds the navbar height to the configured margin so the form starts below
        // the navbar; for example, a 10 px margin and a 48 px navbar give 58 px.
        contentView.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
                        + getResources().getDimensionPixelOffset(R.dimen.navbar_height),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));
        // One border color is applied to all four border views around the cell.
        int color = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        result.findViewById(R.id.cell_border_top).setBackgroundColor(color);
        result.findViewById(R.id.cell_border_left).setBackgroundColor(color);
        result.findViewById(R.id.cell_border_right).setBackgroundColor(color);
        result.findViewById(R.id.cell_border_bottom).setBackgroundColor(color);

        mFormContainer = (LinearLayout) contentView.findViewById(R.id.form_container);
        // The list background color is combined with the separate opacity setting before being
        // applied to the field container.
        mFormContainer.setBackgroundColor(UiUtils.addOpacity(
                Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));

        // Title
        TextView title = (TextView) mFormContainer.findViewById(R.id.form_title);
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
        title.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
        title.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
        // With no valid title string, the title view is removed from the layout rather than shown
        // empty.
        if (Utils.isStringValid(Settings.getGbsettingsSectionsInfosTitle(mSectionId))) {
            title.setText(Settings.getGbsettingsSectionsInfosTitle(mSectionId));
        } else {
            title.setVisibility(View.GONE);
        }

        // Subtitle
        mSubtitleWebview = (WebView) contentView.findViewById(R.id.form_webview);

        // The configured order decides both the on-screen order and the order of fragments in the
        // sent payload, because sendForm walks the container children in the same order.
        String[] fieldsOrder = Settings.getGbsettingsSectionsFieldsorder(mSectionId);
        for (int i = 0, n = fieldsOrder.length; i < n; i++) {

            // The last argument is true only for index 0, marking the first field created.
            GBFieldCommon field = FormFactory.createField(getActivity(), mSectionId,
                    fieldsOrder[i], this, (i == 0 ? true : false));
            // For a logged-in user, NAME and MAIL fields are prefilled with the user's display
            // name and email; the cast relies on those field types being created as GBFieldBasic.
            if (GBApiUserManager.instance().isLoggedIn()) {
                switch (field.getFormsFieldType()) {
                    case NAME:
                        ((GBFieldBasic) field).setText((GBAppApiUser.instance().getDisplayName()));
                        break;
                    case MAIL:
                        ((GBFieldBasic) field).setText(GBAppApiUser.instance().getEmail());
                        break;
                    default:
                        break;
                }
            }
            mFormContainer.addView(field);
        }

        // Added after all fields, so it is the last child; validation, sending and cleaning skip
        // it because it is not a GBFieldCommon.
        mFormContainer.addView(createSubmitButton());

        // Runs after every field has been added, so the keyboard-hiding touch listeners reach the
        // field views as well.
        setupUI(getContentView().getRootView());

        return result;
    }

    /**
     * Recursively walks the view tree from the given view and returns at once on null.
     */
    private void setupUI(View view) {

        if (view == null) {
            return;
        }

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            // Returning false lets the touch continue to the view after the keyboard is hidden;
            // EditText views get no listener so tapping into a text box does not close the
            // keyboard.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    return false;
                }
            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Hides the soft keyboard using the window token of the focused view, so it does nothing when
     * no view has focus.
     */
    public void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    @SuppressLint("NewApi")
    @Override
    public void onStart() {

        // The WebView clients are set on every start, before the HTML is loaded, so onPageFinished
        // and link handling apply to each load.
        mSubtitleWebview.setWebChromeClient(new CustomWebChromeClient());
        mSubtitleWebview.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                // Images
                int imagesCount = Settings.getGbsettingsSectionsInfosImagesCount(mSectionId);
                ArrayList<GBItemPhoto> images = new ArrayList<GBItemPhoto>(imagesCount);
                for (int i = 0; i < imagesCount; i++) {
                    images.add(new GBItemPhoto(Settings.getGbsettingsSectionsInfosImagesId(mSectionId, i), Settings
                            .getGbsettingsSectionsInfosImagesImageurl(mSectionId, i)));
                }

                // Iframes are handled once when the page finishes and again 1000 ms after the
                // images are injected.
                Utils.handleDetailIframes(mSubtitleWebview, mSectionId);

                if (images != null && !mImagesRequested) {
                    for (GBItemPhoto item : images) {
                        if (mSubtitleWebview != null) {
                            String callScript = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);",
                                    item.getId(), "file://"
                                            + DataManager.instance().getItemsAbsoluteUrl(item.getUrl()), FADE_IN_TIME,
                                    -1);

                            GBLog.d(TAG, "Load image in Webview : " + callScript);

                            mSubtitleWebview.loadUrl(callScript);
                        }
                    }

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utils.handleDetailIframes(mSubtitleWebview, mSectionId);
                        }
                    }, 1000);

                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Null or empty URLs are ignored but still consumed; any exception from the
                // handlers is logged as a warning and not rethrown.
                if (url != null && url.length() > 0) {
                    try {

                        if (url.startsWith("tel:")) {
                            startTel(url);
                        } else if (url.startsWith("mailto:")) {
                            startMail(url);
                        } else if (url.startsWith("sms:")) {
                            startSMS(url);
                        } else if (url.startsWith("obvizo://openExternal")) {
                            startExternalBrowser(url);
                        } else if (!GBLinksManager.instance().launchInternalLinkChecking(getActivity(),
                                FormsListClassic.this, url, mSectionId, false)) {
                            IntentUtils.doActionView(getActivity(), url);
                        }
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
            }
        });
        // JavaScript is required for the fadeIn calls that place images in the page.
        mSubtitleWebview.getSettings().setJavaScriptEnabled(true);

        mSubtitleWebview.getSettings().setLoadWithOverviewMode(true);
        mSubtitleWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Fully transparent background, so the container's list background color shows through the
        // header.
        mSubtitleWebview.setBackgroundColor(0x00000000);
        loadWV();

        // The superclass start runs only after the WebView is configured and loading.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the flag so the next page load after a restart injects images again.
        mImagesRequested = false;

    }

    /**
     * Builds the submit button as a styled TextView: 40 dp high, 15 dp top margin, 7 dp padding on
     * every side, one centered line; a click starts beginSendProcess.
     */
    private TextView createSubmitButton() {
        TextView submitButton = new TextView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                UiUtils.convertDpToPixel(40f, getActivity()));
        params.topMargin = UiUtils.convertDpToPixel(15f, getActivity());
        submitButton.setLayoutParams(params);
        submitButton.setTextColor(Settings.getGbsettingsSectionsSubmitbuttontextfontColor(mSectionId));
        submitButton.setTextSize(Settings.getGbsettingsSectionsSubmitbuttontextfontSize(mSectionId));
        submitButton.setTypeface(DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsSubmitbuttontextfontUrl(mSectionId)));
        int paddingLeft = UiUtils.convertDpToPixel(7f, getActivity());
        submitButton.setPadding(paddingLeft, paddingLeft, paddingLeft, paddingLeft);

        // Submit button background
        submitButton.setBackgroundDrawable(FormFactory.createFieldBackground(getActivity(),
                Settings.getGbsettingsSectionsSubmitbuttonbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsSubmitbuttonbordercolor(mSectionId),
                Settings.getGbsettingsSectionsSubmitbuttonrounded(mSectionId)));

        submitButton.setText(Settings.getGbsettingsSectionsSubmitbuttontext(mSectionId));
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setMaxLines(1);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginSendProcess();
            }
        });

        return submitButton;
    }

    /**
     * Sends only when every field is valid; when a confirmation message is set, sending waits for
     * the user's Yes in the dialog.
     */
    private void beginSendProcess() {
        if (checkAllFields()) {
            if (Utils.isStringValid(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId))) {
                showConfirmationDialog();
            } else {
                sendForm();
            }
        }
    }

    /**
     * The loop condition stops at the first invalid field, so only that field is scrolled to and
     * animated; with no GBFieldCommon children the result is true.
     */
    private boolean checkAllFields() {
        boolean fieldsAreValid = true;
        for (int i = 0, n = mFormContainer.getChildCount(); i < n && fieldsAreValid; i++) {
            View v = mFormContainer.getChildAt(i);
            if (v instanceof GBFieldCommon) {
                GBFieldCommon field = (GBFieldCommon) v;

                if (!field.isFieldReadyToBeSent()) {
                    showIncorrectField(field);
                    fieldsAreValid = false;
                }
            }
        }
        return fieldsAreValid;
    }

    private void showIncorrectField(GBFieldCommon field) {
        // Scroll to the faulty field
        ((ScrollView) mFormContainer.getParent()).smoothScrollTo(0, field.getTop());
        field.animateFieldError(); // Make the field flicker
    }

    /**
     * Yes dismisses the dialog and sends; No only dismisses it.
     */
    private void showConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId));
        builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendForm();
            }
        });
        builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Joins each field's data inside braces; for example, fields giving X and Y produce {X,Y}, and
     * no joinable fields produce {}. FILES data goes to a separate map keyed by field id, and
     * UNKNOWN and SECTIONBREAK fields are left out.
     */
    private void sendForm() {

        Map<String, String> fileList = new HashMap<String, String>();

        // Generate json data to send
        boolean addComma = false;
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0, n = mFormContainer.getChildCount(); i < n; i++) {
            View v = mFormContainer.getChildAt(i);
            if (v instanceof GBFieldCommon) {
                GBFieldCommon field = (GBFieldCommon) v;
                // Append field to main string if necessary
                switch (field.getFormsFieldType()) {
                    case UNKNOWN:
                        break;
                    case FILES:
                        String media = field.getFieldData();
                        // A file field is put in the map only when its data is a valid string, so
                        // empty pickers add nothing.
                        if (Utils.isStringValid(media)) {
                            fileList.put(field.getFieldId(), media);
                        }
                        break;
                    case SECTIONBREAK:
                        break;
                    default:
                        if (addComma) {
                            sb.append(",");
                        } else {
                            addComma = true;
                        }
                        sb.append(field.getFieldData());
                        break;
                }
            }
        }

        sb.append("}");

        String postContent = sb.toString();
        // Every newline in the payload, including those inside field values, becomes the two
        // characters backslash and n.
        postContent = postContent.replace("\n", "\\n");

        // The task receives the payload as its execute parameter, together with the file map; this
        // fragment gets the result through onSendFormFinished.
        new FormSendAsyncTask(getActivity(), mSectionId, fileList, this).execute(postContent);
    }

    /**
     * Resets every form field; called only after a successful send.
     */
    private void cleanAllFields() {
        for (int i = 0, n = mFormContainer.getChildCount(); i < n; i++) {
            View v = mFormContainer.getChildAt(i);
            if (v instanceof GBFieldCommon) {
                GBFieldCommon field = (GBFieldCommon) v;
                field.cleanField();
            }
        }
    }

    private void loadWV() {
        // Loads the prebuilt HTML as UTF-8 text/html with no base URL.
        mSubtitleWebview.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
    }

    /**
     * Builds the header page from a raw HTML template by replacing bracketed placeholders with
     * section settings, then inserts the section content and removes image URLs.
     */
    private String formatHtml() {

        String htmlcode;
        GBLog.i(TAG, "formatHtml ");

        String content = "<div class=\"content\">" + Settings.getGbsettingsSectionsInfosContent(mSectionId) + "</div>";

        // Adds the width and height attributes to every img and iframe tag written with a space
        // after the tag name.
        content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ").replaceAll("<iframe ",
                "<iframe max-width=\"100%\" height=auto ");

        htmlcode = DataManager.instance().getStringFromResources(R.raw.about_html);

        final String customCss = Settings.getGbsettingsSectionsCustomcss(mSectionId);
        if (customCss != null) {
            // String.replace changes every closing style tag in the template, so the custom CSS
            // block follows each existing style block.
            htmlcode = htmlcode.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }

        // Pattern.quote is needed because square brackets are regex metacharacters in replaceAll;
        // all four paddings are forced to 0px.
        htmlcode = htmlcode.replace("[VIEWPORT]",
                String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
                        "device-width"))
                .replaceAll(Pattern.quote("[PADDINGLEFT]"), 0 + "px").replaceAll(Pattern.quote("[PADDINGRIGHT]"), 0 + "px")
                .replaceAll(Pattern.quote("[PADDINGTOP]"), 0 + "px").replaceAll(Pattern.quote("[PADDINGBOTTOM]"), 0 + "px");

        // Title, subtitle and text each yield a font CSS rule and a font-face rule; alignment is
        // right when the section is right-to-left, otherwise left.
        String titleFontType = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
        String titleFontCss = Utils.fontCss(titleFontType, Settings.getGbsettingsSectionsTitlefontSize(mSectionId),
                Settings.getGbsettingsSectionsTitlefontColor(mSectionId), mIsRtl ? "right" : "left");
        String titleFontFaceCss = Utils.fontFaceCss(titleFontType,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

        String subtitleFontType = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
        String subtitleFontCss = Utils.fontCss(subtitleFontType, Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId),
                Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId), mIsRtl ? "right" : "left");
        String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontType,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

        String textFontType = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
        int textColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
        int textSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        String textFontCss = Utils.fontCss(textFontType, textSize, textColor, mIsRtl ? "right" : "left");
        String textFontFaceCss = Utils.fontFaceCss(textFontType,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));

        // Apply font-face
        htmlcode = htmlcode.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss,
                textFontFaceCss));

        htmlcode = htmlcode.replaceAll(Pattern.quote("[TITLEFONT]"), titleFontCss);
        htmlcode = htmlcode.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFontCss);
        htmlcode = htmlcode.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss);
        // The text size is written in pixels; for example, a size of 14 becomes 14px.
        htmlcode = htmlcode.replaceAll(Pattern.quote("[FONTSIZE]"), textSize + "px");

        // Colors
        int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
        // A link color of 0 is treated as unset and replaced by Color.BLUE.
        if (linkColor == 0) {
            linkColor = Color.BLUE;
        }

        // Replace placeholders
        htmlcode = htmlcode.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
        String backgroundCss = UiUtils.colorForCss(Color.parseColor("#01FFFFFF"));

        int borderWidth = 1;
        htmlcode = htmlcode.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), backgroundCss);
        // The border uses color 0 and a fixed width of 1px.
        htmlcode = htmlcode.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(0));
        htmlcode = htmlcode.replaceAll(Pattern.quote("[BORDER_WIDTH]"), borderWidth + "px");

        int borderColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        htmlcode = htmlcode.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(borderColor));
        String borderType = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        htmlcode = htmlcode.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), borderType);

        // Chooses the blockquote format that matches the section's text direction.
        htmlcode = htmlcode.replace("[BLOCKQUOTE]",
                mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        if (mIsRtl) {
            // The dir attribute is added only when the template contains this exact body and main
            // div sequence; otherwise the page is left unchanged.
            htmlcode = htmlcode.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        // Content is inserted after the other placeholders are replaced, so bracketed tokens
        // inside the section content stay as written.
        htmlcode = htmlcode.replace("[CONTENT]", content);

        // Same id and url list that onPageFinished rebuilds to inject the images.
        int imagesCount = Settings.getGbsettingsSectionsInfosImagesCount(mSectionId);
        ArrayList<GBItemPhoto> images = new ArrayList<GBItemPhoto>(imagesCount);
        for (int i = 0; i < imagesCount; i++) {
            images.add(new GBItemPhoto(Settings.getGbsettingsSectionsInfosImagesId(mSectionId, i), Settings
                    .getGbsettingsSectionsInfosImagesImageurl(mSectionId, i)));
        }

        // Image urls are removed from the html, images are injected later via javascript
        for (GBItemPhoto item : images) {
            if (Utils.isStringValid(item.getUrl())) {
                // Each URL is quoted so its dots and query characters match literally, and every
                // occurrence anywhere in the page is removed; URLs that are not valid strings are
                // skipped.
                htmlcode = htmlcode.replaceAll(Pattern.quote(item.getUrl()), "");
            }
        }

        return htmlcode;
    }

    // ----------------------------------------------------------------------------------------- //
    //                                    DeepLinking                                            //
    // ----------------------------------------------------------------------------------------- //

    @Override
    public void onDeepLinkingFailed(String url) {
        // When deep linking cannot handle the URL, it falls back to a generic view intent.
        IntentUtils.doActionView(getActivity(), url);
    }

    // ----------------------------------------------------------------------------------------- //
    //                                         Field                                             //
    // ----------------------------------------------------------------------------------------- //

    @Override
    public void startActivityPicker(GBFieldFile fieldFile) {
        // Stored first so the result callbacks can reach the field even when a permission request
        // comes first.
        tempGBFieldFieldFile = fieldFile;

        // Both storage and camera permission are required for either picker; otherwise only the
        // missing ones are requested, and onRequestPermissionsResult reopens the picker.
        if (PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted()) {
            Intent intent = null;
            switch (fieldFile.getFormsFieldFileType()) {
                case PHOTO:
                    // Request code 1001 marks photo results; the returned Uri is where a camera
                    // capture would be written.
                    mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(this, 1001);

                    break;
                case VIDEO:
                    // Request code 1002 marks video results, picked from the external video media
                    // store.
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(intent, 1002);
                    break;
                default:
                    break;
            }
        } else {
            List<String> stringList = new ArrayList<String>();

            if (!PermissionsUtils.isStoragePermissionGranted()) {
                stringList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!PermissionsUtils.isCameraPermissionGranted()) {
                stringList.add(Manifest.permission.CAMERA);
            }

            // The list is copied into a correctly sized array for the permission request.
            String [] permissions = new String[stringList.size()];
            permissions = stringList.toArray(permissions);

            PermissionsUtils.requestMultiplePermissionFromFragment(FormsListClassic.this, permissions);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are used only when the user confirmed and a file field is pending; other results
        // just clear the camera Uri.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && tempGBFieldFieldFile != null) {
            if (requestCode == 1001) {
                // For photos, a data Uri means an image was picked; with none, the stored camera
                // Uri means a capture; with neither, an error toast is shown.
                if (data != null) {
                    if (data.getData() != null) {
                        processPhotoPicked(data.getData());
                    } else if (mCameraPhotoUri != null) {
                        processPhotoCaptured();
                    } else {
                        Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if (mCameraPhotoUri != null) {
                    processPhotoCaptured();
                } else {
                    Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (data != null && requestCode == 1002) {
                Uri selectedVideo = data.getData();

                String[] filePathColumn = { MediaStore.Video.Media.DATA };
                // The file path is read from the media store DATA column of the first row; with no
                // URI, no cursor, no row or no such column, the error toast is shown instead.
                Cursor cursor = selectedVideo == null ? null : GBApplication.getAppContext().getContentResolver().query(selectedVideo, filePathColumn, null, null, null);
                if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) >= 0) {
                    String filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    cursor.close();
                    tempGBFieldFieldFile.refreshVideoPreview(filePath);
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT)
                            .show();
                }

            }
        }
        // Cleared after every result so a later result cannot reuse an earlier capture Uri.
        mCameraPhotoUri = null;
    }

    @Override
    public void onSendFormFinished(boolean success) {
        // Shows the ending message on success and the error message otherwise.
        Toast.makeText(
                GBApplication.getAppContext(),
                success ? Settings.getGbsettingsSectionsEndingmessage(mSectionId)
                        : Settings.getGbsettingsSectionsErrormessage(mSectionId), Toast.LENGTH_SHORT).show();

        if (success) {
            // On success the fields are cleared, then the ending URL is opened: as an internal
            // link when possible, otherwise in the custom browser; exceptions are only logged.
            cleanAllFields();

        	String url = Settings.getGbsettingsSectionEndingurl(mSectionId);
        	if(Utils.isStringNonNull(url)){
                try {
                    if (!GBLinksManager.instance().launchInternalLinkChecking(getActivity(), FormsListClassic.this, url, mSectionId, false )) {
                        IntentUtils.startCustomBrowser(getActivity(), url, mSectionId );
                    } 
                } catch (Exception e) {
                    GBLog.w(TAG, e.getMessage());
                }
        	}
        }
    }

    /**
     * Opens the target of an openExternal link outside the app; urlAndroid wins over url when both
     * exist, so ?url=a&urlAndroid=b opens b, ?url=a opens a, and with neither nothing happens.
     */
    private void startExternalBrowser(String url){
        String urlAndroid = findParam(url, ".*[?&]url=([^&]+)", null);
        urlAndroid = findParam(url, ".*[?&]urlAndroid=([^&]+)", urlAndroid);

        if (urlAndroid != null) {

            try {
                // The value is percent-decoded as UTF-8; if decoding fails, the raw value is kept.
                urlAndroid = URLDecoder.decode(urlAndroid, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                GBLog.e(TAG, "Impossible to decode URL", e);

            }

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlAndroid));
            // The intent is started only when some app can handle it; otherwise nothing happens.
            if (browserIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(browserIntent);
            }
        }
    }
    // ----------------------------------------------------------------------------------------- //
    //                                     Links handler                                         //
    // ----------------------------------------------------------------------------------------- //

    private void startMail(String url) {
        // Shows a chooser over apps handling ACTION_SENDTO; the recipient part is inserted as
        // parsed, while subject and body are URI-encoded.
        MailTo mailTo = MailTo.parse(url);
        // The mailto URI is rebuilt from the parsed parts; a missing subject or body is left empty.
        Uri uri = Uri.parse(String.format("mailto:%s?subject=%s&body=%s", mailTo.getTo(),
                Uri.encode(mailTo.getSubject() == null ? "" : mailTo.getSubject()),
                Uri.encode(mailTo.getBody() == null ? "" : mailTo.getBody())));

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        startActivity(Intent.createChooser(intent, null));
    }

    private void startSMS(String url) {
        // For sms:123?body=hi%20there the number is 123 and the decoded text is hi there; a
        // missing part becomes an empty string.
        final String tel = findParam(url, "sms:([^&\\?]+)", "");
        String text = findParam(url, ".*[?&]body=([^&]+)", "");
        try {
            text = URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", tel);
        smsIntent.putExtra("sms_body", text);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                startActivity(smsIntent);
            }
        };
        // The SMS app opens only after the user taps OK in the alert that shows the number.
        Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), tel, null, listener, "OK", null, null);
    }

    private void startTel(String url) {
        // The whole URL, including its tel: prefix, is passed to the dialer helper.
        IntentUtils.dialNumber(getActivity(), url);
    }

    /**
     * Compiles the given regex on each call and returns its first capture group from the first
     * match found anywhere in the URL, or the default when nothing matches.
     */
    private String findParam(String url, String value, String defaultValue) {
        Pattern pattern = Pattern.compile(value);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return defaultValue;
    }

    // ----------------------------------------------------------------------------------------- //
    //                                 Images retrieved                                          //
    // ----------------------------------------------------------------------------------------- //

    @Override
    public void imageRetrieved(String id, String path) {
        GBLog.i(TAG, "Image retrieved " + path);
        // Getting webview "View"
        if (mSubtitleWebview != null) {
            String callScript = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", id, "file://"
                    + path, FADE_IN_TIME, -1);

            GBLog.d(TAG, "Load image in Webview : " + callScript);

            mSubtitleWebview.loadUrl(callScript);

        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mSubtitleWebview, mSectionId);
            }
        }, 1000);
    }

    // ----------------------------------------------------------------------------------------- //
    //                                 Camera processing                                          //
    // ----------------------------------------------------------------------------------------- //

    private void processPhotoCaptured() {
        try {
            String mCurrentPhotoPath = ImageUtils.getPath(GBApplication.getAppContext(), mCameraPhotoUri);
            tempGBFieldFieldFile.refreshPhotoPreview(mCurrentPhotoPath);

            ImageUtils.addMediaToGallery(getActivity(), mCameraPhotoUri);

        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Resolves a picked image's path and shows it in the pending field's preview, without adding
     * it to the gallery; failures show the same error toast.
     */
    private void processPhotoPicked(Uri data) {
        try {
            // External Image picked
            Uri mPhotoPickedUri = data;
            String mCurrentPhotoPath = ImageUtils.getPath(GBApplication.getAppContext(), mPhotoPickedUri);

            tempGBFieldFieldFile.refreshPhotoPreview(mCurrentPhotoPath);

        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only storage permission is checked here; when it is still missing, a toast explains why.
        if (!PermissionsUtils.isStoragePermissionGranted()) {
            PermissionsUtils.showToastForStoragePermission();
        } else {
            // For request code 4 with a pending field, the same picker as in startActivityPicker
            // is reopened; other request codes go to the superclass.
            if (requestCode == 4 && tempGBFieldFieldFile != null) {
                Intent intent = null;
                switch (tempGBFieldFieldFile.getFormsFieldFileType()) {
                    case PHOTO:
                        mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(this, 1001);

                        break;
                    case VIDEO:
                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

                        startActivityForResult(intent, 1002);
                        break;
                    default:
                        break;
                }
            } else {
              super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
