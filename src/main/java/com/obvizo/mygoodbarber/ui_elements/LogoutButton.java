/*
 * Makes a navbar view, found by id in the activity, act as a logout button. A click shows a
 * LogoutDialogFragment whose arguments hold the login info under "loginInfo" and the given
 * resource id array under "dim". Touches lower the view's alpha while it is pressed and raise it
 * again on release.
 */
package com.obvizo.mygoodbarber.ui_elements;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.fragments.LogoutDialogFragment;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;

public class LogoutButton {
	private LogoutDialogFragment mDialog;
	private LinearLayout mIcon;

	public LogoutButton(final FragmentActivity ctx,
			final LoginInfo loginInfo, int resource, final int[] resourcesToDim) {
		
		mIcon = (LinearLayout) ctx.findViewById(resource);
		GBLog.d(getClass().getName(),"preparing logout button");
		UiUtils.prepareNavbarButton(mIcon,
				R.drawable.mygb_navbar_button_logout);

		mIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built only when none exists or the last one is no longer
				// visible, so repeated taps while it shows do not stack dialogs.
				if (mDialog == null || !mDialog.isVisible()) {
					mDialog = new LogoutDialogFragment();
					Bundle args = new Bundle();
					args.putParcelable("loginInfo", loginInfo);
					args.putIntArray("dim", resourcesToDim);
					mDialog.setArguments(args);
					mDialog.show(ctx.getSupportFragmentManager(), "logout");
				}
			}
		});

		mIcon.setOnTouchListener(new View.OnTouchListener() {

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
				// Returning false leaves the event unconsumed, so the click listener above still
				// fires after the dimming.
				return false;
			}
		});

	}
}
