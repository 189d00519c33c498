package com.obvizo.v2.data;

import android.graphics.Color;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBSettingsFont;

/**
 * Static accessors over the per-section settings JSON, keyed by the section id passed as context.
 * Each value falls back to a default when the key or its parent node is absent: either a fixed
 * constant or the matching root-level setting, so a section only overrides what it sets.
 */
public class Settings {

	/**
	 * Minimal subtitle opacity
	 * @return Float, default 1.0
	 */
	public  static float getGbsettingsSectionsMinimalSubtitleopacity(String context) { return getFloat(getGbsettingsSectionsMinimal(context), "subtitleOpacity", 1.0f); }

	/**
	 * Minimal title font node
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsMinimalTitlefontNode(String context) { return getObject(getGbsettingsSectionsMinimal(context), "titleFont"); }
    /**
     * Callers with no preferred default get black at size 15. Pass a font to the two-argument
     * overload to change the fallback for a single screen.
     */
    public  static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(String context) {
    	return getGbsettingsSectionsMinimalTitlefont(context, GBSettingsFont.Builder().setDefaultColor(Color.BLACK).setDefaultSize(15).build());
    }
    /**
     * The supplied defaultFont fills in whatever the titleFont node leaves out. The node's own
     * values always take priority.
     */
    public  static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(String context, GBSettingsFont defaultFont) {
		return GBSettingsFont.Builder(getGbsettingsSectionsMinimalTitlefontNode(context)).setDefaultFontObject(defaultFont).build();
	}
	/**
	 * These three getters each build a full GBSettingsFont per call just to read one field. Prefer
	 * the font getter when several fields are needed.
	 */
	@Deprecated
    public  static int getGbsettingsSectionsMinimalTitlefontColor(String  context) { return getGbsettingsSectionsMinimalTitlefont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsMinimalTitlefontSize(String  context) { return getGbsettingsSectionsMinimalTitlefont(context).getSize(); }
	@Deprecated
    public  static String getGbsettingsSectionsMinimalTitlefontUrl(String context) {	return getGbsettingsSectionsMinimalTitlefont(context).getUrlFont(); }

	/**
	 * Minimal title background color
	 * @return Color Int, default transparent
	 */
	public  static int getGbsettingsSectionsMinimalTitlebackgroundcolor(String context) { return getColor(getGbsettingsSectionsMinimal(context), "titleBackgroundColor", Color.TRANSPARENT); }

	/**
	 * Minimal title opacity
	 * @return Float, default 1.0
	 */
	public  static float getGbsettingsSectionsMinimalTitleopacity(String context) { return getFloat(getGbsettingsSectionsMinimal(context), "titleOpacity", 1.0f); }

	/**
	 * Corner radius of the section
	 * @return float, default -1.0
	 */
	public  static float getGbsettingsSectionsCornerRadius(String context){ return getFloat(getGbsettingsSections(context), "cornerRadius", -1.0f); }

	/**
	 * ScalesPageToFit value of the section
	 * @return boolean, default false
	 */
	public  static boolean getGbsettingsSectionsScalespagetofit(String context) { return getBool(getGbsettingsSections(context), "scalesPageToFit", false); }

	/**
	 * Icon color of the section
	 * @return Color Int, default white
	 */
	private static int getGbsettingsSectionsIconcolor(String context) { return getColor(getGbsettingsSections(context), "iconColor", Color.WHITE); }

	/**
	 * Icon texture node of the section
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsIcontexture(String context) { return getObject(getGbsettingsSections(context), "iconTexture"); }
	/**
	 * Only the 3x image URL is exposed. This returns null when the section has no iconTexture node
	 * or that node holds no image.
	 */
	public  static String getGbsettingsSectionsIcontextureImageUrl(String context) {
		JsonNode iconNode = getGbsettingsSectionsIcontexture(context);
		return getImage3x(iconNode);
	}

	/**
	 * JsonNode gbsettings/sections/slate
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsSlate(String context) { return getObject(getGbsettingsSections(context), "slate"); }

	/**
	 * Slate text font node
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsSlateTextfontNode(String context) { return getObject(getGbsettingsSectionsSlate(context), "textFont"); }
	/**
	 * The slate text font inherits every field it does not set from the root slate text font, not
	 * from fixed constants. A change to the root default therefore changes every section that
	 * omits textFont.
	 */
	public  static GBSettingsFont getGbsettingsSectionsSlateTextfontGbSettingsFont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsSlateTextfontNode(context))
				.setDefaultFontObject(getGbsettingsRootSlateTextfont())
				.build();
	}
	/**
	 * This reads from the merged slate font, so it can return the root color.
	 */
	@Deprecated
	public  static int getGbsettingsSectionsSlateTextfontColor(String  context) { return getGbsettingsSectionsSlateTextfontGbSettingsFont(context).getColor(); }
	@Deprecated
    public  static String getGbsettingsSectionsSlateTextfontUrl(String context) { return getGbsettingsSectionsSlateTextfontGbSettingsFont(context).getUrlFont(); }

    /**
     * Hide Nav bar buttons
     *
     * @return boolean, default true
     */
    public  static boolean getGbsettingsSectionsHidenavbarbuttons(String context) { return getBool(getGbsettingsSections(context), "hideNavBarButtons", true); }

	//------
	// Grid
	//------

	private static JsonNode getGbsettingsSectionsGrid(String context){
		// Every accessor in this block is resolved from this node. A missing "grid" object makes
		// each value fall back to its default.
		return getObject(getGbsettingsSections(context), "grid");
	}

	private static JsonNode getGbsettingsSectionsGridTextfontNode(String context){
		return getObject(getGbsettingsSectionsGrid(context), "textFont");
	}
	/**
	 * Grid fonts layer over the root grid text font in the same way. Missing keys in the section
	 * node are taken from the root font object.
	 */
	public  static GBSettingsFont getGbsettingsSectionsGridTextfont(String context){
		return GBSettingsFont.Builder(getGbsettingsSectionsGridTextfontNode(context))
				.setDefaultFontObject(getGbsettingsRootGridTextfont())
				.build();
	}
	@Deprecated
    public  static int getGbsettingsSectionsGridTextfontColor(String  context) { return getGbsettingsSectionsGridTextfont(context).getColor(); }
	@Deprecated
    public  static String getGbsettingsSectionsGridTextfontUrl(String context) {
		// This returns the merged font's URL, so a missing section URL yields the root grid font's
		// URL.
		return getGbsettingsSectionsGridTextfont(context).getUrlFont();
    }


	//-----------
	// LittleMenu
	//-----------

	/**
	 * Json root gbsettings/sections /littleMenu
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsLittlemenu(String context){ return getObject(getGbsettingsSections(context), "littleMenu"); }
	/**
	 * Each color falls back to the root little menu color of the same name. This is not
	 * Color.TRANSPARENT, so a section that omits the key inherits the app-wide style.
	 */
	public  static int getGbsettingsSectionsLittlemenuSelectedbackgroundcolor(String context){ return getColor(getGbsettingsSectionsLittlemenu(context), "selectedBackgroundColor", getGbsettingsRootLittlemenuSelectedbackgroundcolor()); }
	/**
	 * A missing cellBackgroundColor inherits the root little menu cell color.
	 */
	public  static int getGbsettingsSectionsLittlemenuCellbackgroundcolor(String context){ return getColor(getGbsettingsSectionsLittlemenu(context), "cellBackgroundColor", getGbsettingsRootLittlemenuCellbackgroundcolor()); }
	private static JsonNode getGbsettingsSectionsLittlemenuCellbackgroundimage(String context){ return getObject(getGbsettingsSectionsLittlemenu(context), "cellBackgroundImage"); }
	/**
	 * The section value wins over the root value. The fallback applies only when the section has
	 * no cellBackgroundImage or no usable image inside it.
	 */
	public  static String getGbsettingsSectionsLittlemenuCellbackgroundimageImageurl(String context){
		// A section image missing at every density yields null here, and only then is the root
		// setting consulted. An empty but non-null URL is kept as is and does not fall back.
		String url = getImage3x(getGbsettingsSectionsLittlemenuCellbackgroundimage(context));
		if(url == null){
			url = getGbsettingsRootLittlemenuCellbackgroundimageImageurl();
		}
		return url;
	} 
	public  static int getGbsettingsSectionsLittlemenuSelectedtextcolor(String context){ return getColor(getGbsettingsSectionsLittlemenu(context), "selectedTextColor", getGbsettingsRootLittlemenuSelectedtextcolor()); }
	private static JsonNode getGbsettingsSectionsLittlemenuIcon(String context){ return getObject(getGbsettingsSectionsLittlemenu(context), "icon"); }
	public  static int getGbsettingsSectionsLittlemenuIconNormalcolor(String context){ return getColor(getGbsettingsSectionsLittlemenuIcon(context), "normalColor", getGbsettingsRootLittlemenuIconNormalcolor()); }
	public  static int getGbsettingsSectionsLittlemenuIconSelectedcolor(String context){ return getColor(getGbsettingsSectionsLittlemenuIcon(context), "selectedColor", getGbsettingsRootLittlemenuIconSelectedcolor()); }
	private static JsonNode getGbsettingsSectionsLittlemenuIconNormaltexture(String context){ return getObject(getGbsettingsSectionsLittlemenuIcon(context), "normalTexture"); }
	/**
	 * Normal and selected icon textures each fall back to their own root texture. A section can
	 * override one without the other.
	 */
	public  static String getGbsettingsSectionsLittlemenuIconNormaltextureImageurl(String context){
		String url = getImage3x(getGbsettingsSectionsLittlemenuIconNormaltexture(context));
		if(url == null){
			url = getGbsettingsRootLittlemenuIconNormaltextureImageurl();
		}
		return url;
	}
	private static JsonNode getGbsettingsSectionsLittlemenuIconSelectedtexture(String context){ return getObject(getGbsettingsSectionsLittlemenuIcon(context), "selectedTexture"); }
	public  static String getGbsettingsSectionsLittlemenuIconSelectedtextureImageurl(String context){
		String url = getImage3x(getGbsettingsSectionsLittlemenuIconSelectedtexture(context));
		if(url == null){
			url = getGbsettingsRootLittlemenuIconSelectedtextureImageurl();
		}
		return url;
	}

	private static JsonNode getGbsettingsSectionsLittlemenuSelectedbackgroundimage(String context){ return getObject(getGbsettingsSectionsLittlemenu(context), "selectedBackgroundImage"); }
	/**
	 * The selected background image follows the same null-only fallback to the root value as the
	 * cell background.
	 */
	public  static String getGbsettingsSectionsLittlemenuSelectedbackgroundimageImageUrl(String context){
		String url = getImage3x(getGbsettingsSectionsLittlemenuSelectedbackgroundimage(context));
		if(url == null){
			url = getGbsettingsRootLittlemenuSelectedbackgroundimageImageUrl();
		}
		return url;
	}
	private static JsonNode getGbsettingsSectionsLittlemenuTextfontNode(String context){ return getObject(getGbsettingsSectionsLittlemenu(context), "textFont"); }
	/**
	 * The little menu text font falls back field by field to the root little menu font. The
	 * deprecated color, size and url getters below read from the merged result.
	 */
	public  static GBSettingsFont getGbsettingsSectionsLittlemenuTextfont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsLittlemenuTextfontNode(context))
				.setDefaultFontObject(getGbsettingsRootLittlemenuTextfont())
				.build();
	}
	@Deprecated
	public  static int getGbsettingsSectionsLittlemenuTextfontColor(String context) { return getGbsettingsSectionsLittlemenuTextfont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsLittlemenuTextfontSize(String context)	{ return getGbsettingsSectionsLittlemenuTextfont(context).getSize(); }
	@Deprecated
    public  static String getGbsettingsSectionsLittlemenuTextfontUrl(String context) { return getGbsettingsSectionsLittlemenuTextfont(context).getUrlFont(); }
	/**
	 * The label flag also inherits from the root little menu setting instead of a constant.
	 */
	public  static boolean getGbsettingsSectionsLittlemenuShowsectionLabel(String context){ return getBool(getGbsettingsSectionsLittlemenu(context), "showSectionLabel", getGbsettingsRootLittlemenuShowsectionLabel()); }
	
	//-----
	// Menu
	//-----
	private static JsonNode getGbsettingsSectionsMenu(String context){ return getObject(getGbsettingsSections(context), "menu"); }
	/**
	 * Menu colors follow the same section-then-root fallback as the little menu colors, each
	 * paired with its own root getter.
	 */
	public  static int getGbsettingsSectionsMenuSelectedbackgroundcolor(String context){ return getColor(getGbsettingsSectionsMenu(context), "selectedBackgroundColor", getGbsettingsRootMenuSelectedbackgroundcolor()); }
	/**
	 * A missing cellBackgroundColor inherits the root menu cell color.
	 */
	public  static int getGbsettingsSectionsMenuCellbackgroundcolor(String context){ return getColor(getGbsettingsSectionsMenu(context), "cellBackgroundColor", getGbsettingsRootMenuCellbackgroundcolor()); }
	private static JsonNode getGbsettingsSectionsMenuCellbackgroundimage(String context){ return getObject(getGbsettingsSectionsMenu(context), "cellBackgroundImage"); }
	/**
	 * This follows the same section-then-root rule as the little menu. A null from getImage3x on
	 * the section node triggers the root menu URL.
	 */
	public  static String getGbsettingsSectionsMenuCellbackgroundimageImageurl(String context){
		String url = getImage3x(getGbsettingsSectionsMenuCellbackgroundimage(context));
		if(url == null){
			url = getGbsettingsRootMenuCellbackgroundimageImageurl();
		}
		return url;
	}
	public  static int getGbsettingsSectionsMenuSelectedtextcolor(String context){ return getColor(getGbsettingsSectionsMenu(context), "selectedTextColor", getGbsettingsRootMenuSelectedtextcolor()); }
	private static JsonNode getGbsettingsSectionsMenuIcon(String context){ return getObject(getGbsettingsSectionsMenu(context), "icon"); }
	public  static int getGbsettingsSectionsMenuIconNormalcolor(String context){ return getColor(getGbsettingsSectionsMenuIcon(context), "normalColor", getGbsettingsRootMenuIconNormalcolor()); }
	public  static int getGbsettingsSectionsMenuIconSelectedcolor(String context){ return getColor(getGbsettingsSectionsMenuIcon(context), "selectedColor", getGbsettingsRootMenuIconSelectedcolor()); }
	private static JsonNode getGbsettingsSectionsMenuIconNormaltexture(String context){ return getObject(getGbsettingsSectionsMenuIcon(context), "normalTexture"); }
	/**
	 * This works per texture, as in the little menu. The normal and selected textures resolve
	 * independently.
	 */
	public  static String getGbsettingsSectionsMenuIconNormaltextureImageurl(String context){
		String url = getImage3x(getGbsettingsSectionsMenuIconNormaltexture(context));
		if(url == null){
			url = getGbsettingsRootMenuIconNormaltextureImageurl();
		}
		return url;
	}
	private static JsonNode getGbsettingsSectionsMenuIconSelectedtexture(String context){ return getObject(getGbsettingsSectionsMenuIcon(context), "selectedTexture"); }
	public  static String getGbsettingsSectionsMenuIconSelectedtextureImageurl(String context){
		String url = getImage3x(getGbsettingsSectionsMenuIconSelectedtexture(context));
		if(url == null){
			url = getGbsettingsRootMenuIconSelectedtextureImageurl();
		}
		return url;
	}
	private static JsonNode getGbsettingsSectionsMenuSelectedbackgroundimage(String context){ return getObject(getGbsettingsSectionsMenu(context), "selectedBackgroundImage"); }
	/**
	 * A null section URL falls back to the root menu selected background image.
	 */
	public  static String getGbsettingsSectionsMenuSelectedbackgroundimageImageUrl(String context){
		String url = getImage3x(getGbsettingsSectionsMenuSelectedbackgroundimage(context));
		if(url == null){
			url = getGbsettingsRootMenuSelectedbackgroundimageImageUrl();
		}
		return url;
	}
	private static JsonNode getGbsettingsSectionsMenuTextfontNode(String context){ return getObject(getGbsettingsSectionsMenu(context), "textFont"); }
	/**
	 * The menu text font falls back field by field to the root menu font. Keep this separate from
	 * the little menu chain, because they read different root nodes.
	 */
	public  static GBSettingsFont getGbsettingsSectionsMenuTextfont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsMenuTextfontNode(context))
				.setDefaultFontObject(getGbsettingsRootMenuTextfont())
				.build();
	}
	@Deprecated
	public  static int getGbsettingsSectionsMenuTextfontColor(String context) { return getGbsettingsSectionsMenuTextfont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsMenuTextfontSize(String context) { return getGbsettingsSectionsMenuTextfont(context).getSize(); }
	@Deprecated
	public  static String getGbsettingsSectionsMenuTextfontUrl(String context) { return getGbsettingsSectionsMenuTextfont(context).getUrlFont(); }


	/**
	 * Get the number of items
	 * @return Integer, default 5
	 */
	public  static int getGbsettingsSectionsNbitems(String context){ return getInt(getGbsettingsSections(context), "nbItems", 5); }

	/**
	 * Return the default template
	 * @return String, null if there is nothing
	 */
	public  static String getGbsettingsSectionsDefaulttemplate(String context){ return getString(getGbsettingsSections(context), "defaultTemplate", null); }

	/**
	 * Get the banner element
	 * @return JsonNode banner
	 */
	private static JsonNode getGbsettingsSectionsBanner(String context){ return getObject(getGbsettingsSections(context), "banner"); } 

	/**
	 * Get the banner background color
	 * @return Color Int, default transparent
	 */
	public  static int getGbsettingsSectionsBannerBackgroundcolor(String context){ return getColor(getGbsettingsSectionsBanner(context), "backgroundColor", Color.TRANSPARENT); }

	/**
	 * Get the banner opacity
	 * @return Float, default 1.0
	 */
	public  static float getGbsettingsSectionsBannerBackgroundopacity(String context){ return getFloat(getGbsettingsSectionsBanner(context), "backgroundOpacity", 1.0f); }

	/**
	 * Banner text font node
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsBannerTextfontNode(String context){ return getObject(getGbsettingsSectionsBanner(context), "textFont"); }
	/**
	 * The banner fonts have no root-level equivalent, so their defaults are fixed constants. This
	 * one defaults to white at size 18, the title font below to 19, the subtitle to 12 and the
	 * infos font to 13.
	 */
	public  static GBSettingsFont getGbsettingsSectionsBannerTextfont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsBannerTextfontNode(context))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(18)
				.build();
	}
	@Deprecated
    public  static int getGbsettingsSectionsBannerTextfontColor(String context) { return getGbsettingsSectionsBannerTextfont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsBannerTextfontSize(String context) { return getGbsettingsSectionsBannerTextfont(context).getSize(); }
	@Deprecated
	public  static String getGbsettingsSectionsBannerTextfontUrl(String context) { return getGbsettingsSectionsBannerTextfont(context).getUrlFont(); }

	/**
	 * Get the banner background color
	 * @return Color Int, default #333333
	 */
	public  static int getGbsettingsSectionsBannerbackgroundcolor(String context) { return getColor(getGbsettingsSections(context), "bannerBackgroundColor", Color.parseColor("#333333")); }

	/**
	 * Get the profile picture radius
	 * @return Float, default 1.0
	 */
	public  static float getGbsettingsSectionsProfilepicradius(String context) { return getFloat(getGbsettingsSections(context), "profilePicRadius", 1.0f); }

	/**
	 * Font for Banner title
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsBannertitlefontNode(String context) { return getObject(getGbsettingsSections(context), "bannerTitleFont"); }
	/**
	 * A banner title with no bannerTitleFont node renders white at size 19.
	 */
	public  static GBSettingsFont getGbsettingsSectionsBannertitlefont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsBannertitlefontNode(context))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(19)
				.build();
	}
	@Deprecated
    public  static int getGbsettingsSectionsBannertitlefontColor(String context) { return getGbsettingsSectionsBannertitlefont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsBannertitlefontSize(String context) { return getGbsettingsSectionsBannertitlefont(context).getSize(); }
	@Deprecated
	public  static String getGbsettingsSectionsBannertitlefontUrl(String context) { return getGbsettingsSectionsBannertitlefont(context).getUrlFont(); }

	/**
	 * Font for Banner subtitle
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsBannersubtitlefontNode(String context) { return getObject(getGbsettingsSections(context), "bannerSubtitleFont"); }
	public  static GBSettingsFont getGbsettingsSectionsBannersubtitlefont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsBannersubtitlefontNode(context))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(12)
				.build();
	}
	@Deprecated
    public  static int getGbsettingsSectionsBannersubtitlefontColor(String context) { return getGbsettingsSectionsBannersubtitlefont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsBannersubtitlefontSize(String context) { return getGbsettingsSectionsBannersubtitlefont(context).getSize(); }
	@Deprecated
	public  static String getGbsettingsSectionsBannersubtitlefontUrl(String context) { return getGbsettingsSectionsBannersubtitlefont(context).getUrlFont(); }

	/**
	 * Font for Banner infos
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsBannerinfosfontNode(String context) { return getObject(getGbsettingsSections(context), "bannerInfosFont"); }
	/**
	 * A banner with no bannerInfosFont node renders its infos white at size 13.
	 */
	public  static GBSettingsFont getGbsettingsSectionsBannerinfosfont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsBannerinfosfontNode(context))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(13)
				.build();
	}
	@Deprecated
    public  static int getGbsettingsSectionsBannerinfosfontColor(String context) { return getGbsettingsSectionsBannerinfosfont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsBannerinfosfontSize(String context) { return getGbsettingsSectionsBannerinfosfont(context).getSize(); }
	@Deprecated
	public  static String getGbsettingsSectionsBannerinfosfontUrl(String context) { return getGbsettingsSectionsBannerinfosfont(context).getUrlFont(); }


	/**
	 * Font for Profile title
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsProfiletitlefontNode(String context) { return getObject(getGbsettingsSections(context), "profileTitleFont"); }
	/**
	 * Profile fonts default to white like the banner fonts. The title font is size 19 and the
	 * subtitle font is size 12.
	 */
	public  static GBSettingsFont getGbsettingsSectionsProfiletitlefont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsProfiletitlefontNode(context))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(19)
				.build();
	}
	@Deprecated
    public  static int getGbsettingsSectionsProfiletitlefontColor(String context) { return getGbsettingsSectionsProfiletitlefont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsProfiletitlefontSize(String context) { return getGbsettingsSectionsProfiletitlefont(context).getSize(); }
	@Deprecated
    public  static String getGbsettingsSectionsProfiletitlefontUrl(String context) {
    	// Unlike the subtitle URL getter further down, this one goes through the builder.
    	return getGbsettingsSectionsProfiletitlefont(context).getUrlFont();
    }

	/**
	 * Font for Profile subtitle
	 * @return JsonNode
	 */
	private static JsonNode getGbsettingsSectionsProfilesubtitlefontNode(String context) { return getObject(getGbsettingsSections(context), "profileSubtitleFont"); }
	public  static GBSettingsFont getGbsettingsSectionsProfilesubtitlefont(String context) {
		return GBSettingsFont.Builder(getGbsettingsSectionsProfilesubtitlefontNode(context))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(12)
				.build();
	}
	@Deprecated
    public  static int getGbsettingsSectionsProfilesubtitlefontColor(String context) { return getGbsettingsSectionsProfilesubtitlefont(context).getColor(); }
	@Deprecated
    public  static int getGbsettingsSectionsProfilesubtitlefontSize(String context) { return getGbsettingsSectionsProfilesubtitlefont(context).getSize(); }
	@Deprecated
    public  static String getGbsettingsSectionsProfilesubtitlefontUrl(String context) { return getString2(getGbsettingsSectionsProfilesubtitlefontNode(context), "localFont", "urlFont", null); }

	/**
	 * Get post button title
	 * @return String, default Languages.getEnvoyer()
	 */
	public  static String getGbsettingsSectionsPostbuttontitle(String context) { return getString(getGbsettingsSections(context), "postButtonTitle", Languages.getEnvoyer()); }

	/**
	 * Get author placeholder
	 * @return String, default Languages.getAuthor()
	 */
	public  static String getGbsettingsSectionsAuthorplaceholder(String context) { return getString(getGbsettingsSections(context), "authorPlaceholder", Languages.getAuthor()); }

	/**
	 * Get Your Text place Holder
	 * @return String, default Languages.getAddDescription()
	 */
	public  static String getGbsettingsSectionsYourtextplaceholder(String context) { return getString(getGbsettingsSections(context), "yourTextPlaceholder", Languages.getAddDescription()); }

	/**
	 * Get the GeoJSON url
	 * @return String, null if there is nothing
	 */
	public  static String getGbsettingsSectionGeojsonurl(String context) { return getString(getGbsettingsSections(context), "geoJsonUrl", null); }

	/**
	 * Get Map Enabled
	 * @return boolean, default true
	 */
	public  static boolean getGbsettingsSectionsMapenabled(String context) { return getBool(getGbsettingsSections(context), "mapEnabled", true); }

	/**
	 * Get map button icon color
	 * @return Color Int, default white
	 */
	public  static int getGbsettingsSectionsMapbuttoniconcolor(String context) { return getColor(getGbsettingsSections(context), "mapButtonIconColor", Color.WHITE); }

	/**
	 * Get map button background color
	 * @return Color Int, default white
	 */
	public  static int getGbsettingsSectionsMapbuttonbackgroundcolor(String context) { return getColor(getGbsettingsSections(context), "mapButtonBackgroundColor", Color.WHITE); }
}
