/*
 * Adds an optional search bar to a navbar list section, built only when the section's settings
 * enable search. onCreateView styles the bar and the completion list from section settings, then
 * registers a global layout listener on the content view. That listener infers the soft keyboard
 * from the gap between screen height and the visible window frame. When the keyboard opens, the
 * root view slides up by the navbar plus circle band height and the list of past queries is placed
 * under the field; when it closes, both are undone. A keyboard search action or a tap on a past
 * query goes through search, which fills the section's URL pattern and pushes a result list
 * fragment.
 */
package com.obvizo.v2.core.common.fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public abstract class SearchNavbarListFragment extends SimpleNavbarListFragment implements Animation.AnimationListener, TextView.OnEditorActionListener {
	private static final String TAG = "SearchNavbarListFragment";

	protected String mSearchUrl;
	/**
	 * Search URL from section settings; search replaces each [KEYWORDS] token in it with the
	 * encoded query.
	 */
	private String mSearchUrlPattern;
	/**
	 * Height in pixels given to the spacer above the search field; marginLeft and marginRight
	 * become the completion list's side margins.
	 */
	protected int marginTop;
	private int marginLeft;
	private int marginRight;

	private EditText mSearchEditText;
	private List<String> mSearchCompletionItems;
	private ListView mSearchCompletionList;

	/**
	 * Circle band height at the last layout pass, or 0 when the band is hidden; it is added to the
	 * navbar height to get the slide distance.
	 */
	private int circleBandHeight;
	private int delta;
	/**
	 * True while the root view is slid up, so repeated layout passes with the keyboard still open
	 * or closed don't start the animation again.
	 */
	private boolean isAnimatedUp;

	private int heightStatusBar;
	/**
	 * First gap above 100 pixels seen after subtracting the status bar; once it is set, later
	 * passes skip the status bar lookup.
	 */
	private int keyBoardHeight;

	public boolean mSearchEnabled;
	public LinearLayout mSearchLL;

	/**
	 * Runs on every layout pass of the content view, and is registered only when search is
	 * enabled.
	 */
	ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			// determine if keyboard is opened and by how many pixels
			if (mCircleBand.isShown()) {
				circleBandHeight = getResources().getDimensionPixelSize(R.dimen.circleband_height);
			} else {
				circleBandHeight = 0;
			}
			Rect r = new Rect();
			getContentView().getWindowVisibleDisplayFrame(r);
			int screenHeight = getResources().getDisplayMetrics().heightPixels;
			// Pixels of screen not covered by the visible frame. For example, a 1920 pixel screen
			// with a visible frame from 0 to 1100 gives 820, which becomes 760 after a 60 pixel
			// status bar and so counts as an open keyboard.
			int heightDifference = screenHeight - (r.bottom - r.top);
			if (keyBoardHeight <= 100) {
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				int statusBarHeight = 0;
				if (resourceId > 0) {
					statusBarHeight = getResources().getDimensionPixelSize(resourceId);
					heightDifference -= statusBarHeight;
					heightStatusBar = statusBarHeight;
				}
				if (heightDifference > 100) {
					keyBoardHeight = heightDifference;
				}
			}
			// A gap above 100 pixels means the keyboard is open; smaller gaps, such as the status
			// bar alone, count as closed.
			if (heightDifference > 100) {
				if (isAnimatedUp) {
					return;
				}
				isAnimatedUp = true;
				mSearchCompletionList.setVisibility(View.VISIBLE);
				int navbarHeight = getResources().getDimensionPixelOffset(R.dimen.navbar_height);
				// A negative offset slides the navbar and circle band off the top; for example, 56
				// plus 80 pixels gives -136.
				int dy = -navbarHeight - circleBandHeight;
				ObjectAnimator a = ObjectAnimator.ofFloat(mRootView, "translationY", 0, dy);
				a.setDuration(200);
				a.start();

				// place the completion list right below the search field
				Rect searchEditTextRect = new Rect();
				mSearchEditText.getGlobalVisibleRect(searchEditTextRect);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSearchCompletionList.getLayoutParams();
				int margin = getResources().getDimensionPixelOffset(R.dimen.search_completion_list_margin);
				GBLog.d(TAG, "R = " + searchEditTextRect);
				// The top margin is the field's bottom edge in window coordinates minus the list
				// margin resource, so the list starts that many pixels above that edge.
				params.setMargins(marginLeft, searchEditTextRect.bottom - margin, marginRight, 0);
				mSearchCompletionList.setLayoutParams(params);
				((BaseAdapter) mSearchCompletionList.getAdapter()).notifyDataSetChanged();
				mSearchEditText.requestFocus();
			} else {
				if (!isAnimatedUp) {
					return;
				}
				isAnimatedUp = false;
				mSearchCompletionList.setVisibility(View.GONE);
				// Clearing the field when the keyboard closes drops any half typed query.
				mSearchEditText.setText("");
				int navbarHeight = getResources().getDimensionPixelOffset(R.dimen.navbar_height);
				int dy = -navbarHeight - circleBandHeight;
				// Animates from the same offset the opening branch used back to 0.
				ObjectAnimator a = ObjectAnimator.ofFloat(mRootView, "translationY", dy, 0);
				a.setDuration(200);
				a.start();
			}
		}
	};

	public SearchNavbarListFragment() {
		super();
	}

	public SearchNavbarListFragment(String sectionId, int subsectionIndex) {
		super(sectionId, subsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// All search setup below depends on this flag; when it is false, the edit text and
		// completion list fields stay null and no layout listener is added.
		mSearchEnabled = Settings.getGbsettingsSectionsSearchenabled(mSectionId);
		
		if (mSearchEnabled) {
			mSearchUrlPattern = Settings.getGbsettingsSectionsSearchurl(mSectionId);
			marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
			marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
			marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);

			// Inflated with no parent, so it isn't attached to any view here.
			mSearchLL = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.search_cell, null);
			RelativeLayout searchRL = (RelativeLayout) mSearchLL.findViewById(R.id.search_rl);
			
			String searchbarBackgroundImageUrl = Settings.getGbsettingsSectionsSearchbarBackgroundimageImageUrl(mSectionId);
			Drawable bkg=DataManager.instance().getSettingsDrawable(searchbarBackgroundImageUrl);
			// When the settings drawable holds no bitmap, the section's plain search bar color is
			// used instead.
			Bitmap tmpBmp=((BitmapDrawable)bkg).getBitmap();
			if(tmpBmp==null)
				bkg =new ColorDrawable(Settings.getGbsettingsSectionsSearchbarBackgroundcolor(mSectionId));
			searchRL.setBackgroundDrawable(bkg);

			mSearchEditText = (EditText) searchRL.findViewById(R.id.searchEdit);

			int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSearchEditText.getLayoutParams();
			params.setMargins(padding, 0, padding, 0);
			String searchPlaceholder = Settings.getGbsettingsSectionsSearchbarPlaceholder(mSectionId);
			
			if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
				mSearchEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
			// A null section placeholder falls back to the language-wide search placeholder.
			mSearchEditText.setHint(searchPlaceholder == null ? Languages.getSearchPlaceholder() : searchPlaceholder);
			mSearchEditText.setOnEditorActionListener(this);
			// The spacer view above the field takes marginTop pixels of height.
			mSearchLL.findViewById(R.id.search_view_margin).getLayoutParams().height = marginTop;

			mSearchCompletionItems = new ArrayList<String>();
			mSearchCompletionList = (ListView) rootView.findViewById(R.id.search_completion_list);
			int searchListBackgroundColor = Settings.getGbsettingsSectionsSearchbarSearchlistbackgroundcolor(mSectionId);
			// A color of 0 means unset here, so the lookup falls through to the section list
			// color, then the global background, then a fixed default. A fully transparent black
			// setting is therefore also treated as unset.
			if (searchListBackgroundColor == 0) {
				searchListBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
				if (searchListBackgroundColor == 0) {
					searchListBackgroundColor = Settings.getGbsettingsBackgroundcolor();
					if (searchListBackgroundColor == 0) {
						searchListBackgroundColor = Color.parseColor("#f7f7f7");
					}
				}
			}
			mSearchCompletionList.setBackgroundColor(searchListBackgroundColor);
			// The adapter is given mSearchCompletionItems, the same list onEditorAction adds to,
			// and the layout listener notifies it each time the list is shown.
			mSearchCompletionList.setAdapter(new SearchCompletionListAdapter(mSearchCompletionItems, getActivity(), mSectionId));
			
			mSearchCompletionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tapped query is searched again as it is, and it keeps its place in the
					// list.
					mSearchEditText.setText("");
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
					search(mSearchCompletionItems.get(position));
				}
			});
			getContentView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Removing the listener stops it from firing for views of a destroyed fragment.
		getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		super.onDestroyView();
	}

	/**
	 * Spaces become %20 before the pattern is filled in. For RTL sections the whole string is first
	 * URL-encoded, with spaces written as %20.
	 */
	public void search(String keywords) {
		if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
			try {
				keywords = URLEncoder.encode(keywords, "utf-8").replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// For example, red shoes becomes red%20shoes before it replaces [KEYWORDS].
		keywords = keywords.replace(" ", "%20");
		String destURL = mSearchUrlPattern.replace("[KEYWORDS]", keywords);
		// The result fragment keeps the same section and subsection, shows a back button instead
		// of the menu button, and is pushed with slide animations.
		ResultSearchList fragment = new ResultSearchList(mSectionId,
				mSubsectionIndex);
		fragment.mSearchUrl = destURL;
		fragment.showMenuButton(false);
		fragment.showBackButton(true);
		((RootActivity) getActivity()).pushFragment(mSectionId, fragment, R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mRootView.clearAnimation();
		GBLog.d(null, mRootView.getLeft() + "/" + (mRootView.getTop() + delta) + "/" + mRootView.getRight() + "/" + (mRootView.getBottom() + delta));
		mRootView.layout(mRootView.getLeft(), (mRootView.getTop() + delta), mRootView.getRight(), (mRootView.getBottom() + delta));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String keywords = v.getText().toString();

		// Other IME actions return false, so the default handling still runs.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (keywords.length() > 0) {
				// A new query goes to the top of the completion list; a repeated query is not
				// moved.
				if (!mSearchCompletionItems.contains(keywords)) {
					mSearchCompletionItems.add(0, keywords);
				}
				v.setText("");
				search(keywords);
			}
			// The keyboard is hidden even for an empty query; the layout listener then sees it
			// close and slides the view back down.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
			return true;
		}
		return false;
	}

}
