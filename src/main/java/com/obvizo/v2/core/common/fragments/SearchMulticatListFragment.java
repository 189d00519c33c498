/*
 * Adds an optional search bar to a multi-category list fragment, configured per section from
 * Settings. When search is enabled for the section, onCreateView builds the bar and a completion
 * list and registers a global layout listener on the parent fragment's view; onDestroyView removes
 * that listener. The listener works out whether the soft keyboard is open from the visible window
 * frame. When it opens, the listener slides the parent view up by the navbar and category header
 * heights and shows the completion list; when it closes, it reverses both. Submitting a query, or
 * tapping a completion item, calls search, which fills the URL pattern and pushes a result
 * fragment.
 */
package com.obvizo.v2.core.common.fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.adapters.SearchCompletionListAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.search.fragments.ResultSearchList;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses get the search header through getSearchLL and should check isSearchEnabled first,
 * because the search fields stay null when the section has search turned off.
 */
public abstract class SearchMulticatListFragment extends SimpleMulticatListFragment implements Animation.AnimationListener, TextView.OnEditorActionListener {

	private static final String TAG = SearchMulticatListFragment.class.getSimpleName();

	/**
	 * Inflated search_cell row, built only when search is enabled.
	 */
	protected LinearLayout mSearchLL;
	/**
	 * Height in px of the spacer above the search field; removeSearchViewMargin can set it to
	 * zero.
	 */
	protected int marginTop;
	protected boolean mSearchEnabled;
	/**
	 * URL template in which search replaces every "[KEYWORDS]" with the encoded query.
	 */
	private String mSearchUrlPattern;

	private ListView mSearchCompletionList;
	private EditText mSearchEditText;
	/**
	 * Query history shown in the completion list, newest first and without duplicates; it starts
	 * empty each time onCreateView runs with search enabled.
	 */
	private List<String> mSearchCompletionItems;

	/**
	 * Horizontal margins used when the completion list is placed under the field.
	 */
	private int marginLeft;
	private int marginRight;

	public SearchMulticatListFragment() {
		super();
	}

	public SearchMulticatListFragment(String item, int sectionId) {
		super(item,sectionId);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater,rootView,savedInstanceState);
		
		// This flag decides whether any search view is built; every other search member depends on
		// it.
		mSearchEnabled = Settings.getGbsettingsSectionsSearchenabled(mSectionId);
		if(mSearchEnabled){
			mSearchUrlPattern = Settings.getGbsettingsSectionsSearchurl(mSectionId);

			marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId,true);
			marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId,true);
			marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId,true);

			// Inflated with a null parent, so layout params on the XML root are not applied and
			// whoever adds the row supplies them.
			mSearchLL = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.search_cell, null);
			RelativeLayout mSearchRL = (RelativeLayout) mSearchLL.findViewById(R.id.search_rl);
			Drawable searchbarBackgroundImage = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsSearchbarBackgroundimageImageUrl(mSectionId));
			// Uses the configured background image unless its bitmap is null, then the solid
			// search bar colour; the cast requires getSettingsDrawable to return a BitmapDrawable.
			mSearchRL.setBackgroundDrawable((((BitmapDrawable)searchbarBackgroundImage).getBitmap()==null) ?  new ColorDrawable(Settings.getGbsettingsSectionsSearchbarBackgroundcolor(mSectionId)) : searchbarBackgroundImage);
			mSearchEditText = (EditText) mSearchRL.findViewById(R.id.searchEdit);
			int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSearchEditText.getLayoutParams();
			params.setMargins(padding, 0, padding, 0);
			
			// La place dans le champs de recherche
			String searchPlaceholder = Settings.getGbsettingsSectionsSearchbarPlaceholder(mSectionId);
			
			// Gestion RTL
			if(Settings.getGbsettingsSectionsIsrtl(mSectionId)){
				// Right-aligned text for right-to-left sections, still centred vertically.
				mSearchEditText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			}
			
			// A null section placeholder falls back to the localized default hint.
			mSearchEditText.setHint(searchPlaceholder==null ? Languages.getSearchPlaceholder(): searchPlaceholder);
			// Editor actions go to onEditorAction, which handles the keyboard search key.
			mSearchEditText.setOnEditorActionListener(this);

			mSearchLL.findViewById(R.id.search_view_margin).getLayoutParams().height = marginTop;


			// List of search keywords completion
			mSearchCompletionItems = new ArrayList<String>();
			// The completion list comes from the inherited layout, not from the inflated search
			// cell.
			mSearchCompletionList = (ListView) view.findViewById(R.id.search_completion_list);
			// Colour fallback chain: search list colour, then section list colour, then app
			// background, then light grey; at each step a value of 0 counts as unset.
			int mBgColor;
            mBgColor = Settings.getGbsettingsSectionsSearchbarSearchlistbackgroundcolor(mSectionId);
            if (mBgColor == 0) mBgColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
            if (mBgColor == 0) mBgColor = Settings.getGbsettingsBackgroundcolor();
            if (mBgColor == 0) mBgColor = Color.parseColor("#f7f7f7");
			mSearchCompletionList.setBackgroundColor(mBgColor);

			// The adapter holds the same mSearchCompletionItems list, so adding to it and calling
			// notifyDataSetChanged updates the rows.
			mSearchCompletionList.setAdapter(new SearchCompletionListAdapter(mSearchCompletionItems,getActivity(),mSectionId));
			mSearchCompletionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Clears the field and closes the keyboard before running the chosen past
					// query; here getCurrentFocus must be non-null.
					mSearchEditText.setText("");
					
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

					search(mSearchCompletionItems.get(position));
				}
			});

			// Registered on the parent fragment's view, the same view the listener animates, so a
			// parent fragment with a created view is required.
			getParentFragment().getView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Removes the listener from the same parent view it was added to.
		getParentFragment().getView().getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		super.onDestroyView();
	}
	
	/**
	 * Returns the category header height in px for the current template, for example
	 * circleband_height for CIRCLEBAND; returns 0 with no activity or with any other template.
	 */
	protected int getCategoryOffset(){
		if(getActivity()==null){
			return 0;
		}
		if(mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND){
			return getResources().getDimensionPixelSize(R.dimen.circleband_height);
		}else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER){
			return getResources().getDimensionPixelSize(R.dimen.category_pager_height);
		}else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN){
			return getResources().getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
		}else{
			return 0;
		}
	}
	
	/**
	 * Does nothing when search is disabled, since mSearchLL is then null.
	 */
	protected void removeSearchViewMargin(){
		if(mSearchEnabled){
			mSearchLL.findViewById(R.id.search_view_margin).getLayoutParams().height = 0;
		}
	}

	protected String getSearchUrlPattern(){
		return mSearchUrlPattern;
	}

	public View getSearchLL() {
		return mSearchLL;
	}

	public boolean isSearchEnabled(){
		return mSearchEnabled;
	}


	/**
	 * Pixel shift added to the root view's top and bottom in onAnimationEnd.
	 */
	private int delta;

	// Moves the parent view up when the soft keyboard opens and back down when it closes
	ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener(){
		@Override
		public void onGlobalLayout(){
			// circleBandHeight is set only when subsections are enabled and there is more than
			// one; otherwise it keeps its earlier value, 0 at first, so the slide covers only the
			// navbar.
			if(Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)){
				if(Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)>1){
					if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
						circleBandHeight = getResources().getDimensionPixelSize(R.dimen.circleband_height);
					}else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER){
						circleBandHeight = getResources().getDimensionPixelSize(R.dimen.category_pager_height);
					}else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN){
						circleBandHeight = getResources().getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
					}
				}
			}
			Rect r = new Rect();
			getContentView().getWindowVisibleDisplayFrame(r);
			int screenHeight = getResources().getDisplayMetrics().heightPixels;
			// Screen height minus the visible frame: a 1920 px screen with a visible frame from 0
			// to 1100 gives 820 before the status bar is subtracted.
			int keypadHeight =  screenHeight - (r.bottom - r.top);
			// The status bar height is subtracted so the bar alone does not read as an open
			// keyboard. Until a height over 100 px has been recorded, it is looked up first; once
			// keyBoardHeight is set, the height found then is used.
			if(keyBoardHeight <= 100){
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					heightStatusBar = getResources().getDimensionPixelSize(resourceId);
					keypadHeight -= heightStatusBar;
				}
				if(keypadHeight > 100){
					keyBoardHeight = keypadHeight;
				}
			} else {
				keypadHeight -= heightStatusBar;
			}
			// The 100 px threshold separates the keyboard from smaller insets; isAnimatedUp makes
			// each direction run once, because global layout fires many times.
			if (keypadHeight > 100) { // Keyboard up
				if(isAnimatedUp)
					return;

				isAnimatedUp = true;
				mSearchCompletionList.setVisibility(View.VISIBLE);
				int navbarHeight = getResources().getDimensionPixelOffset(R.dimen.navbar_height);

				// Moves the parent view from 0 to minus navbar plus header height, for example 56
				// + 48 gives -104 px, over 200 ms.
				ObjectAnimator translation = ObjectAnimator.ofFloat(getParentFragment().getView(), "translationY", 0, -navbarHeight-circleBandHeight);
				translation.setDuration(200);
				translation.start();
				
				EditText et = mSearchEditText;
				Rect editRect = new Rect();
				et.getGlobalVisibleRect(editRect);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mSearchCompletionList.getLayoutParams();
				int searchCompletionListMargin = getResources().getDimensionPixelOffset(R.dimen.search_completion_list_margin);
				GBLog.d(TAG, "R = " + editRect);
				// Puts the list's top at the field's on-screen bottom, pulled up by
				// search_completion_list_margin, with the section's side margins.
				layoutParams.setMargins(marginLeft, editRect.bottom - searchCompletionListMargin , marginRight, 0) ;
				mSearchCompletionList.setLayoutParams(layoutParams);
				((BaseAdapter)mSearchCompletionList.getAdapter()).notifyDataSetChanged();

				// Makes the list draw above its siblings.
				mSearchCompletionList.bringToFront();
				
				mSearchEditText.requestFocus();
			} else if(isAnimatedUp) { //Keyboard down
				// Hides the list, drops unsent text and slides back from the same offset to 0,
				// using the current circleBandHeight.
				isAnimatedUp = false;
				mSearchCompletionList.setVisibility(View.GONE);
				mSearchEditText.setText("");

				int navbarHeight = getResources().getDimensionPixelOffset(R.dimen.navbar_height);

				ObjectAnimator translation = ObjectAnimator.ofFloat(getParentFragment().getView(), "translationY", -navbarHeight-circleBandHeight, 0);
				translation.setDuration(200);
				translation.start();
			}
		}
	};
	
	private boolean isAnimatedUp = false;
	private int circleBandHeight;
	private int keyBoardHeight;
	private int heightStatusBar;
	
	@Override
	public void onAnimationStart(Animation animation) {

	}


	@Override
	public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
		String searchKeywords = textView.getText().toString();
		// Only the search action is consumed; other actions return false so the default handling
		// still runs.
		if(id==EditorInfo.IME_ACTION_SEARCH){

			if(searchKeywords.length()>0){
				// A new query goes to the top of the history, while a repeat leaves the history
				// order unchanged. Empty text starts no search but still closes the keyboard.
				if(!mSearchCompletionItems.contains(searchKeywords)){
					mSearchCompletionItems.add(0,searchKeywords);
				}
				textView.setText("");
				search(searchKeywords);
			}
			if(getActivity().getCurrentFocus()!=null){
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
			}
			return true;
		}
		return false;
	}

	public void search(String keywords){
		try {
			// UTF-8 is required on every Java platform, so the catch is not expected to run; if it
			// did, the raw keywords would be used.
			keywords = URLEncoder.encode(keywords, "utf-8");
		} catch (UnsupportedEncodingException e) {
			GBLog.e(TAG, "impossible to encode keywords for search");
		}

		// With a pattern ending "q=[KEYWORDS]", the query "red shoes" gives "q=red+shoes", since
		// URLEncoder turns spaces into plus signs.
		String searchUrl = mSearchUrlPattern.replace("[KEYWORDS]", keywords);

		// The result page hides the menu button and shows a back button; it is pushed with
		// right-to-left enter and exit animations and left-to-right pop animations.
		ResultSearchList fragment = new ResultSearchList(mSectionId, mSubsectionIndex);
		fragment.mSearchUrl = searchUrl;
		fragment.showMenuButton(false);
		fragment.showBackButton(true);
		
		((RootActivity)getActivity()).pushFragment(mSectionId, fragment, R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);

	}


	@Override
	public void onAnimationEnd(Animation animation) {
		// Clears the finished animation, then lays the root view out again shifted down by delta
		// pixels, keeping its width and height.
		mRootView.clearAnimation();
		GBLog.d(null, mRootView.getLeft() + "/" + (mRootView.getTop()+delta) + "/" + mRootView.getRight() + "/" + (mRootView.getBottom()+delta));
		mRootView.layout(mRootView.getLeft(), mRootView.getTop()+delta, mRootView.getRight(), mRootView.getBottom()+delta);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
