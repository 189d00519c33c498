/*
 * Decides whether a section uid gets an open public fragment before core routing. It first asks
 * OpenPublicSettings for an open public module type. Only when that type is NONE does it read the
 * core ModuleType and TemplateType from Settings and log them. Each branch ends in a switch with
 * only a default case, so the method returns null for any uid.
 */
package com.obvizo.v2.openpublic.routes;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.openpublic.data.settings.OpenPublicSettings;
import com.obvizo.v2.openpublic.data.settings.OpenPublicSettingsConstants.OpenPublicModuleType;
import com.obvizo.v2.openpublic.data.settings.OpenPublicSettingsConstants.OpenPublicTemplateType;

public class OpenPublicFragmentFactory {

	private static final String TAG = OpenPublicFragmentFactory.class.getSimpleName();

	public static SimpleNavbarFragment createSimpleNavbarFragment(String uid, int position,	boolean isnested) {
		OpenPublicModuleType openPublicModuleType = OpenPublicSettings.getGbsettingsSectionsType(uid);
		OpenPublicTemplateType openPublicTemplateType = OpenPublicSettings.getGbsettingsSectionsTemplate(uid);

		// With OpenPublicSettings as shown, this type is always NONE, so the else branch is the
		// one that runs.
		if(openPublicModuleType != OpenPublicModuleType.NONE) {
			switch(openPublicModuleType) {
				default:
					GBLog.d(TAG, "No new open public module type for section " + uid);
					return null;
			}
		} else {
			ModuleType moduleType = Settings.getGbsettingsSectionsType(uid);
			GBLog.i(TAG, "ModuleType " + moduleType.toString());

			TemplateType templateType = Settings.getGbsettingsSectionsTemplate(uid);
			GBLog.i(TAG, "TemplateType " + templateType.toString());

			switch(moduleType) {
				default:
					GBLog.d(TAG, "No public redirection for section " + uid + " core routing will be processed");
					return null;
			}

		}
	}
}
