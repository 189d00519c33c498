/*
 * Picks a navigation Intent from the app-wide root type, which does not depend on uid. A non-NONE
 * open public root type is checked first; otherwise the switch is on the core RootType from
 * Settings.
 */
package com.obvizo.v2.openpublic.routes;

import android.app.Activity;
import android.content.Intent;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.RootType;
import com.obvizo.v2.openpublic.data.settings.OpenPublicSettings;
import com.obvizo.v2.openpublic.data.settings.OpenPublicSettingsConstants.OpenPublicRootType;

public class OpenPublicNavigationFactory {
	private static final String TAG = OpenPublicNavigationFactory.class.getSimpleName();
	
	public static Intent getNavigationIntent(Activity fragmentActivity, String uid) {
		OpenPublicRootType openPublicRootType = OpenPublicSettings.getGbsettingsRootType();
		if(openPublicRootType != OpenPublicRootType.NONE) {
			switch(openPublicRootType) {
				default:
					GBLog.d(TAG, "No new open public activity for root type ");
					return null;
			}
		} else {
			RootType rootType = Settings.getGbsettingsRootType();
			// Only a default case exists, so any root type is logged and null is returned, meaning
			// no redirection Intent.
			switch(rootType) {
				default:
					GBLog.d(TAG, "No activity redirection for root type " + rootType);
					return null;
			}
		}
	}
}
