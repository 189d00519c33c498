/*
 * Builds the Slate-style home screen inside the base class's main container. It sets up the page
 * and menu backgrounds, an optional title image and text, a paged menu whose height is computed
 * from items per page, one dot per page, and an optional account link. Colors, fonts and images
 * come from static Settings getters and are resolved through DataManager. The pager's page-change
 * listener drives setSelection, which recolors the dots, so the dots are built in onCreate right
 * after the adapter is set. A sectionId extra in the launching intent opens that section straight
 * away through goToSection.
 */
package com.obvizo.v2.core.roots.activities;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.HomeBaseActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.roots.adapters.SlateMenuPagerAdapter;
import com.obvizo.v2.data.Settings;

public class SlateHomeActivity extends HomeBaseActivity {

	private static final String TAG = SlateHomeActivity.class.getSimpleName();

    private CustomViewPager mPager;
    private LinearLayout mDotsContainer;
    private SlateMenuPagerAdapter mPagerAdapter;
    private ImageView menubackground;
    private RelativeLayout slateMenuContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Attached to mMainContainer with attachToRoot true, which is why the findViewById lookups
        // below find the Slate views.
        getLayoutInflater().inflate(R.layout.slate_home_activity, mMainContainer, true);

        mDotsContainer = (LinearLayout) findViewById(R.id.slate_menu_dots_container);

        final TextView title = (TextView) findViewById(R.id.slate_menu_title);
        ImageView titleImage = (ImageView) findViewById(R.id.slate_menu_title_image);
        mPager = (CustomViewPager) findViewById(R.id.slate_menu_pager);
        slateMenuContainer = (RelativeLayout) findViewById(R.id.slate_menu_container);

        ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
        // Unlike the menu background below, the page color is not passed to getDefaultDrawable; it
        // is applied as the view's background color, behind the image.
        Drawable pageBackground = DataManager.getDefaultDrawable(Settings.getGbsettingsRootSlatePagebackgroundimageImageUrl(), 0);
        mainBackground.setBackgroundColor(Settings.getGbsettingsRootSlatePagebackgroundcolor());
        mainBackground.setImageDrawable(pageBackground);

        menubackground = (ImageView) findViewById(R.id.slate_menu_container_background);
        Drawable menuBackground = DataManager.getDefaultDrawable(Settings.getGbsettingsRootSlateMenubackgroundimageImageUrl(), Settings.getGbsettingsRootSlateMenubackgroundcolor());
        menubackground.setImageDrawable(menuBackground);


        // --- Top Title (text or image)
        String titleImageUrl = Settings.getGbsettingsRootSlateTitleimageImageurl();
        // The title image and the title text are decided independently, so both, either or neither
        // may show. INVISIBLE rather than GONE keeps a hidden view's space in the layout.
        if (titleImageUrl != null && !"".equals(titleImageUrl))
        {
            titleImage.setVisibility(View.VISIBLE);
            Drawable drawable = DataManager.instance().getSettingsDrawable(titleImageUrl);
            titleImage.setImageDrawable(drawable);
        }
        else
        {
            titleImage.setVisibility(View.INVISIBLE);
        }
        String titleStr = Settings.getGbsettingsRootSlateTitle();
        if (titleStr != null && titleStr.length() > 0)
        {
            title.setVisibility(View.VISIBLE);
            title.setText(titleStr);
            title.setTextColor(Settings.getGbsettingsRootSlateTitlefontColor());
            title.setTextSize(Settings.getGbsettingsRootSlateTitlefontSize());
            Typeface typeFace = DataManager.instance().getTypeface(Settings.getGbsettingsRootSlateTitlefontUrl());
            title.setTypeface(typeFace);
        }
        else
        {
        	title.setVisibility(View.INVISIBLE);
        }

        mPagerAdapter = new SlateMenuPagerAdapter(this);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(0);

        // Only onPageSelected is used: each page change recolors the dots so that the dot at the
        // new position gets the "on" color.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setSelection(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});

        // --- Main Pager (menu)
        // The pager height is set explicitly from the number of items per page
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPager.getLayoutParams();

    	// calculatePagerHeight returns dp, so the value is converted to pixels with this
    	// activity's display density before it is assigned as the pager height.
    	int heightDp = calculatePagerHeight();
    	int heightPx = UiUtils.convertDpToPixel(heightDp, this);
    	params.height = heightPx;
        mPager.setLayoutParams(params);

		// --- Pager Dots
		if (mPagerAdapter.getCount() > 1)
		{
			// Dots are built only with two or more pages. Each is a fixed-size circle with a right
			// margin equal to the spacing dimension; for example, 3 pages give three dots, the
			// last one also carrying the trailing margin.
			Resources rsrc = getResources();
			int dotsSpacingPx = rsrc.getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_spacing);
			int dotsDiameterPx = rsrc.getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_diameter);

			for (int i = 0; i < mPagerAdapter.getCount(); i++)
			{
				LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotsDiameterPx, dotsDiameterPx);
				dotParams.setMargins(0, 0, dotsSpacingPx, 0);
				ImageView dot = new ImageView(this);
				dot.setLayoutParams(dotParams);
				// We create a custom drawable to afterwards update the drawable's color
				ShapeDrawable customDrawable = new ShapeDrawable(new OvalShape());
				// Each dot gets its own ShapeDrawable whose paint color setSelection later
				// changes. The intrinsic size matches the dot's layout params.
				customDrawable.setIntrinsicHeight(dotsDiameterPx);
				customDrawable.setIntrinsicWidth(dotsDiameterPx);
				dot.setImageDrawable(customDrawable);
				mDotsContainer.addView(dot);
			}

			mDotsContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

			// Colors the dots, the first one selected
			setSelection(0);
		}
		else
		{
			// With zero or one page the dot row is GONE and takes no space.
			mDotsContainer.setVisibility(View.GONE);
		}


		// --- Menu Background
		slateMenuContainer.post(new Runnable() {
            public void run() {
            	// Runs through post after the first layout pass, when slateMenuContainer has a
            	// measured height; read directly in onCreate, it would still be 0. The menu
            	// background image is then sized to exactly that height.
            	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menubackground.getLayoutParams();
            	params.height = slateMenuContainer.getMeasuredHeight();
            	menubackground.setLayoutParams(params);
            }
		});


        // --- Intent of the first launch.

        // It can be null if we don't launch on a section.
		String firstDeeplink = getIntent().getStringExtra("sectionId");

        // The extra is null when launched without a section; the home menu then simply stays
        // shown.
        if (firstDeeplink != null)
        {
            goToSection(firstDeeplink);
        }
        
        // The account link is set up last. It is made visible only when the profile hook is on and
        // a valid profile section id exists.
        initMyAccountButton();
    }

	/**
     * Colors the dot at index i with the "on" color and all other dots with the "off" color.
     */
    public void setSelection(int i)
    {
        // Loops over the adapter's page count and expects mDotsContainer to hold that many
        // ImageView children with ShapeDrawables, as built in onCreate. Changing only the paint
        // color does not redraw, hence invalidate. Example: i = 1 with 3 pages colors dot 1 "on"
        // and dots 0 and 2 "off".
        for (int j = 0 ; j < mPagerAdapter.getCount() ; j++)
        {
            ImageView dot = (ImageView) mDotsContainer.getChildAt(j);
            ShapeDrawable drawable = (ShapeDrawable) dot.getDrawable();
            int color = j != i ? Settings.getGbsettingsRootSlateOffcolor() : Settings.getGbsettingsRootSlateOncolor();

            drawable.getPaint().setColor(color);
            dot.invalidate();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Logs the pager's measured height converted back to dp, which can be compared with the
        // value from calculatePagerHeight.
        GBLog.d(TAG, "pager measured height = " + UiUtils.convertPixelsToDp(mPager.getMeasuredHeight(), this));
    }

    /**
     * Computes the pager height in dp from the home menu settings and the number of items per page.
     */
    public int calculatePagerHeight()
    {
        int totalHeight;

        // The height is linear in items per page. With the setting at -1, each item below 6
        // removes 60 dp from 350 (4 items: 350 − 2×60 = 230 dp). Otherwise each item below 10
        // removes 40 dp from 410 (8 items: 410 − 2×40 = 330 dp). mPagerAdapter must already be
        // set.
        int homeMenuNbItems = Settings.getGbsettingsRootHomemenunbitems();
        if (homeMenuNbItems == -1)
        {
            totalHeight = 350 - (6 - mPagerAdapter.getNbItemsPerPage()) * 60;
        }
        else
        {
            totalHeight = 410 - (10 - mPagerAdapter.getNbItemsPerPage()) * 40;
        }

        return totalHeight;
    }

    
    /**
     * Returns early, leaving the account container at its layout visibility, when the profile
     * section id is not a valid string. Otherwise the container opens that section on click, and
     * its text and icon share the configured link color, with the icon tinted through SRC_IN.
     */
    private void initMyAccountButton() {
		// --- MyAccount Button
		if (Settings.getGbsettingsLoginHookuserprofile())
		{	
			final String profileSectionId = Settings.getProfileSectionId();
			if (!Utils.isStringValid(profileSectionId)) {
				return;
			}

			LinearLayout accountContainer = (LinearLayout) findViewById(R.id.my_account_container);
			accountContainer.setVisibility(View.VISIBLE);
			accountContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToSection(profileSectionId);
				}
			});

			TextView accountText = (TextView) findViewById(R.id.my_account_text);
			accountText.setTextColor(Settings.getGbsettingsRootSlateMyaccountlinkcolor());
			accountText.setText(Languages.getMyAccount());

			ImageView accountIcon = (ImageView) findViewById(R.id.my_account_icon);
			accountIcon.setColorFilter(Settings.getGbsettingsRootSlateMyaccountlinkcolor(), PorterDuff.Mode.SRC_IN);
		}
    }
}
