package com.obvizo.v2.openpublic.data.settings;

/**
 * Types of the open public extension points. NONE means the core routing applies.
 */
public class OpenPublicSettingsConstants {

	/**
	 * Each enum holds only NONE, so every value selects the core routing.
	 */
	public static enum OpenPublicRootType {
		NONE
	}

	public static enum OpenPublicModuleType {
		NONE
	}

	public static enum OpenPublicTemplateType {
		NONE
	}
}
