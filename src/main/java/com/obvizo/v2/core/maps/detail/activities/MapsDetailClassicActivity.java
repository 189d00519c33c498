/*
 * Hosts a horizontally swiping detail screen for a list of map items, with a navbar holding a back
 * button and a toolbar for share, comment and favorite. onCreate loads the items from a parcelable
 * extra or from the cache by id, builds the navbar and background, then attaches the inherited
 * pager adapter, which asks newFragment and nbFragments for each page. Every page selection goes
 * through setCurrentSelection, which syncs the toolbar's favorite and comment state with the item
 * and records stats. Toolbar clicks act on the pager's current item. onScroll moves the navbar and
 * ad bar when the section's navbar effect is HIDE.
 */
package com.obvizo.v2.core.maps.detail.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGridFragment;
import com.obvizo.v2.core.maps.detail.views.MapsDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.NavbarEffect;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.models.GBMaps;

import java.util.ArrayList;
import java.util.List;

public class MapsDetailClassicActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener {
	
	private static final String TAG = "MapsDetailClassicActivity";
	private List<GBMaps> mMaps;
	/**
	 * Section-wide template for items that have none of their own; onCreate replaces UNKNOWN with
	 * the section setting, or with CLASSIC.
	 */
	protected ContentTemplateType mContentTemplateType = ContentTemplateType.UNKNOWN;
	/**
	 * Can be null when the layout has no ad view; onScroll checks it before moving it.
	 */
	private ViewGroup mAdView;

	/**
	 * Index of the item to open at start, then of the last selected page.
	 */
	private int mSelectedIndex;

	private MapsDetailToolbarUp mTb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle bExtras = this.getIntent().getExtras();
		// The sectionIndex extra holds the section id string used for every Settings lookup below.
		mSectionId = bExtras.getString("sectionIndex");
		mSelectedIndex = bExtras.getInt("selectedItem");
		
		/**
		 * Maps data is read from the parcelable extra, or fetched from cache when the extra is absent.
		 */
	    mMaps = getIntent().getParcelableArrayListExtra("items_parcel");		
		if (mMaps == null) {
			ArrayList<String> mapsIds = bExtras.getStringArrayList("items");
			// The double cast goes through the raw List type to view the cached items as GBMaps.
			// positionInCachedItems then recomputes the selected index from the ids and the
			// returned list.
			mMaps = (List<GBMaps>) (List) DataManager.instance().getItemsFromCacheForDetails(mapsIds);
			mSelectedIndex = positionInCachedItems(mapsIds, mMaps, mSelectedIndex);
		}
		
		/* Inflate the xml layout into the root container layout */
		getLayoutInflater().inflate(R.layout.maps_detail_activity, mRootContainer, true);
		/* init the navbar */
		mNavbar = (CommonNavbar) findViewById(R.id.navbar);
		mNavbar.initUI(mSectionId, -1);
		/* init the backbutton */
		final CommonNavbarButton leftButton = CommonNavbarButton.createBackButton(this, mSectionId);
		mNavbar.addLeftButton(leftButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapsDetailClassicActivity.this.finish();
			}
		});
		/* put the toolbar into navbar */
		mTb = new MapsDetailToolbarUp(this);
		mTb.initUI(this, mSectionId, this);
		mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        ImageView background = (ImageView) findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
	
		/* init listener of viewpager */
		mPager = (ViewPager) findViewById(R.id.viewpager); 		// The pager widget, which handles animation and allows swiping horizontally to access previous and next items.
		
		// Read once; when true, every page change sets the activity result.
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
		mPager.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) { }
			
			@Override
			public void onPageScrolled(int position, float offset, int offsetPx) { }
			
			@Override
			public void onPageSelected(int position) {
				if (needToReturnPageNumber) {
					// Page 0 is sent as -555 because 0 is Activity.RESULT_CANCELED; page 3 gives
					// result 3.
					setResult(position == 0 ? -555 : position);
				}
				setCurrentSelection(position);
			}
		});
		
		/* define the content template */
		mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
		if (mContentTemplateType == ContentTemplateType.UNKNOWN) {
			// Sections with no usable template setting fall back to CLASSIC.
			mContentTemplateType = getContentTypeByDefault();
		}
		
		// The adapter builds pages through newFragment, so mMaps and mContentTemplateType must be
		// set before this line.
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		// setCurrentSelection indexes into mMaps, so the initial selection is skipped for an empty
		// list.
		if (!mMaps.isEmpty()) {
			setCurrentSelection(mSelectedIndex);
		}

		mAdView = (ViewGroup) findViewById(R.id.ad_view);
	}
	
	private void setCurrentSelection(int position) {
		mSelectedIndex = position;
		
		// The item is read from the pager's current page, not from the position argument.
		GBMaps article = mMaps.get(mPager.getCurrentItem());
		
		/* Set favorite settings */
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
		
		/* Set comment settings */
		mTb.showCommentButton(article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()), true, article.getNbComments());
		
		// A page view is recorded on every selection, including the initial one.
		StatsManager.getInstance().trackPageView("MapDetail");
		StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
	}
	
	@Override
	protected Fragment newFragment(int position) {
		Fragment fragment = null;
		
		// Safe guard against out-of-range positions.
		if (position < mMaps.size() && position > -1) {
			
			ContentTemplateType specificTemplate;
			
			GBMaps gbarticle = mMaps.get(position);
			// An item's own content template, when its string is valid, overrides the section
			// template.
			if (Utils.isStringValid(gbarticle.getContentTemplate())) {
				specificTemplate = getArticleContentTemplateType(gbarticle.getContentTemplate());
			} else {
				specificTemplate = mContentTemplateType;
			}

			// Only HTML gets the grid fragment; CLASSIC and every other type log a warning and get
			// MapsDetailFragment.
			switch (specificTemplate) {
				case HTML:
					fragment = new MapsDetailGridFragment(mSectionId, gbarticle, false);
				break;
	
				case CLASSIC:
				default:
					GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
					fragment = new MapsDetailFragment(mSectionId, gbarticle, false);
				break;
			}

		}
		
		return fragment;
	}

	@Override
	protected int nbFragments() {
		// Zero when no item list was loaded.
		return (mMaps != null) ? mMaps.size() : 0;
	}
	
	public void onScroll(float currScale, float yoffset) {
		// Does nothing unless the navbar's effect is HIDE.
		if (mNavbar.mNavbarEffect == NavbarEffect.HIDE) {
			
			Resources resources = getResources();
			float navbarHeight;
			// Toolbar-up detail templates use the toolbar height as the navbar height; other
			// templates use the navbar height.
			if (Settings.getGbsettingsSectionDetailTemplate(mSectionId) == TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
				navbarHeight = resources.getDimension(R.dimen.toolbar_height);
			} else {
				navbarHeight = resources.getDimension(R.dimen.navbar_height);
			}
				
			// With navbarHeight 100 px and yoffset 40, scaleY is 0.6 and the navbar is laid out
			// from -40 to 60, slid up by the offset. scaleX comes from currScale the same way.
			float percent = Math.abs(yoffset) / navbarHeight;
	        float scaleY = 1.0F - percent;
	        percent = Math.abs(currScale) / navbarHeight;
	        float scaleX = 1.0F - percent;
			
	        DisplayMetrics metrics = resources.getDisplayMetrics();
	     	int width = metrics.widthPixels;
	     	
	         mNavbar.getContainer().layout(0, (int) (0.0F + -yoffset), width, (int) (0.0F + (-yoffset + navbarHeight)));
	         mNavbar.getBackgroundImage().layout(0, (int) (0.0F + -yoffset), width, (int) (0.0F + (-yoffset + navbarHeight)));
	         mNavbar.checkNavBarLayout((int) (-yoffset + navbarHeight));
	         mNavbar.setAspectScaleAnim( scaleX, scaleY );
			
			// The ad bar sits under the navbar's bottom edge, clamped at 0: yoffset 40 gives top
			// 60, and yoffset 150 gives top 0. The bar is toolbar_height tall.
			if (mAdView != null && mAdView.isShown()) {
				int top = (int) (navbarHeight - yoffset);
				if (top < 0) {
					top = 0;
				}
				
				int bottom = top + resources.getDimensionPixelSize(R.dimen.toolbar_height);
				
				mAdView.layout(0, top, width, bottom);
			}
		}
		
	}
	
	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem button) {
		/* discard the event of click if the list is null or empty */
		if (mMaps == null || mMaps.size() == 0)
			return;
		
		/* get the selected article */
		final GBMaps article = mMaps.get(mPager.getCurrentItem());
		switch (button.getType()) {
		case SHARE:
			IntentUtils.share(this, article.getTitle(), article.getUrl(), article.getId(), mSectionId);
			break;
		case COMMENT:
			// Disqus is used when it is enabled for the section, with the item's Disqus URL or, if
			// that is not valid, its plain URL. Otherwise the built-in comment list opens.
			if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
				DisqusCommentsActivity.startActivity(this,
						mSectionId,
						Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
						Utils.isStringValid(article.getDisqusUrl()) ? article.getDisqusUrl() : article.getUrl(),
						article.getTitle(),
						article.getDisqusIdentifier());
			} else {
				CommentListActivity.startActivity(this, mSectionId, article.getCommentsUrl(), article.getCommentsPostUrl(), article.getId(), article.getTitle());
			}
			break;
		case FAVORITE:
			// The button's current state decides the toggle: selected removes the favorite, and
			// unselected adds it and records a favorite stat. The button then re-reads the stored
			// state.
			if (button.isSelected()) {
				DataManager.instance().deleteFavorite(article);
			} else {
				DataManager.instance().addFavorite(article, mSectionId);
				StatsManager.getInstance().trackItemFavorite(article, mSectionId, article.getThumbnail());
			}
			button.setSelected(DataManager.instance().isFavorite(article));
			break;
		}
	}
	
	private ContentTemplateType getContentTypeByDefault() {
		return ContentTemplateType.CLASSIC;
	}
	
	/**
	 * Only the exact string GBMapsContentTemplateTypeHTML maps to HTML; null or any other value
	 * maps to CLASSIC.
	 */
	private static ContentTemplateType getArticleContentTemplateType(String sContentType) {
		try {
			if ("GBMapsContentTemplateTypeHTML".equals(sContentType)) {
				return ContentTemplateType.HTML;
			} else {
				return ContentTemplateType.CLASSIC;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get " + sContentType);
		}
		return ContentTemplateType.CLASSIC;
	}
}
