package com.obvizo.v2.data;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;
import com.obvizo.v2.models.GBSettingsFont;

/**
 * Static accessors over the "gbsettings" JSON tree, one per setting path, each passing the value
 * to use when that setting is not read from the node. Nothing is cached here, so every call walks
 * the path again from the root.
 */
@SuppressWarnings("UnusedDeclaration")
public class Settings {
    private static JsonNode getGbsettingsCategoriesIconcircleTitlefontNode() {
        return getObject(getGbsettingsCategoriesIconcircle(), "titleFont");
    }
    private static GBSettingsFont getGbsettingsCategoriesIconcircleTitlefont() {
        // The font node is read under iconCircle, and white is the colour fallback. No default
        // size is set, so the builder's own size applies.
        return GBSettingsFont.Builder(getGbsettingsCategoriesIconcircleTitlefontNode()).setDefaultColor(Color.WHITE).build();
    }
   
  
	//gbsettings.categories.dropdown
    private static JsonNode getGbsettingsCategoriesDropdown() {
        return getObject(getGbsettingsCategories(), "dropdown");
    }
    //gbsettings.categories.dropdown.backgroundcolor
    private static int getGbsettingsCategoriesDropdownBackgroundcolor() {
    	return getColor(getGbsettingsCategoriesDropdown(), "backgroundColor", Color.BLACK);
    }
    //gbsettings.categories.dropdown.backgroundopacity
    private static float getGbsettingsCategoriesDropdownOpacity() {
        // The opacity fallback of .9f is deliberately below the detail and list fallbacks of 1, so
        // the dropdown stays slightly see-through by default.
        return getFloat(getGbsettingsCategoriesDropdown(), "backgroundOpacity", .9f);
    }
    //gbsettings.categories.dropdown.titleselectedcolor
    private static int getGbsettingsCategoriesDropdownTitleselectedcolor() {
    	return getColor(getGbsettingsCategoriesDropdown(), "titleSelectedColor", Color.WHITE);
    }
    //gbsettings.categories.dropdown.titlefont
    private static JsonNode getGbsettingsCategoriesDropdownTitlefontNode() {
        return getObject(getGbsettingsCategoriesDropdown(), "titleFont");
    }
    private static GBSettingsFont getGbsettingsCategoriesDropdownTitlefont() {
        // White colour and size 15 are the fallbacks when the titleFont node does not supply them.
        return GBSettingsFont.Builder(getGbsettingsCategoriesDropdownTitlefontNode()).setDefaultColor(Color.WHITE).setDefaultSize(15).build();
    }
    //gbsettings.categories.expandable
    private static JsonNode getGbsettingsCategoriesExpandable() {
        return getObject(getGbsettingsCategories(), "expandable");
    }
    //gbsettings.categories.expandable.cellbackgroundcolor
    private static int getGbsettingsCategoriesExpandableCellbackgroundcolor() {
    	// Every colour fallback in the expandable block is transparent except textColor, which is
    	// white. An unset theme therefore draws no cell, selection or separator colour.
    	return getColor(getGbsettingsCategoriesExpandable(), "cellBackgroundColor", Color.TRANSPARENT);
    }
    //gbsettings.categories.expandable.cellbackgroundimage
    private static JsonNode getGbsettingsCategoriesExpandableCellbackgroundimage() {
        return getObject(getGbsettingsCategoriesExpandable(), "cellBackgroundImage");
    }
    //gbsettings.categories.expandable.cellbackgroundimage.imageurl
    private static String getGbsettingsCategoriesExpandableCellbackgroundimageImageurl() {
        // The image URL is taken from the 3x variant of the cellBackgroundImage node.
        return getImage3x(getGbsettingsCategoriesExpandableCellbackgroundimage());
    }
    //gbsettings.categories.expandable.selectedbackgroundcolor
    private static int getGbsettingsCategoriesExpandableSelectedbackgroundcolor() {
    	return getColor(getGbsettingsCategoriesExpandable(), "selectedBackgroundColor", Color.TRANSPARENT);
    }
    //gbsettings.categories.expandable.selectedbackgroundimage
    private static JsonNode getGbsettingsCategoriesExpandableSelectedbackgroundimage() {
        return getObject(getGbsettingsCategoriesExpandable(), "selectedBackgroundImage");
    }
    //gbsettings.categories.expandable.selectedbackgroundimage.imageurl
    private static String getGbsettingsCategoriesExpandableSelectedbackgroundimageImageurl() {
        // The 3x variant is read here, as for the cell background image.
        return getImage3x(getGbsettingsCategoriesExpandableSelectedbackgroundimage());
    }
    //gbsettings.categories.expandable.selectedtextcolor
    private static int getGbsettingsCategoriesExpandableSelectedtextcolor() {
    	return getColor(getGbsettingsCategoriesExpandable(), "selectedTextColor", Color.TRANSPARENT);
    	
    }
    //gbsettings.categories.expandable.separatorcolor
    private static int getGbsettingsCategoriesExpandableSeparatorcolor() {
    	return getColor(getGbsettingsCategoriesExpandable(), "separatorColor", Color.TRANSPARENT);
    }
    //gbsettings.categories.expandable.separatortype
    private static SeparatorType getGbsettingsCategoriesExpandableSeparatortype() {
        // PLAIN is the separator fallback. Since the separator colour fallback is transparent, a
        // plain separator can still be invisible by default.
        return getSeparatorType(getGbsettingsCategoriesExpandable(), "separatorType", SeparatorType.PLAIN);
    }
    //gbsettings.categories.expandable.textcolor
    private static int getGbsettingsCategoriesExpandableTextcolor() {
    	return getColor(getGbsettingsCategoriesExpandable(), "textColor", Color.WHITE);
    }
    //gbsettings.margin
    private static JsonNode getGbsettingsMargin() {
        return getObject(getGbsettings(), "margin");
    }

    /**
     * The landscape flag is passed through to getDimension. The fallback is 0 for both
     * orientations, so an absent margin means no inset. The same rule applies to the top, right
     * and bottom margins below.
     */
    public static int getGbsettingsMarginLeft(boolean landscape) {
        return getDimension(getGbsettingsMargin(), "left", 0, landscape);
    }

    public static int getGbsettingsMarginTop(boolean landscape) {
        return getDimension(getGbsettingsMargin(), "top", 0, landscape);
    }

    public static int getGbsettingsMarginRight(boolean landscape) {
        return getDimension(getGbsettingsMargin(), "right", 0, landscape);
    }

    public static int getGbsettingsMarginBottom(boolean landscape) {
        return getDimension(getGbsettingsMargin(), "bottom", 0, landscape);
    }
	    //gbsettings.sections.detail.bordercolor
	    public static int getGbsettingsSectionDetailBordercolor(String catid) {
	    	// The fallback is not a constant but the section-level border colour for the same
	    	// catid. A detail screen with no borderColor of its own therefore inherits the
	    	// section's value. Changing that method changes this one too.
	    	return getColor(getGbsettingsSectionDetail(catid), "borderColor", getGbsettingsSectionsBordercolor(catid));
	    }
	    //gbsettings.sections.detail.coverbordersenabled
	    public static boolean getGbsettingsSectionDetailCoverbordersenabled(String catid) {
	        // Cover borders are on unless the detail node says otherwise.
	        return getBool(getGbsettingsSectionDetail(catid), "coverBordersEnabled", true);
	    }
    //gbsettings.sections.equalizerenabled
    public static boolean getGbsettingsSectionsEqualizerEnabled(String catid) {
        // The section-level equalizer flag falls back to true and is independent of the
        // detail-level flag below. One does not fall back to the other.
        return getBool(getGbsettingsSections(catid), "equalizerEnabled", true);
    }
    //gbsettings.sections.detail.equalizerenabled
    public static boolean getGbsettingsSectionDetailEqualizerEnabled(String catID) {
        // The detail-level flag also falls back to true. It does not consult the section-level
        // flag.
        return getBool(getGbsettingsSectionDetail(catID), "equalizerEnabled", true);
    }
    //gbsettings.sections.detail.buttonbackgroundcolor
    public static int getGbsettingsSectionDetailButtonbackgroundcolor(String catid) {
    	// The button background, text and icon colours all fall back to white. An unset theme can
    	// therefore give white text on a white button.
    	return getColor(getGbsettingsSectionDetail(catid), "buttonBackgroundColor", Color.WHITE);
    }
    //gbsettings.sections.detail.buttontextcolor
    public static int getGbsettingsSectionDetailButtontextcolor(String catid) {
    	return getColor(getGbsettingsSectionDetail(catid), "buttonTextColor", Color.WHITE);
    }
    //gbsettings.sections.detail.buttoniconcolor
    public static int getGbsettingsSectionDetailButtoniconcolor(String catid) {
    	return getColor(getGbsettingsSectionDetail(catid), "buttonIconColor", Color.WHITE);
    	
    }
    //gbsettings.sections.detail.buttonbackgroundTexture
    private static JsonNode getGbsettingsSectionDetailButtonbackgroundtexture(String catid) {
        return getObject(getGbsettingsSectionDetail(catid), "buttonBackgroundTexture");
    }
    //gbsettings.sections.detail.buttonbackgroundTexture.imageurl
    public static String getGbsettingsSectionDetailButtonbackgroundtextureImageurl(String catid) {
        // The 3x variant of the button background texture is read here.
        return getImage3x(getGbsettingsSectionDetailButtonbackgroundtexture(catid));
    }
	    //gbsettings.sections.minimal.infosfont
	    private static JsonNode getGbsettingsSectionsMinimalInfosNode(String catid) {
	        return getObject(getGbsettingsSectionsMinimal(catid), "infosFont");
	    }
    public static GBSettingsFont getGbsettingsSectionsMinimalInfosfont(String catid) {
        // The colour fallback here is given as a hex string rather than a Color constant.
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalInfosNode(catid)).setDefaultColor("#C9C9C9").setDefaultSize(16).build();
    }
    //gbsettings.sections.minimal.place
    private static JsonNode getGbsettingsSectionsMinimalPlaceNode(String catid) {
        return getObject(getGbsettingsSectionsMinimal(catid), "place");
    }
    //gbsettings.sections.minimal.place.titleFont
    private static JsonNode getGbsettingsSectionsMinimalPlaceTitleNode(String catid) {
        return getObject(getGbsettingsSectionsMinimalPlaceNode(catid), "titleFont");
    }
    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceTitleFont(String catid) {
        // Place title, subtitle and infos fonts in the minimal list fall back to sizes 30, 14 and
        // 20.
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceTitleNode(catid)).setDefaultColor(Color.WHITE).setDefaultSize(30).build();
    }
  //gbsettings.sections.minimal.place.subtitleFont
    private static JsonNode getGbsettingsSectionsMinimalPlaceSubtitleNode(String catid) {
        return getObject(getGbsettingsSectionsMinimalPlaceNode(catid), "subtitleFont");
    }
    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceSubtitleFont(String catid) {
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceSubtitleNode(catid)).setDefaultColor(Color.WHITE).setDefaultSize(14).build();
    }
  //gbsettings.sections.minimal.place.infosFont
    private static JsonNode getGbsettingsSectionsMinimalPlaceInfosNode(String catid) {
        return getObject(getGbsettingsSectionsMinimalPlaceNode(catid), "infosFont");
    }
    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceInfosFont(String catid) {
        // The fallback colour comes from the section subtitle font for this catid, so that font is
        // built on every call just to read its colour. A theme change to the subtitle colour also
        // recolours place infos whenever no infosFont colour is set here.
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceInfosNode(catid)).setDefaultColor(getGbsettingsSectionsSubtitlefont(catid).getColor()).setDefaultSize(20).build();
    }
    
    //gbsettings.sections.minimal.validationbutton
    private static JsonNode getGbsettingsSectionsMinimalValidationButtonNode(String catID){
    	return getObject(getGbsettingsSectionsMinimal(catID),"validationButton");
    }
    public static int getGbsettingsSectionsMinimalValidationButtonBackgroundColor(String catID){
    	// The minimal validation button falls back to a white background with black content. The
    	// detail and detail-minimal variants below use the same pair.
    	return getColor(getGbsettingsSectionsMinimalValidationButtonNode(catID),"backgroundColor", Color.WHITE);
    }
    public static int getGbsettingsSectionsMinimalValidationButtonColor(String catID){
    	return getColor(getGbsettingsSectionsMinimalValidationButtonNode(catID),"color",Color.BLACK);
    }
    
    
        //gbsettings.sections.detail
        private static JsonNode getGbsettingsSectionsDetailNode(String catid) {
            return getObject(getGbsettingsSections(catid), "detail");
        }
 //gbsettings.sections.detail.minimal
        private static JsonNode getGbsettingsSectionsDetailMinimalNode(String catid) {
            return getObject(getGbsettingsSectionsDetailNode(catid), "minimal");
        }
//gbsettings.sections.detail.minimal.listbackgroundcolor    
        public static int getGbsettingsSectionsDetailMinimalListbackgroundColor(String catid) {
        	 return getColor(getGbsettingsSectionsDetailMinimalNode(catid), "listBackgroundColor", Color.WHITE);
        }
    //gbsettings.sections.detail.minimal.titlefont
        public static GBSettingsFont getGbsettingsSectionsDetailMinimalTitleFont(String catid) {
        	// Title, subtitle and infos fonts of the minimal detail view fall back to sizes 32, 22
        	// and 16, all white.
        	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(catid), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(32).build();
        }
    //gbsettings.sections.detail.minimal.subtitlefont
        public static GBSettingsFont getGbsettingsSectionsDetailMinimalSubtitleFont(String catid) {
        	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(catid), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(22).build();
        }
    //gbsettings.sections.detail.minimal.infosfont
        public static GBSettingsFont getGbsettingsSectionsDetailMinimalInfosFont(String catid) {
        	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(catid), "infosFont")).setDefaultColor(Color.WHITE).setDefaultSize(16).build();
        }
  //gbsettings.sections.detail.minimal.place
        private static JsonNode getGbsettingsSectionsDetailMinimalPlaceNode(String catid) {
            return getObject(getGbsettingsSectionsDetailMinimalNode(catid), "place");
        }
        public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceTitleFont(String catid) {
        	// Minimal detail place fonts fall back to sizes 30, 14 and 16. Unlike the minimal
        	// list, the infos font here uses a white fallback, not the subtitle colour.
        	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(catid), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(30).build();
        }
        public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceSubtitleFont(String catid) {
        	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(catid), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(14).build();
        }
        public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceInfosFont(String catid) {
        	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(catid), "infosFont")).setDefaultColor(Color.WHITE).setDefaultSize(16).build();
        }
        
    	//gbsettings.sections.detail.minimal.validationbutton
        private static JsonNode getGbsettingsSectionsDetailMinimalValidationButtonNode(String catID){
        	return getObject(getGbsettingsSectionsDetailMinimalNode(catID),"validationButton");
        }
        public static int getGbsettingsSectionsDetailMinimalValidationButtonBackgroundColor(String catID){
        	return getColor(getGbsettingsSectionsDetailMinimalValidationButtonNode(catID),"backgroundColor",Color.WHITE);
        }
        public static int getGbsettingsSectionsDetailMinimalValidationButtonColor(String catID){
        	return getColor(getGbsettingsSectionsDetailMinimalValidationButtonNode(catID),"color", Color.BLACK);
        }
        
       // gbsettings.sections.detail.infosfont
public static GBSettingsFont getGbsettingsSectionsDetailInfosFont(String catid) {
	// Detail infos, subtitle and title fonts fall back to sizes 11, 13 and 20.
	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(catid), "infosFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
}
// gbsettings.sections.detail.subtitlefont
public static GBSettingsFont getGbsettingsSectionsDetailSubtitleFont(String catid) {
	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(catid), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(13).build();
}
// gbsettings.sections.detail.titlefont
public static GBSettingsFont getGbsettingsSectionsDetailTitleFont(String catid) {
	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(catid), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(20).build();
}
//gbsettings.sections.detail.listbackgroundcolor
public static int getGbsettingsSectionsDetailListbackgroundColor(String catid) {
	 return getColor(getGbsettingsSectionsDetailNode(catid), "listBackgroundColor", Color.WHITE);
	
}
// gbsettings.sections.detail.listbackgroundopacity
public static float getGbsettingsSectionsDetailListbackgroundOpacity(String catid) {
	// The fallback of 1 is the top of the opacity range used here, against .9f for the dropdown.
	return getFloat(getGbsettingsSectionsDetailNode(catid), "listBackgroundOpacity", 1);
}
//gbsettings.sections.detail.template
public static TemplateType getGbsettingsSectionsDetailTemplate(String catid) {
    // Unlike the other readers, no fallback template is passed here, so the result for a missing
    // key depends entirely on getTemplateType.
    return getTemplateType(getGbsettingsSectionsDetailNode(catid), "template");
}
//gbsettings.sections.detail.place
private static JsonNode getGbsettingsSectionsDetailPlaceNode(String catid) {
    return getObject(getGbsettingsSectionsDetailNode(catid), "place");
}
public static GBSettingsFont getGbsettingsSectionsDetailPlaceTitleFont(String catid) {
    // Detail place title and subtitle fall back to sizes 16 and 11.
    return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailPlaceNode(catid), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(16).build();
}
public static GBSettingsFont getGbsettingsSectionsDetailPlaceSubtitleFont(String catid) {
    return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailPlaceNode(catid), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
}
//gbsettings.sections.detail.validationbutton
private static JsonNode getGbsettingsSectionsDetailValidationButtonNode(String catID){
	return getObject(getGbsettingsSectionsDetailNode(catID),"validationButton");
}
public static int getGbsettingsSectionsDetailValidationButtonBackgroundColor(String catID){
	return getColor(getGbsettingsSectionsDetailValidationButtonNode(catID),"backgroundColor", Color.WHITE);
}
public static int getGbsettingsSectionsDetailValidationButtonColor(String catID){
	return getColor(getGbsettingsSectionsDetailValidationButtonNode(catID),"color", Color.BLACK);
}
//gbsettings.sections.saved
private static JsonNode getGbsettingsSectionsSavedNode(String catid) {
    return getObject(getGbsettingsSections(catid), "saved");
}
//gbsettings.sections.saved.infosfont
public static GBSettingsFont getGbsettingsSectionsSavedInfosFont(String catid) {
    // The saved and historical lists share the same fallbacks: infos and subtitle at 11, title at
    // 13, white colours, opaque white background, WIDE thumbs on the LEFT.
    return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(catid), "infosFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
}
//gbsettings.sections.saved.subtitlefont
public static GBSettingsFont getGbsettingsSectionsSavedSubtitleFont(String catid) {
    return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(catid), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
}
public static GBSettingsFont getGbsettingsSectionsSavedTitleFont(String catid) {
    return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(catid), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(13).build();
}
public static int getGbsettingsSectionsSavedListbackgroundColor(String catid) {
    return getColor(getGbsettingsSectionsSavedNode(catid), "listBackgroundColor", Color.WHITE);
}
public static float getGbsettingsSectionsSavedListbackgroundOpacity(String catid) {
    return getFloat(getGbsettingsSectionsSavedNode(catid), "listBackgroundOpacity", 1);
}
public static boolean getGbsettingsSectionsSavedShowThumb(String catid) {
    // Only an int equal to 1 counts as true. Any other number, such as 0 or 2, gives false, and
    // the fallback of 1 makes the thumb shown by default.
    return (getInt(getGbsettingsSectionsSavedNode(catid), "showThumb", 1) == 1);
}
public static boolean getGbsettingsSectionsSavedShowInfos(String catid) {
    // Same rule as showThumb: only 1 means shown, and the fallback of 1 shows infos by default.
    return (getInt(getGbsettingsSectionsSavedNode(catid), "showInfos", 1) == 1);
}
public static ThumbFormat getGbsettingsSectionsSavedThumbFormat(String catid) {
    return getThumbFormat(getGbsettingsSectionsSavedNode(catid), "thumbFormat", ThumbFormat.WIDE);
}
public static ThumbPosition getGbsettingsSectionsSavedThumbPosition(String catid) {
    return getThumbPosition(getGbsettingsSectionsSavedNode(catid), "thumbPosition", ThumbPosition.LEFT);
}
public static String getGbsettingsSectionsSavedInfosContentType(String catid) {
    // The fallback is null, so callers must handle a null content type.
    return getString(getGbsettingsSectionsSavedNode(catid), "infosContentType", null);
}
//gbsettings.sections.historical
private static JsonNode getGbsettingsSectionsHistoricalNode(String catid) {
    return getObject(getGbsettingsSections(catid), "historical");
}
//gbsettings.sections.historical.infosfont
public static GBSettingsFont getGbsettingsSectionsHistoricalInfosFont(String catid) {
    return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(catid), "infosFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
}
//gbsettings.sections.historical.subtitlefont
public static GBSettingsFont getGbsettingsSectionsHistoricalSubtitleFont(String catid) {
    return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(catid), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
}
public static GBSettingsFont getGbsettingsSectionsHistoricalTitleFont(String catid) {
    return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(catid), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(13).build();
}
public static int getGbsettingsSectionsHistoricalListbackgroundColor(String catid) {
    return getColor(getGbsettingsSectionsHistoricalNode(catid), "listBackgroundColor", Color.WHITE);
}
public static float getGbsettingsSectionsHistoricalListbackgroundOpacity(String catid) {
    return getFloat(getGbsettingsSectionsHistoricalNode(catid), "listBackgroundOpacity", 1);
}
public static boolean getGbsettingsSectionsHistoricalShowThumb(String catid) {
    // Only the value 1 gives true; for example 2 gives false.
    return (getInt(getGbsettingsSectionsHistoricalNode(catid), "showThumb", 1) == 1);
}
public static boolean getGbsettingsSectionsHistoricalShowInfos(String catid) {
    // Only the value 1 gives true, and the fallback of 1 shows infos by default.
    return (getInt(getGbsettingsSectionsHistoricalNode(catid), "showInfos", 1) == 1);
}
public static ThumbFormat getGbsettingsSectionsHistoricalThumbFormat(String catid) {
    return getThumbFormat(getGbsettingsSectionsHistoricalNode(catid), "thumbFormat", ThumbFormat.WIDE);
}
public static ThumbPosition getGbsettingsSectionsHistoricalThumbPosition(String catid) {
    return getThumbPosition(getGbsettingsSectionsHistoricalNode(catid), "thumbPosition", ThumbPosition.LEFT);
}
//gbsettings.sections.actionscreens
private static JsonNode getGbsettingsSectionsActionScreensCouponingNode(String catID){
	// Despite its name, this reads the "actionScreens" object. The "confirmation" and "result"
	// nodes below both hang off it.
	return getObject(getGbsettingsSections(catID),"actionScreens");
}
private static JsonNode getGbsettingsSectionsActionScreensConfirmationNode(String catID){
	return getObject(getGbsettingsSectionsActionScreensCouponingNode(catID),"confirmation");
}
public static int getGbsettingsSectionsActionScreensConfirmationButtonBackgroundColor(String catID){
	// The confirmation button falls back to a black background with white content. This is the
	// reverse of the validation buttons.
	return getColor(getGbsettingsSectionsActionScreensConfirmationNode(catID),"buttonBackgroundColor",Color.BLACK);
}
public static int getGbsettingsSectionsActionScreensConfirmationButtonColor(String catID){
	return getColor(getGbsettingsSectionsActionScreensConfirmationNode(catID),"buttonColor",Color.WHITE);
}
public static GBSettingsFont getGbsettingsSectionsActionScreensConfirmationTextFont(String catID){
	// Confirmation and result text fonts both fall back to white at size 32.
	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsActionScreensConfirmationNode(catID),"textFont")).setDefaultColor(Color.WHITE).setDefaultSize(32).build();
}
private static JsonNode getGbsettingsSectionsActionScreensResultNode(String catID){
	return getObject(getGbsettingsSectionsActionScreensCouponingNode(catID),"result");
}
public static GBSettingsFont getGbsettingsSectionsActionScreensResultTextFont(String catID){
	return GBSettingsFont.Builder(getObject(getGbsettingsSectionsActionScreensResultNode(catID),"textFont")).setDefaultColor(Color.WHITE).setDefaultSize(32).build();
}
public static boolean getGbsettingsSectionsShowDistance(String catID){
	// Distance is shown unless the section turns it off.
	return getBool(getGbsettingsSections(catID),"showDistance",true);
}
public static String getGbsettingsSectionsInfosContentType(String catID){
    // The fallback is null, so callers must check for it before using the value.
    return getString(getGbsettingsSections(catID),"infosContentType",null);
}
public static int getGbsettingsSectionsDaysUntilStart(String catID){
	// The fallback of 0 is returned when daysUntilStart is not read from the section.
	return getInt(getGbsettingsSections(catID),"daysUntilStart",0);
}
public static boolean getGbsettingsSectionHidegradient(String catid){
	// Unlike most flags here, the gradient is kept by default, because the fallback is false.
	return getBool(getGbsettingsSections(catid),"hideGradient",false);
}
}
