/*
 * Builds the list-style variant of the contact section. The layout, padding, background, borders,
 * logo, title and subtitle come from per-section settings, the same way as for the button screen.
 * The link rows are classic cells styled from the "typelist" template. They are separated by
 * divider lines in the section's separator colour: every row gets a top divider and the last row
 * also gets a bottom one. Tapping a row passes its link string and the host activity to
 * GBLinksManager.
 */
package com.obvizo.v2.core.contact.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.contact.views.ContactBaseCell;
import com.obvizo.v2.core.contact.views.ContactClassicCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

public class ContactListClassicFragment extends SimpleNavbarFragment {
	
	/**
	 * Empty constructor for system instantiation. (To recreate the fragment
	 * after onSaveInstanceState, for example.) If the user uses that, the
	 * Section will be created without parameters.
	 */
	public ContactListClassicFragment(){

	}

	/**
	 * Constructor with parameters
	 * 
	 * @param sectionId
	 *            The sectionId to build the fragment.
	 */
	public ContactListClassicFragment(String sectionId) {
		// The section id goes to the base class, and onCreateView reads every setting through
		// mSectionId.
		super(sectionId, -1);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base view must exist first: the contact layout is inflated into getContentView(),
		// and the scroll container and border lookups go through this root view.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		//----------------- Setting up the margins
		View contactView = inflater.inflate(R.layout.contact_fragment, getContentView(), true);
		// Top padding adds the navbar height to the configured top margin; for example, a 12 px
		// margin with a 56 px navbar gives 68 px.
		contactView.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
				Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + getResources().getDimensionPixelOffset(R.dimen.navbar_height),
				Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
				Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));

		// Title and subtitle styles are read into locals used only by the two text views below;
		// fonts are resolved from their URLs through DataManager.
		Typeface titleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
		int titleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		int titleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		Typeface subtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
		int subtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		int subtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		
		//----------------- Setting up background color
		int transmittedBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), 
				Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
		((ScrollView) view.findViewById(R.id.contact_scroll_container)).setBackgroundColor(transmittedBackgroundColor);
		
		//----------------- Apply border color
		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		// All four strip views around the content share one border colour.
		view.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
		view.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
		view.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
		view.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);

		//----------------- Setting the list separator color
		int separatorColor = Settings.getGbsettingsSectionsTemplatetokenSeparatorcolor(mSectionId, "typelist");
		
		//----------------- Setting image
		Bitmap img = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLogoImageurl(mSectionId));
		// Falls back to the application icon when no logo bitmap is available, so img is non-null
		// when its width is read.
		if (null == img)
			img = GBApplication.getAppIcon();

		float roundedCornersRadius = Settings.getGbsettingsSectionLogoCornerRadius(mSectionId);
		// The radius setting scales the bitmap width and is truncated; a 120 px wide logo with
		// 0.25 gives a 30 px radius.
		Bitmap image = ImageUtils.getRoundedCornerBitmap(img, (int) (img.getWidth() * roundedCornersRadius));
		ImageView imgView = (ImageView) contactView.findViewById(R.id.contact_icon);
		// The rounded bitmap is built even when hidden; GONE removes the icon from the layout.
		if (Settings.getGbsettingsSectionShowLogo(mSectionId)) {
			imgView.setImageBitmap(image);
		} else {
			imgView.setVisibility(View.GONE);
		}

		//----------------- Setting title
		String title = Settings.getGbsettingsSectionsContenttitle(mSectionId);
		TextView textView = (TextView) contactView.findViewById(R.id.contact_title);
		// TextView.setTextSize(float) treats the value as scaled pixels (sp).
		textView.setTextSize(titleSize);
		textView.setTypeface(titleTypeface);
		textView.setTextColor(titleColor);
		textView.setText(title);

		//----------------- Setting subtitle
		String subtitle = Settings.getGbsettingsSectionsContentsubtitle(mSectionId);
		textView = (TextView) contactView.findViewById(R.id.contact_subtitle);
		textView.setTextSize(subtitleSize);
		textView.setTypeface(subtitleTypeface);
		textView.setTextColor(subtitleColor);
		textView.setText(subtitle);
		
		//----------------- Setting buttons/links
		LinearLayout buttonContainer = (LinearLayout) contactView.findViewById(R.id.contact_buttons_container);
		// Rows are added in index order, and the count is read again on each pass; zero links
		// leave the container empty.
		for (int i = 0; i < Settings.getGbsettingsSectionsLinksCount(mSectionId); i++) {
			ContactClassicCell.DividerPosition position;
			// Only the last index gets BOTH dividers. With three links, rows 0 and 1 get TOP and
			// row 2 gets BOTH; a single link gets BOTH.
			if (i == Settings.getGbsettingsSectionsLinksCount(mSectionId) - 1){
				position = ContactClassicCell.DividerPosition.BOTH;
			} else
			{
				position = ContactClassicCell.DividerPosition.TOP;
			}
			ContactBaseCell cell = createButton(mSectionId, i);
			// Dividers are set after createButton, using the separator colour read once for the
			// whole section.
			cell.setDividers(position, separatorColor);
			buttonContainer.addView(cell);
		}
		
		return view;
	}
	
	/**
	 * Builds the row for one link index from the "typelist" template. Unlike the button variant,
	 * no border colour or corner radius is read. The method is protected, so a subclass can
	 * override it.
	 */
	protected ContactBaseCell createButton(String sectionId, int position) {
		ContactClassicCell cell = new ContactClassicCell(getActivity());
		
		int backgroundColor = Settings.getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(sectionId, "typelist", position);
		// The background colour is also passed as the border colour, so the border matches the
		// cell fill.
		cell.setBackgroundColor(backgroundColor, backgroundColor, R.dimen.contacts_button_border_width);
		
		Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(mSectionId, "typelist", position));
		cell.setTypeface(typeface);
		
		// Apply link texture/color to the icon of the link
		Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLinksIconImageurl(mSectionId, position));
		String texture = Settings.getGbsettingsSectionsTemplatetokenButtonsIconTextureurl(mSectionId, "typelist", position);
		int color = Settings.getGbsettingsSectionsTemplatetokenButtonsIconcolor(mSectionId, "typelist", position);
		Bitmap textureBmp = null;
		// A texture bitmap is fetched only when a texture URL is set; otherwise null goes to
		// createTexturedOrColoredBitmap along with the icon colour.
		if (texture != null)
			textureBmp = DataManager.instance().getSettingsBitmap(texture);
		cell.setIcon(new BitmapDrawable(GBApplication.getAppResources(), UiUtils.createTexturedOrColoredBitmap(icon, textureBmp, color)));
		cell.setTextColor(Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontColor(mSectionId, "typelist", position));
		int textFontSize = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontSize(mSectionId, "typelist", position);
		// A stored size of 0 falls back to 16; any other value, such as 14, is used unchanged.
		cell.setTextSize(textFontSize == 0 ? 16 : textFontSize);

		String title = Settings.getGbsettingsSectionsLinksTitle(mSectionId, position);
		cell.setTitle(title);

		// The link string is captured by the listener, so each row opens its own link.
		String buttonLink = Settings.getGbsettingsSectionsLinksLink(mSectionId, position);

		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getActivity() is called at click time, so the activity hosting the fragment then
				// is passed.
				GBLinksManager.instance().manageContactLink(getActivity(), buttonLink);
			}
		});

		return cell;
	}
}
