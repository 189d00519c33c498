/*
 * Builds the grid home screen inside the main container provided by HomeBaseActivity, using values
 * read from Settings. It sets a background, shows either a title image or a styled title text, and
 * fills a paged grid of section icons. When the adapter reports more than one page, a row of round
 * dots is added, and setSelection recolours the dots as pages are swiped. It then optionally shows
 * a "my account" link and finally jumps to a section passed in through the "sectionId" intent
 * extra.
 */
package com.obvizo.v2.core.roots.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.HomeBaseActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.roots.adapters.GridHomePagerAdaper;
import com.obvizo.v2.data.Settings;

public class GridHomeActivity extends HomeBaseActivity {
	/**
	 * Holds one dot ImageView per pager page, in page order, only when there is more than one
	 * page; otherwise it is hidden.
	 */
	private LinearLayout mDotsContainer;
	/**
	 * Kept as a field because setSelection uses its getCount() to walk the dots on every page
	 * change.
	 */
	private GridHomePagerAdaper mPagerAdapter;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run right after super.onCreate, because every findViewById below looks up views
		// from this inflated layout.
		getLayoutInflater().inflate(R.layout.grid_home_activity, mMainContainer, true);
		ImageView mBackground = (ImageView) findViewById(R.id.main_background);
		ImageView mTitleImage = (ImageView) findViewById(R.id.grid_menu_title_image);
		TextView mTitleText = (TextView) findViewById(R.id.grid_menu_title);
		CustomViewPager mViewPager = (CustomViewPager) findViewById(R.id.grid_viewpager);
		mDotsContainer = (LinearLayout) findViewById(R.id.grid_dots_container);
		
		Drawable bg = DataManager.getDefaultDrawable(Settings.getGbsettingsRootGridPagebackgroundimageImageUrl(), 0);
		mBackground.setBackgroundColor(Settings.getGbsettingsRootGridPagebackgroundcolor());
		mBackground.setImageDrawable(bg);
		
		//Title image
		String url = Settings.getGbsettingsRootGridTitleimageImageurl();
		// With a usable title image URL the image is shown and the text title is hidden; otherwise
		// the image view is hidden instead.
		if (Utils.isStringValid(url)){
			//Active the size constraint on title image
			final DisplayMetrics metrics = getResources().getDisplayMetrics();
	        final float scale = metrics.density;
	        // Screen height is converted to dp so the cap depends on physical size; e.g. 1920 px
	        // at density 3 gives 640 dp, which falls in the last branch and caps the image at 626
	        // px.
	        int dpHeight = (int)(metrics.heightPixels / scale);
	        if (dpHeight < 520){
	        	mTitleImage.setMaxHeight(156);
	        } else if (dpHeight < 550){
	        	mTitleImage.setMaxHeight(240);
	        } else if (dpHeight < 600){
	        	mTitleImage.setMaxHeight(404);
	        } else{
	        	mTitleImage.setMaxHeight(626);
	        }
	        //Show title image
			mTitleImage.setImageDrawable(DataManager.getDefaultDrawable(url, 0));
			// INVISIBLE rather than GONE, so the title text still takes up its space in the
			// layout.
			mTitleText.setVisibility(View.INVISIBLE);
		}else{
			mTitleImage.setVisibility(View.INVISIBLE);
		}
		
		// The text title is styled only when non-empty; if an image URL was valid, the text stays
		// invisible even when styled here.
		String title = Settings.getGbsettingsRootGridTitle();
		if (title != null && title.length() > 0){
			mTitleText.setText(title);
			mTitleText.setTextColor(Settings.getGbsettingsRootGridTitlefontColor());
			mTitleText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsRootGridTitlefontUrl()));
			mTitleText.setTextSize(Settings.getGbsettingsRootGridTitlefontSize());			
		} else{
			mTitleText.setVisibility(View.INVISIBLE);
		}
		
		// The adapter receives the icon count per page and the list of root targets, and it
		// decides how many pages exist.
		mPagerAdapter = new GridHomePagerAdaper(this, Settings.getGbsettingsRootGridNbicons(), Settings.getGbsettingsRootTargets());
		// A 4-icon grid uses a shorter pager; for other counts the height from the layout is kept.
		if (Settings.getGbsettingsRootGridNbicons() == 4){
			//Update the dimen form ViewPager
			ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
			params.height = getResources().getDimensionPixelSize(R.dimen.grid_menu_pager_little_height);
			mViewPager.setLayoutParams(params);
		} 
		mViewPager.setAdapter(mPagerAdapter);
		// Only onPageSelected matters here: it keeps the highlighted dot in step with the visible
		// page.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setSelection(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		//If there is more than one page initialize the dots container with their number
		if (mPagerAdapter.getCount() > 1){
			
			// Spacing becomes a right margin on each dot; the diameter is used for both the layout
			// size and the intrinsic size of the oval.
			final int margin = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_spacing);
			final int size = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_diameter);
			for (int i = 0; i < mPagerAdapter.getCount(); i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.setMargins(0, 0, margin, 0);
				ShapeDrawable sd = new ShapeDrawable (new OvalShape());
				sd.setIntrinsicHeight(size);
				sd.setIntrinsicWidth(size);
				
				ImageView view = new ImageView(this);
				view.setLayoutParams(lp);
				view.setImageDrawable(sd);
	
				// Dots are added in page order, so child i of the container matches page i, which
				// setSelection relies on.
				mDotsContainer.addView(view);
			}
			// Colours all dots once so the first page shows as selected before any swipe happens.
			setSelection(0);
		//Else just hide the dots container because it shouldn't be visible if there is only one page
		} else{
			mDotsContainer.setVisibility(View.GONE);
		}
		
		// Runs after the grid setup, so the account link appears together with a fully built home
		// screen.
		initMyAccountButton();
		
		// A deep-link section id opens that section straight away, on top of the home screen that
		// has just been built.
		String deeplinkSection = getIntent().getStringExtra("sectionId");
		if (deeplinkSection != null)
			goToSection(deeplinkSection);
    }

    /**
     * Paints the dot at position with the "on" colour and all others with the "off" colour, e.g.
     * position 1 of 3 gives off, on, off. It assumes the container holds one ImageView child per
     * adapter page, which is true only on the multi-page path.
     */
    private void setSelection(int position){
    	for(int i = 0; i < mPagerAdapter.getCount(); ++i){
    		ImageView view = (ImageView) mDotsContainer.getChildAt(i);
    		// The drawable is the ShapeDrawable set on the dot, so changing its paint colour
    		// recolours that dot.
    		ShapeDrawable draw = (ShapeDrawable) view.getDrawable();
    		int color;
    		if (i != position){
    			color = Settings.getGbsettingsRootGridOffcolor();
    		}else{
    			color = Settings.getGbsettingsRootGridOncolor();
    		}
    			
    		// Invalidate is needed because changing the paint alone does not redraw the view.
    		draw.getPaint().setColor(color);
    		view.invalidate();
    	}
    }
    
    /**
     * Shows the account link only when the user-profile hook is on and a valid profile section id
     * exists; otherwise the container keeps its layout visibility.
     */
    private void initMyAccountButton(){
		if (Settings.getGbsettingsLoginHookuserprofile()){
			final String profileSectionId = Settings.getProfileSectionId();
			// Without a usable profile section id there is nowhere for the link to go, so it stays
			// hidden.
			if (!Utils.isStringValid(profileSectionId))
				return;
			
			LinearLayout container = (LinearLayout) findViewById(R.id.my_account_container);
			container.setVisibility(View.VISIBLE);
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToSection(profileSectionId);
				}
			});
			
			TextView text = (TextView) findViewById(R.id.my_account_text);
			text.setTextColor(Settings.getGbsettingsRootGridMyaccountlinkcolor());
			text.setText(Languages.getMyAccount());
			
			ImageView myAccountIcon = (ImageView) findViewById(R.id.my_account_icon);
			// SRC_IN replaces the icon's colours with the link colour while keeping its shape and
			// alpha, so the icon matches the text.
			myAccountIcon.setColorFilter(Settings.getGbsettingsRootGridMyaccountlinkcolor(), PorterDuff.Mode.SRC_IN);
		}
	}
}
