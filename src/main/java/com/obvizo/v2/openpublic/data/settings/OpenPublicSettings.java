/*
 * Maps the root, section module and section template type strings read from Settings to the open
 * public enum types. The three private parsers ignore their argument and return NONE, so each
 * public getter yields NONE whatever string is stored.
 */
package com.obvizo.v2.openpublic.data.settings;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.openpublic.data.settings.OpenPublicSettingsConstants.OpenPublicModuleType;
import com.obvizo.v2.openpublic.data.settings.OpenPublicSettingsConstants.OpenPublicRootType;
import com.obvizo.v2.openpublic.data.settings.OpenPublicSettingsConstants.OpenPublicTemplateType;

public class OpenPublicSettings {
	private static final String TAG = OpenPublicSettings.class.getSimpleName();
	
	/**
	 * Receives the string from Settings.getGbsettingsRootTypeString but never inspects it, so any
	 * value, including null, maps to NONE.
	 */
	private static OpenPublicRootType getOpenPublicRootType(String typeString) {
		return OpenPublicRootType.NONE;
	}
	
	private static OpenPublicModuleType getOpenPublicModuleType(String typeString) {
		return OpenPublicModuleType.NONE;
	}
	
	private static OpenPublicTemplateType getOpenPublicTemplateType(String typeString) {
		return OpenPublicTemplateType.NONE;
	}

	public static OpenPublicRootType getGbsettingsRootType() {
		return getOpenPublicRootType(Settings.getGbsettingsRootTypeString());
	}
	
	public static OpenPublicModuleType getGbsettingsSectionsType(String uid) {
		return getOpenPublicModuleType(Settings.getGbsettingsSectionsTypeString(uid));
	}

	public static OpenPublicTemplateType getGbsettingsSectionsTemplate(String uid) {
		return getOpenPublicTemplateType(Settings.getGbsettingsSectionsTemplateString(uid));
	}
}
