/*
 * Makes a navbar view, found by id in the activity, act as a search button. A click asks the
 * Callbacks to show the search bar, and a press lowers the view's alpha until release.
 */
package com.obvizo.mygoodbarber.ui_elements;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.utils.UiUtils;

public class SearchButton {

	private Callbacks mCallbacks;

	public SearchButton(FragmentActivity activity, Callbacks callbacks,
			int button_icon) {
		mCallbacks = callbacks;
		LinearLayout mSearch = (LinearLayout) activity
				.findViewById(button_icon);

		UiUtils.prepareNavbarButton(mSearch,
				R.drawable.mygb_navbar_button_search);

		mSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Callbacks may be null; a click then does nothing beyond the press dimming.
				if (mCallbacks != null) {
					mCallbacks.showSearchbar();
				}
			}
		});

		mSearch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					UiUtils.alphaDimLow(v);
					break;

				case MotionEvent.ACTION_UP:
					UiUtils.alphaDimHi(v);
					break;

				default:
					break;
				}
				// Returning false leaves the touch unconsumed, so the click listener above still
				// gets the tap.
				return false;
			}
		});
	}

	/**
	 * Implemented by the host, which is told to show its search bar when the button is tapped.
	 */
	public static interface Callbacks {
		public void showSearchbar();
	}

}
