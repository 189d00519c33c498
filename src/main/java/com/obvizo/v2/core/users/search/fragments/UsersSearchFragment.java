/*
 * Entry screen for a user search: a search bar with a Cancel button above a list with refresh and
 * load-more turned off. When the keyboard's search action fires with non-empty text, it clears the
 * bar and replaces this fragment with a result fragment chosen by the section template, adding it
 * to the back stack, then hides the keyboard.
 */
package com.obvizo.v2.core.users.search.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleSearchbarFragment;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

public class UsersSearchFragment extends SimpleSearchbarFragment {

	public UsersSearchFragment() {}

	/**
	 * newInstance also stores the section id in the arguments, so onCreate can read it back after
	 * the fragment is recreated.
	 */
	private UsersSearchFragment(String sectionId) {
		super(sectionId);
	}

	public static Fragment newInstance(String sectionId) {
		UsersSearchFragment fragment = new UsersSearchFragment(sectionId);
		Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSectionId = getArguments().getString("sectionId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =  super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);
		showBackButton(false);
        showMenuButton(false);
        showHomeButton(false);
		
		SwipeRefreshLayout mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
		// This screen shows no results itself, so pull-to-refresh and load-more are turned off.
		mSwipeLayout.setRefreshEnabled(false);
		mSwipeLayout.setLoadMoreEnabled(false);
		mSearchbar.addRightButton(CommonNavbarButton.createTextButton(getActivity(), mSectionId, Languages.getCancel()), new View.OnClickListener() {
			public void onClick(View view) {
                getActivity().onBackPressed();
			}
		});
		mSearchbar.getEdit().setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				String search = textView.getText().toString();
				// Only the search action is handled; returning false for other actions lets the
				// default handling run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!search.isEmpty()) {
						// The bar is cleared before navigating, so pressing back returns to an
						// empty search bar.
						textView.setText("");
						// The last two animations play on back, sliding the transition the other
						// way; the back stack entry lets back return here.
						getFragmentManager().beginTransaction().setCustomAnimations(
								R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left,
								R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right)
								.replace(android.support.design.R.id.container, createResultFragment(mSectionId, search))
								.addToBackStack(null)
								.commit();
					}
					// The keyboard is hidden even for empty text; this needs a focused view, or
					// getCurrentFocus returns null.
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
		// Focusing the field and asking for the visible soft-input state opens the keyboard as
		// soon as the screen appears.
		mSearchbar.getEdit().requestFocus();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return root;
	}

	private Fragment createResultFragment(String sectionId, String search) {
		Fragment fragment = null;
		// USER_LIST_CLASSIC gets the classic result list; every other template gets the grid.
		switch (Settings.getGbsettingsSectionsTemplate(sectionId)) {
			case USER_LIST_CLASSIC:
				fragment = UsersListClassicResultFragment.newInstance(sectionId, search);
				break;
			default:
				fragment = UsersListGridResultFragment.newInstance(sectionId, search);
				break;
		}
		return fragment;
	}
}
