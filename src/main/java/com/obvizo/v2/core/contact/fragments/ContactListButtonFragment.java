/*
 * Builds a contact section screen. onCreateView inflates the contact layout into the navbar
 * fragment's content view and pads it by the section margins. It then styles the background, four
 * border strips, logo, title and subtitle from per-section Settings looked up through mSectionId.
 * After that it appends one button cell per configured link, each built by createButton from the
 * "typebutton" template settings for that link's index. Tapping a cell hands that link's stored
 * string and the host activity to GBLinksManager.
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
import com.obvizo.v2.core.contact.views.ContactButtonCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

public class ContactListButtonFragment extends SimpleNavbarFragment{

	/**
	 * Title and subtitle styles are kept in fields that onCreateView fills before the text views
	 * use them; until then they hold null and zero.
	 */
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;
	
	/**
	 * Empty constructor for system instantiation. (To recreate the fragment
	 * after onSaveInstanceState, for example.) If the user uses that, the
	 * Section will be created without parameters.
	 */
	public ContactListButtonFragment(){

	}

	/**
	 * Constructor with parameters
	 * 
	 * @param sectionId
	 *            The sectionId to build the fragment.
	 */
	public ContactListButtonFragment(String sectionId) {
		// The section id goes to the base class, and onCreateView reads every setting through
		// mSectionId.
		super(sectionId, -1);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base view must exist first: the contact layout is inflated into getContentView(),
		// and later lookups such as the scroll container and the border strips go through this
		// root view.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		//----------------- Setting up the margins
		View contactView = inflater.inflate(R.layout.contact_fragment, getContentView(), true);
		// Top padding adds the navbar height to the configured top margin so content starts below
		// the navbar; for example, a 10 px margin and a 56 px navbar give 66 px.
		contactView.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
				Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + getResources().getDimensionPixelOffset(R.dimen.navbar_height),
				Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
				Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));

		// Fonts are resolved from their URLs through DataManager, while sizes and colours are raw
		// setting values applied to the title and subtitle views below.
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		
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

		//----------------- Setting image
		Bitmap img = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLogoImageurl(mSectionId));
		// Falls back to the application icon when no logo bitmap is available, so img is non-null
		// when its width is read below.
		if (null == img)
			img = GBApplication.getAppIcon();
		float roundedCornersRadius = Settings.getGbsettingsSectionLogoCornerRadius(mSectionId);
		// The radius setting scales the bitmap width and the cast truncates; a 200 px wide logo
		// with 0.5 gives a 100 px corner radius.
		Bitmap image = ImageUtils.getRoundedCornerBitmap(img, (int) (img.getWidth() * roundedCornersRadius));
		ImageView imgView = (ImageView) contactView.findViewById(R.id.contact_icon);
		// The rounded bitmap is built even when the logo is hidden; GONE makes the icon take no
		// layout space.
		if (Settings.getGbsettingsSectionShowLogo(mSectionId)) {
			imgView.setImageBitmap(image);
		} else {
			imgView.setVisibility(View.GONE);
		}

		//----------------- Setting title
		String title = Settings.getGbsettingsSectionsContenttitle(mSectionId);
		TextView textView = (TextView) contactView.findViewById(R.id.contact_title);
		// TextView.setTextSize(float) treats the value as scaled pixels (sp).
		textView.setTextSize(mTitleSize);
		textView.setTypeface(mTitleTypeface);
		textView.setTextColor(mTitleColor);
		textView.setText(title);

		//----------------- Setting subtitle
		String subtitle = Settings.getGbsettingsSectionsContentsubtitle(mSectionId);
		textView = (TextView) contactView.findViewById(R.id.contact_subtitle);
		textView.setTextSize(mSubtitleSize);
		textView.setTypeface(mSubtitleTypeface);
		textView.setTextColor(mSubtitleColor);
		textView.setText(subtitle);
		
		//----------------- Setting buttons/links
		LinearLayout buttonContainer = (LinearLayout) contactView.findViewById(R.id.contact_buttons_container);
		// The link count is read again on each pass, and cells are added in index order, so link 0
		// appears first; a count of zero leaves the container empty.
		for (int i = 0; i < Settings.getGbsettingsSectionsLinksCount(mSectionId); i++) {
			ContactBaseCell cell = createButton(mSectionId, i);
			buttonContainer.addView(cell);
		}
		
		return view;
	}
	
	/**
	 * Builds the cell for one link index. Colours, font, icon and text style come from the
	 * "typebutton" template for that position, while the corner radius is read once per section
	 * rather than per position. The sectionId parameter is used only for the radius, and the other
	 * lookups use mSectionId.
	 */
	private ContactBaseCell createButton(String sectionId, int position) {
		ContactButtonCell cell = new ContactButtonCell(getActivity());

		int backgroundColor = Settings.getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(mSectionId, "typebutton", position);
		int borderColor = Settings.getGbsettingsSectionsTemplatetokenButtonsBordercolor(mSectionId, "typebutton", position);
		float cornerRadius = Settings.getGbsettingsSectionsTemplatetokenCornerradius(sectionId, "typebutton");
		// The border width is passed as a dimension resource id, not as a pixel value.
		cell.setBackgroundColor(backgroundColor, borderColor, R.dimen.contacts_button_border_width);
		cell.setCornerRadius(cornerRadius);
		
		Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(mSectionId, "typebutton", position));
		cell.setTypeface(typeface);
		
		// Apply link texture/color to the icon of the link
		Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLinksIconImageurl(mSectionId, position));
		String texture = Settings.getGbsettingsSectionsTemplatetokenButtonsIconTextureurl(mSectionId, "typebutton", position);
		int color = Settings.getGbsettingsSectionsTemplatetokenButtonsIconcolor(mSectionId, "typebutton", position);
		Bitmap textureBmp = null;
		// A texture bitmap is fetched only when a texture URL is set; otherwise null goes to
		// createTexturedOrColoredBitmap together with the icon colour.
		if (texture != null)
			textureBmp = DataManager.instance().getSettingsBitmap(texture);
		cell.setIcon(new BitmapDrawable(GBApplication.getAppResources(), UiUtils.createTexturedOrColoredBitmap(icon, textureBmp, color)));
		cell.setTextColor(Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontColor(mSectionId, "typebutton", position));
		
		int textFontSize = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontSize(mSectionId, "typebutton", position);
		// A stored size of 0 falls back to 16; a stored 20 is used as is.
		cell.setTextSize(textFontSize == 0 ? 16 : textFontSize);

		String title = Settings.getGbsettingsSectionsLinksTitle(mSectionId, position);
		cell.setTitle(title);

		// The link string is captured by the listener, so each cell opens its own link.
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
