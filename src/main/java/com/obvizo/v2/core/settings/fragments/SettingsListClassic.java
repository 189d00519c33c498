/*
 * Builds a classic settings screen as a vertical stack of titled groups and applies tap actions to
 * them. Each group is added only when its section flags, the sandbox state or its modules call for
 * it. onCreateView reads every style value from Settings for the section, then builds each group
 * through createAndAddCell and the separator helpers. Those helpers read colours that onCreateView
 * stores in fields first, so that step must come before any cell is built. onResume and the
 * distance listeners share one preferences file, so the push and distance checkboxes always show
 * the stored state.
 */
package com.obvizo.v2.core.settings.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.settings.activities.SettingsDetailClassicActivity;
import com.obvizo.v2.core.settings.views.SettingsListClassicCell;
import com.obvizo.v2.core.settings.views.SettingsListClassicCellContainer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SettingsListClassic extends SimpleNavbarFragment
{
	private static final String TAG = SettingsListClassic.class.getSimpleName();
	
	/**
	 * Cell kinds for createAndAddCell: a plain tappable row, or a row with a styled checkbox.
	 */
	private static final int SETTINGS_CELL_STANDARD = 0;
	private static final int SETTINGS_CELL_CHECKBOX = 1;
	
	/**
	 * Null until onCreateView builds the matching group, and each group is conditional, so
	 * onResume checks these for null before use.
	 */
	private CheckBox mPushCheckBox;
	private CheckBox mMilesCheckBox;
	private CheckBox mKmCheckBox;
        
        /**
         * Tint for the checked checkbox image; setCheckBox reads it, so it must be set before any
         * checkbox cell is built.
         */
        private int mTitleColor;
        /**
         * Colour of the 1px dividers between rows in a group; set in onCreateView before
         * createSeparatorButtons runs.
         */
        private int mDividerColor;
        
        	
	/**
	 * Passes the section id on with -1 as the superclass's second argument.
	 */
	public SettingsListClassic(String sectionID)
	{
            super(sectionID, -1);
	}

	/**
	 * A public no-argument constructor lets Android re-create the fragment on its own.
	 */
	public SettingsListClassic()
	{

	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	     
		View superView = super.onCreateView(inflater, container, savedInstanceState);
		// Attaches the fragment layout to the superclass's content view, so the lookup below
		// searches superView to reach it.
		inflater.inflate(R.layout.settings_list_classic_fragment, getContentView(), true);
		LinearLayout mainLinearLayout = (LinearLayout) superView.findViewById(R.id.settings_list_classic_linearlayout_main_container);
		
		// Section margins, the top one below the navbar
                mainLinearLayout.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), 
                                                                        Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + getResources().getDimensionPixelOffset(R.dimen.navbar_height), 
                                                                        Settings.getGbsettingsSectionsMarginRight(mSectionId, true), 
                                                                        Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));
		
		//////////////////////////////////////////////////////////////////////////////////////
        //Display settings
        //////////////////////////////////////////////////////////////////////////////////////
		final int showCredits = Settings.getGbsettingsSectionsShowcredits(mSectionId);
		final int showContact = Settings.getGbsettingsSectionsShowcontact(mSectionId);
		final int showRecommend = Settings.getGbsettingsSectionsShowrecommend(mSectionId);

		//Cell settings
		final int backColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(mSectionId, Color.WHITE),
												Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
		final boolean isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		
		//Cell title settings
		final Typeface cellTitleTypeFace = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
		final int cellTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		final int cellTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
                mTitleColor = cellTitleColor;
		
		
		//Cell text settings
		final Typeface cellTextTypeFace = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
		final int cellTextSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		final int cellTextColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		
		//Divider color
                mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
                
		// The general-info group appears only when at least one of its three rows is on.
		if (showCredits == 1 || showContact == 1 || showRecommend == 1) 
		{
			SettingsListClassicCellContainer generalInfosContainer = new SettingsListClassicCellContainer(getActivity());
			generalInfosContainer.initContainer(backColor, Languages.getGeneralInfo(), cellTitleColor, cellTitleSize, cellTitleTypeFace, isRtl);
			mainLinearLayout.addView(generalInfosContainer);
			
		    // Each row gets a bottom divider only if a later row in the group is shown. For
		    // example, with credits and recommend on but contact off, credits gets a divider and
		    // recommend, the last row, gets none.
		    if (showCredits == 1)
		    	createAndAddCell(generalInfosContainer, SETTINGS_CELL_STANDARD, Languages.getCredits(), openCreditsActivity, cellTextColor, cellTextTypeFace, cellTextSize, backColor, isRtl, (showContact==1 || showRecommend==1), null);
			
			if (showContact == 1)
				createAndAddCell(generalInfosContainer, SETTINGS_CELL_STANDARD, Languages.getContactSupport(), contactSupportListener, cellTextColor, cellTextTypeFace, cellTextSize, backColor, isRtl, showRecommend==1, null);
			
			if (showRecommend == 1)
				createAndAddCell(generalInfosContainer, SETTINGS_CELL_STANDARD, Languages.getRecommendApp(), recommendAppListener, cellTextColor, cellTextTypeFace, cellTextSize, backColor, isRtl, false, null);
			
			mainLinearLayout.addView(createSeparatorSubPart());
		}
		
		//Push
		if (GBApplication.isSandboxApp() == false)
		{
			SettingsListClassicCellContainer pushContainer = new SettingsListClassicCellContainer(getActivity());
			pushContainer.initContainer(backColor, Languages.getPush(), cellTitleColor, cellTitleSize, cellTitleTypeFace, isRtl);
			mainLinearLayout.addView(pushContainer);
			mPushCheckBox = createAndAddCell(pushContainer, SETTINGS_CELL_CHECKBOX, Languages.getAllowPush(), null, cellTextColor, cellTextTypeFace, cellTextSize, backColor, isRtl, false, mPushCheckBox);
			
			mainLinearLayout.addView(createSeparatorSubPart());
		}
		
		//Distance unit
		if (Settings.isModulePresent(SettingsConstants.ModuleType.MAPS_DISTANT) || Settings.isModulePresent(SettingsConstants.ModuleType.USERLIST))
		{
			SettingsListClassicCellContainer cacheContainer = new SettingsListClassicCellContainer(getActivity());
			cacheContainer.initContainer(backColor, Languages.getDistances(), cellTitleColor, cellTitleSize, cellTitleTypeFace, isRtl);
			mainLinearLayout.addView(cacheContainer);
			mKmCheckBox = createAndAddCell(cacheContainer, SETTINGS_CELL_CHECKBOX, Languages.getInKilometers(), kmCellOnClickListener, cellTextColor, cellTextTypeFace, cellTextSize, backColor, isRtl, true, mKmCheckBox);
			mMilesCheckBox = createAndAddCell(cacheContainer, SETTINGS_CELL_CHECKBOX, Languages.getInMiles(), milesCellOnClickListener, cellTextColor, cellTextTypeFace, cellTextSize, backColor, isRtl, false, mMilesCheckBox);
			
			mainLinearLayout.addView(createSeparatorSubPart());
		}
		
		//Cache
		SettingsListClassicCellContainer cacheContainer = new SettingsListClassicCellContainer(getActivity());
		cacheContainer.initContainer(backColor, Languages.getCache(), cellTitleColor, cellTitleSize, cellTitleTypeFace, isRtl);
		mainLinearLayout.addView(cacheContainer);
		createAndAddCell(cacheContainer, SETTINGS_CELL_STANDARD, Languages.getCleanCache(), clearCacheListener, cellTextColor, cellTextTypeFace, cellTextSize, backColor, isRtl, true, null);
		createAndAddCell(cacheContainer, SETTINGS_CELL_STANDARD, Languages.getForceUpdate(), forceAppsUpdateListener, cellTextColor, cellTextTypeFace, cellTextSize, backColor, isRtl, false, null);
		
		return superView;
	}
	
	//Standard cell or checkbox cell
	private CheckBox createAndAddCell(LinearLayout container, int typeCell, String cellText, OnClickListener clickListener, int cellTextColor, Typeface cellTextTypeFace, int cellTextSize, int backColor, Boolean isRtl, Boolean hasBottomSeparator, CheckBox checkBox)
	{
		if (typeCell == SETTINGS_CELL_STANDARD)
		{
			SettingsListClassicCell standardCell = new SettingsListClassicCell(getActivity(), getActivity());
			standardCell.initUIWithoutCheckBox(cellText, cellTextColor, cellTextTypeFace, cellTextSize, backColor, isRtl);
			standardCell.setOnClickListener(clickListener);
			container.addView(standardCell);
			
			if (hasBottomSeparator)
				container.addView(createSeparatorButtons());
		}
		else if (typeCell == SETTINGS_CELL_CHECKBOX)
		{
			SettingsListClassicCell checkBoxCell = new SettingsListClassicCell(getActivity(), getActivity());
			checkBoxCell.initUIForSimpleCheckBoxes(cellText, cellTextColor, cellTextTypeFace, cellTextSize, backColor);
			
			CheckBox cellCheckBox = checkBoxCell.getServiceCheckBox();
			
			// A null listener is how the push row is built: the cell then uses its own push-button
			// handling. Otherwise the same listener goes on both the row and the checkbox, so
			// tapping either runs the same code.
			if (clickListener == null)
			{
				checkBoxCell.setOnPressPushButtonListener();
			}
			else
			{
				checkBoxCell.setOnClickListener(clickListener);
				cellCheckBox.setOnClickListener(clickListener);
			}
			
			container.addView(checkBoxCell);
			
			if (hasBottomSeparator)
				container.addView(createSeparatorButtons());
			
			// The returned box is the cell's own checkbox after restyling, not the one passed in.
			return setCheckBox(cellCheckBox, cellTextColor);
		}
		return null;
	}
	
        @SuppressLint("NewApi")
	private CheckBox setCheckBox(CheckBox cellCheckBox, int cellTextColor) 
	{
		StateListDrawable slDraw = new StateListDrawable();
		Bitmap cseUncheck = BitmapFactory.decodeResource(getResources(), R.drawable.ic_check_box_outline_blank_white_24dp);
		Bitmap cseChecked = BitmapFactory.decodeResource(getResources(), R.drawable.ic_check_box_white_24dp);
		
		// Icons are scaled to three quarters of the row height; for a 48px row that gives 36x36
		// bitmaps.
		int width = Math.round((getResources().getDimension(R.dimen.settings_list_classic_buttons_height) * 0.75f));
		int height = Math.round((getResources().getDimension(R.dimen.settings_list_classic_buttons_height) * 0.75f));
		
		cseUncheck = Bitmap.createScaledBitmap(cseUncheck, width, height, false);
		cseChecked = Bitmap.createScaledBitmap(cseChecked, width, height, false);
		
		
		// StateListDrawable uses the first state set that matches, and the empty set matches any
		// state. So the unchecked entry must be added first, or the checked image would always
		// show.
		slDraw.addState(new int[] {-android.R.attr.state_checked}, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(cseUncheck, cellTextColor)));		
                slDraw.addState(new int[] {}, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(cseChecked, mTitleColor)));
                
		cellCheckBox.setButtonDrawable(slDraw);
		
		// setOutlineProvider exists only from API 21, hence the version check.
		if (Utils.hasLollipop_API21())
			cellCheckBox.setOutlineProvider(null);
		
		// Dropping the default background leaves only the tinted drawable visible.
		cellCheckBox.setBackgroundDrawable(null);
		return cellCheckBox;
	}
		
	private View createSeparatorButtons()
	{
		View separator = new View(getActivity());
		// A 1px full-width line in the divider colour, placed between rows of one group.
		separator.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		separator.setBackgroundColor(mDividerColor);
		return separator;
	}	
	
	private View createSeparatorSubPart()
	{
		View separator = new View(getActivity());
		// INVISIBLE keeps its height in the layout, unlike GONE, so this acts as blank space
		// between groups.
		separator.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.settings_list_classic_subpart_padding)));
		separator.setVisibility(View.INVISIBLE);
		return separator;
	}
	
	/**
	 * Avoids repeating the maker when the model string already begins with it. For example, a
	 * model that starts with the manufacturer name is returned alone with its first letter
	 * capitalized.
	 */
	private String getDeviceName() 
	{
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  if (model.startsWith(manufacturer)) 
	    return capitalize(model);
	  else 
	    return capitalize(manufacturer) + " " + model;
	}
	/**
	 * Upper-cases only the first character and leaves the rest unchanged; null or empty input
	 * gives "".
	 */
	private String capitalize(String s) 
	{
	  if (s == null || s.length() == 0) 
	    return "";
	  
	  char first = s.charAt(0);
	  
	  if (Character.isUpperCase(first)) 
	    return s;
	  else 
	    return Character.toUpperCase(first) + s.substring(1);
	} 
        
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Update the push state (ON/OFF)
		if (!GBApplication.isSandboxApp())
		{
			// Push is treated as on when a non-empty device token is stored. This is re-read on
			// every resume so the box follows changes made elsewhere.
			SharedPreferences statSharePreferences = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
			String pushDeviceToken = statSharePreferences.getString("deviceToken", "");
			if (mPushCheckBox != null)
				mPushCheckBox.setChecked(!pushDeviceToken.contentEquals(""));
		}
		
		if (mMilesCheckBox != null && mKmCheckBox != null)
		{
			// Miles and km are kept mutually exclusive. With no stored choice, the default comes
			// from Utils.useMilesByDefault().
			boolean isMilesUnit = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getBoolean("favorite_distance_unit_is_miles", Utils.useMilesByDefault());
			if(isMilesUnit) {
				mMilesCheckBox.setChecked(true);
				mKmCheckBox.setChecked(false);
			}
			else {
				mKmCheckBox.setChecked(true);
				mMilesCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * Shares a download link built from the app's URLs and opened through the system share flow.
	 */
	private OnClickListener recommendAppListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			String mobileUrl;
			// The android-only flag picks the Android-specific download path over the generic one.
			if (Settings.getGbsettingsSharedownloadandroidonly() == true)
				mobileUrl = "/apiv3/download/android";
			else
				mobileUrl = "/apiv3/download";
			String url = Settings.getMobileUrl();
			if (url != null && url.length() != 0)
			{				
				// A mobile URL that does not contain the app base URL plus "/" is used as the
				// prefix; otherwise the app base URL is used. When the mobile URL is null or
				// empty, the base URL is used too, giving for example base URL + "/apiv3/download"
				// when the android-only flag is off.
				if (!url.contains(GBApplication.getAppBaseUrl() + "/"))
					mobileUrl = url + mobileUrl;
				else
					mobileUrl = GBApplication.getAppBaseUrl() + mobileUrl;
			}
			else
			{
				mobileUrl = GBApplication.getAppBaseUrl() + mobileUrl;
			}
			
                        IntentUtils.share(getActivity(), GBApplication.getAppName(), mobileUrl, "", mSectionId);
		}
	};
	
	/**
	 * Opens a mail draft to the section's contact address, filled with app and device details to
	 * help with support.
	 */
	private OnClickListener contactSupportListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			//Get app version
			PackageInfo pInfo = null;
			// Stays "unknown" if the package lookup fails, so the mail is still sent.
			String versionName = "unknown";
			try 
			{
				pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
				versionName = pInfo.versionName;
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				e.printStackTrace();
			}
			
			
			//Email
			String mailBody = "";
			String name = "";
			boolean hideContactUrl = Settings.getGbsettingsSectionsHidecontacturl(mSectionId);
			// The first body line is empty when hiding is on. Otherwise it is the mobile URL, or
			// the app base URL when that is empty. The app-name replacement applies only when a
			// mobile URL exists.
			if (hideContactUrl == false)
			{
				name = Settings.getMobileUrl();
				if (name == null || name.length() == 0)
				{
					name = GBApplication.getAppBaseUrl();
				}
				else
				{
					boolean replaceContactUrlByAppName = Settings.getGbsettingsSectionsReplacecontacturlbyappname(mSectionId);
					if (replaceContactUrlByAppName == true)
						name = GBApplication.getAppName();
				}
			}
			mailBody += name + "\n";
                        
                        String subject = "Support " + GBApplication.getAppName();
			final String mailSubject  = subject;
			// Adds three "label : value" lines for app version, device name and Android release,
			// then a blank line and an empty prompt for the user to describe the issue.
			mailBody += String.format("%s : %s\n%s : %s\n%s : %s\n\n%s : \n", Languages.getAppVersion(), versionName, 
																	Languages.getModel(), getDeviceName(),
																	Languages.getAndroidVersion(), Build.VERSION.RELEASE,
																	Languages.getWriteDetailsOfIssue());
			
			IntentUtils.sendMail(getActivity(), mailSubject, mailBody, Settings.getGbsettingsSectionsContactEmail(mSectionId));
		}
	};
        
        private OnClickListener openCreditsActivity = new OnClickListener() 
        {
            @Override 
            public void onClick(View view) 
            {
                SettingsDetailClassicActivity.startActivity(getActivity(), mSectionId);
            }
        };
        
        private OnClickListener milesCellOnClickListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
                    // commit writes at once, so the value is already stored when onResume reads it
                    // next.
                    SharedPreferences.Editor editor = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
                    editor.putBoolean("favorite_distance_unit_is_miles", true);
                    editor.commit();

                    // Both boxes are set explicitly because tapping the checkbox itself has
                    // already toggled it. Tapping an already checked miles box would uncheck it,
                    // and this line checks it again.
                    mMilesCheckBox.setChecked(true);
                    mKmCheckBox.setChecked(false);
		}
	};	
	private OnClickListener kmCellOnClickListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
                    // Same flow as the miles listener, storing false for km.
                    SharedPreferences.Editor editor = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
                    editor.putBoolean("favorite_distance_unit_is_miles", false);
                    editor.commit();

                    mKmCheckBox.setChecked(true);
                    mMilesCheckBox.setChecked(false);
		}
	};
	
	/**
	 * Clears cached content while keeping favorites, then tells the user with a short toast.
	 */
	private OnClickListener clearCacheListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			//Clear cached items, keeping favorites
			DataManager.instance().clearItemsCacheWithoutFavorites();
			deleteDownloadedTiles();
			
			Toast.makeText(getActivity(), Languages.getCacheFilesHaveBeenRemoved(), Toast.LENGTH_SHORT).show();
		}
	};
	
	private OnClickListener forceAppsUpdateListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			// Sets the stored settings timestamp to -1; this listener itself only shows a toast
			// and starts no download.
			DataManager.instance().setSettingsTimestamp(-1);
			Toast.makeText(getActivity(), Languages.getYourAppWillUpdate(), Toast.LENGTH_SHORT).show();
		}
	};
        
        private void deleteDownloadedTiles()
        {

        }
}
