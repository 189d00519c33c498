/*
 * Builds the view for one profile field of a settings section. Each factory reads the configured
 * field type at the given index and picks a view class for it. Any type it does not list gets an
 * empty field view. It then calls initField so the view loads its own content, and returns the
 * initialized view, ready for a layout. The plain and edit factories differ only in the edit flag
 * passed to initField and in the zeroed padding on the first edit field. The next-step factory
 * uses the login next-step views.
 */
package com.obvizo.v2.core.users.profile.utils;

import android.content.Context;

import com.obvizo.v2.core.users.login.views.GBNextstepFieldBasic;
import com.obvizo.v2.core.users.login.views.GBNextstepFieldDropdown;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldDropdown;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldEmpty;
import com.obvizo.v2.core.users.profile.fields.GBPublicProfileFieldBasic;
import com.obvizo.v2.core.users.profile.fields.GBPublicProfileFieldCommon;
import com.obvizo.v2.core.users.profile.fields.GBPublicProfileFieldEmpty;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBProfileUtils {

	public static GBProfileFieldCommon createProfileField(Context context, String sectionId, int index)	{
		GBProfileFieldCommon field = null;
		SettingsConstants.ProfileFieldType type = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, index);
		// The type must not be null: switching on a null enum throws NullPointerException before
		// any view is created.
		switch (type) {
		case TEXT:
		case DESCRIPTION:
		case PARAGRAPH:
		case LOCATION:
		case NAME:
		case PHONE:
		case MAIL:
		case NUMBER:
			field = new GBProfileFieldBasic(context);
			break;
		case DROPDOWN:
			field = new GBProfileFieldDropdown(context);
			break;
		default:
			field = new GBProfileFieldEmpty(context);
		}
		
		// The third argument is the edit flag; this factory passes false, while
		// createEditProfileField passes true.
		field.initField(sectionId, index, false);
		return field;
	}
	
	public static GBProfileFieldCommon createEditProfileField(Context context, String sectionId, int index)	{
		GBProfileFieldCommon field = null;
		SettingsConstants.ProfileFieldType type = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, index);
		switch (type) {
		case TEXT:
		case DESCRIPTION:
		case PARAGRAPH:
		case LOCATION:
		case NAME:
		case PHONE:
		case MAIL:
		case NUMBER:
			field = new GBProfileFieldBasic(context);
			break;
		case DROPDOWN:
			field = new GBProfileFieldDropdown(context);
			break;
		default:
			field = new GBProfileFieldEmpty(context);
		}
		
		field.initField(sectionId, index, true);
		// Only the first field of an edit form loses its padding. For example, index 0 gets (0, 0,
		// 0, 0), while index 1 keeps whatever padding its view set.
		if (index == 0)
			field.setPadding(0, 0, 0, 0);
		return field;
	}
	
	public static GBPublicProfileFieldCommon createPublicProfileField(Context context, String sectionId, int index)	{
		GBPublicProfileFieldCommon field = null;
		SettingsConstants.ProfileFieldType type = Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), index);
		switch (type) {
		case TEXT:
		case PARAGRAPH:
		case DESCRIPTION:
		// DROPDOWN has no separate public view here; it gets the same basic public view as the
		// text types.
		case DROPDOWN:
		case LOCATION:
		case NAME:
		case PHONE:
		case MAIL:				
		case NUMBER:
			field = new GBPublicProfileFieldBasic(context);
			break;
		default:
			field = new GBPublicProfileFieldEmpty(context);
		}
		
		field.initField(sectionId, index);
		return field;
	}
	
	public static GBProfileFieldCommon createNextStepField(Context context, String sectionId, int index)	{
		GBProfileFieldCommon field = null;
		SettingsConstants.ProfileFieldType type = Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), index);
		switch (type) {
		case TEXT:
		case PARAGRAPH:
		case DESCRIPTION:
		case PHONE:
		case NAME:
		case NUMBER:
		case LOCATION:
		case MAIL:
			field = new GBNextstepFieldBasic(context);
			break;
		case DROPDOWN:
			field = new GBNextstepFieldDropdown(context);
			break;
		default:
			// Unlisted types get the profile empty field, not a next-step view, so the result
			// still fits the GBProfileFieldCommon return type.
			field = new GBProfileFieldEmpty(context);
		}
		
		field.initField(sectionId, index, false);
		return field;
	}
}
