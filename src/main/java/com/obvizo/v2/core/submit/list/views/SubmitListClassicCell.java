/*
 * Builds one row of a submit list. The constructor inflates the row layout into the cell's content
 * container. initUI then styles the title, instructions and icon from settings and records the
 * section, service index and service type. setUpTheRightOnClickListener makes a tap open the
 * submit detail screen with those three values. initUI has to run before getServiceType or a tap,
 * because the shared fields are first set there; until then they hold null or zero.
 */
package com.obvizo.v2.core.submit.list.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * This class is a generic table view cell that presents a section, in order to enter in a specific submit screen.
 *
 */

public class SubmitListClassicCell extends CommonCell2 {

    /**
     * Log tag taken from the runtime class name, used for the unknown-type warning in initUI.
     */
    private String TAG = getClass().getSimpleName();

    private TextView mTitle;
    private TextView mInstructions;
    private ImageView mIcon;
    /**
     * Submission kind used both to pick the labels and as an extra of the detail intent. initUI
     * sets it to the given type, or to article when the given one is not valid.
     */
    private String mServiceType;
    private String mSectionId;
    private int mServiceIndex;

    public SubmitListClassicCell(Context context) {
        super(context);
        // The row layout is attached to the container at once (third argument true), so the ids
        // looked up in initUI resolve through this cell.
        ViewGroup contentContainer = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.submit_list_cell, contentContainer, true);
    }

    /**
     * Calls the CommonCell2 initUI to set separator styling.
     *
     *This sets the look of the UI elements present in this cell
     */
    public void initUI(Typeface fontTitle, int titleSize, int titleColor,
                       Typeface fontInstructions, int instructionsSize, int instructionsColor,
                       int backgroundColor, int separatorColor,
                       String serviceType, SettingsConstants.SeparatorType separatorStyle, int separatorWidth,
                       String sectionId,  int serviceIndex,
                       Bitmap textureBitmap, int normalColor, boolean isRtl) {
        super.initUI(separatorColor, separatorStyle, separatorColor);
        
        // These lookups succeed because the constructor has already inflated the row layout into
        // this cell.
        mTitle = (TextView) findViewById(R.id.submit_action_title);
        mInstructions = (TextView) findViewById(R.id.submit_action_instruction);
        mIcon = (ImageView) findViewById(R.id.submit_icon);

        setBackgroundColor(backgroundColor);
        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(fontTitle);
        mTitle.setTextSize(titleSize);
        mInstructions.setTextColor(instructionsColor);
        mInstructions.setTypeface(fontInstructions);
        mInstructions.setTextSize(instructionsSize);

        mSectionId = sectionId;
        mServiceIndex = serviceIndex;

        // Right-to-left sections align both text views and their container to the right; otherwise
        // the layout's own gravity is kept.
        if (isRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mInstructions.setGravity(Gravity.RIGHT);
            LinearLayout textContainer = (LinearLayout) findViewById(R.id.submit_text_container);
            textContainer.setGravity(Gravity.RIGHT);
        }

        // The icon comes from the settings bitmap cache, keyed by this service's icon URL. When
        // found, it is recoloured or textured with textureBitmap and normalColor. When missing,
        // the icon view is set to GONE so the text takes its space.
        Bitmap icone = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsServicesIconImageurl(sectionId, serviceIndex));
        if (icone != null) {
        Bitmap newBitmap = UiUtils.createTexturedOrColoredBitmap(icone, textureBitmap, normalColor);
        Drawable drawable = new BitmapDrawable(GBApplication.getAppResources(), newBitmap);
        mIcon.setImageDrawable(drawable);
        } else {
            mIcon.setVisibility(View.GONE);
        }

        // defaults to a text submission when no type is given
        mServiceType = Utils.isStringValid(serviceType) ? serviceType : "article";

        // set title and description according to the submit type.
        String submitType = "";
        // Both labels stay empty when the type is none of the three known values. In that case a
        // warning is logged and only the settings lookups below supply text.
        String description = "";
        if (mServiceType.contentEquals("photo")) {
            submitType = Languages.getSubmitPhoto();
            description = Languages.getUsePhotoInstructions();
        } else if (mServiceType.contentEquals("video")) {
            submitType = Languages.getSubmitVideo();
            description = Languages.getUseVideoInstructions();
        } else if (mServiceType.contentEquals("article")) {
            submitType = Languages.getSubmitText();
            description = Languages.getWriteTextInApp();
        } else
            GBLog.w(TAG, "can't catch the submission type");

        // The configured title and description for this service are read from settings, with the
        // localized label chosen above passed as the third argument. For example, a photo service
        // gets the submit-photo label and the photo instructions.
        mTitle.setText(Settings.getGbsettingsSectionsServicesTitle(sectionId, serviceIndex, submitType));
        mInstructions.setText(Settings.getGbsettingsSectionsServicesDescription(sectionId, serviceIndex, description));
        
    }

    /**
     * Returns null until initUI has run.
     */
    public String getServiceType () {
        return mServiceType;
    }

    /**
     * Implements onClick method to call the SubmitDetailClassicActivity.
     */
    public void setUpTheRightOnClickListener() {

        // The fields are read inside onClick, so the intent carries the values from the latest
        // initUI call at tap time, not those present when the listener was set.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SubmitDetailClassicActivity.class);
                // The extra keys are fixed strings; the receiving screen has to read the same
                // names.
                intent.putExtra("submitServiceType", mServiceType);
                intent.putExtra("serviceIndex", mServiceIndex);
                intent.putExtra("sectionId", mSectionId);
                getContext().startActivity(intent);
            }
        });

    }

}
