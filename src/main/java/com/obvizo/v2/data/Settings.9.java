package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.models.GBSettingsFont;

/**
 * Static accessors over the settings JSON tree. Most reads walk a chain of getObject calls, and
 * each one takes a parent node plus a key or index. A public getter either returns a value with a
 * fixed default or falls back to a broader level's getter, such as template token to section, or
 * button to template token.
 */
public class Settings {

     /**
      * Chat push is on unless the settings explicitly set chatPushEnabled to false.
      */
     public static  boolean getGbsettingsChatpushenabled(){
        return getBool(getGbsettings(),"chatPushEnabled",true);
    }

    public static boolean getGbsettingsSectionsHidepagecategorie(String parentCid){
        return getBool(getGbsettingsSections(parentCid),"hidePageCategorie",false);
    }
    
    public static boolean getGbsettingsSectionsHideNotificationDownloadUrl(String parentCid){
        return getBool(getGbsettingsSections(parentCid),"hideNotificationDownloadUrl",false);
    }
    
    public static String getGbsettingsSectionsLink(String parentCid){
        // Returns null when the section has no link.
        return getString(getGbsettingsSections(parentCid),"link",null);
    }
    
    public static SettingsConstants.ClickToLinkType getGbsettingsSectionsLinktype(String pid){
    	// The link type is parsed by getClicktoLinkType, which has no explicit default here.
    	return getClicktoLinkType(getGbsettingsSections(pid) , "linkType");
    }
    private static JsonNode getGbsettingsSectionsLinks(String parentCid){
        return getObject(getGbsettingsSections(parentCid) , "links");
    }
    /**
     * Link count for the section, taken from the "links" node.
     */
    public static int getGbsettingsSectionsLinksCount(String parentCid){
    	return getCount(getGbsettingsSectionsLinks(parentCid));
    }
    
    /**
     * Index-based lookup into the "links" node. Link icon, link and title all go through this for
     * the same position.
     */
    private static  JsonNode getGbsettingsSectionsLinks(String pid , int index){
        return getObject(getGbsettingsSectionsLinks(pid) , index);
    }

    private static JsonNode getGbsettingsSectionsLinksIcon(String pid , int position){
        return getObject(getGbsettingsSectionsLinks(pid , position),"icon");
    }

    public static String getGbsettingsSectionsLinksIconImageurl(String pid , int position){
        return getImage3x(getGbsettingsSectionsLinksIcon(pid , position));
    }
    
    public static String getGbsettingsSectionsLinksLink(String pid , int position){
        return getString(getGbsettingsSectionsLinks(pid , position),"link",null);
    }
    public static String getGbsettingsSectionsLinksTitle(String pid , int position){
        return getString(getGbsettingsSectionsLinks(pid , position), "title",null);
    }

    /**
     * Template-specific settings sit under a key equal to the template id, inside the section's
     * settings object.
     */
    private static JsonNode getGbsettingsSectionsTemplatetoken(String pid , String idtemplate){
        return getObject(getGbsettingsSections(pid) , idtemplate);
    }

    public static int getGbsettingsSectionsTemplatetokenBackgroundcolor(String pid , String idtemplate){
        // When the token has no background color, the section's background color is used.
        return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate) ,"backgroundColor", getGbsettingsSectionsBackgroundcolor(pid));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenEffectbackgroundimage(String pid , String idtemplate){
        return getObject(getGbsettingsSectionsTemplatetoken(pid , idtemplate) ,"effectBackgroundImage");
    }

    public static String getGbsettingsSectionsTemplatetokenEffectbackgroundimageImageurl(String pid , String idtemplate){
        // The token-level image is tried first. A null result, meaning no 3x image URL on the
        // token, falls back to the section-level effect background image.
        String result = getImage3x(getGbsettingsSectionsTemplatetokenEffectbackgroundimage(pid , idtemplate));
        if(result == null)
            result = getGbsettingsSectionsEffectbackgroundimageImageurl(pid);
        return result;
    }

    /**
     * Callers provide the default, because templates disagree on whether the icon shows by
     * default.
     */
    public static boolean getGbsettingsSectionsTemplatetokenShowicon(String pid , String idtemplate, boolean defaultValue){
        return getBool(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "showIcon",defaultValue);
    }
    public static boolean getGbsettingsSectionsTemplatetokenShowtitle(String pid , String idtemplate){
        return getBool(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "showTitle",true);
    }
    public static int getGbsettingsSectionsTemplatetokenBandbackgroundcolor(String pid , String idtemplate){
        return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "bandBackgroundColor",Color.WHITE);
    }
    public static float getGbsettingsSectionsTemplatetokenBandbackgroundopacity(String pid , String idtemplate){
        // Opacity is taken as a float fraction. 0.20f means the band is drawn at 20% opacity when
        // nothing is configured.
        return getFloat(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "bandBackgroundOpacity",0.20f);
    }
    
    public static SettingsConstants.EffectImage getGbsettingsSectionsTemplatetokenEffectImage(String pid , String idtemplate){ 
    	return getEffectImage(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "effectImage");
    }
    
    private static JsonNode getGbsettingsSectionsTemplatetokenTextfontNode(String pid , String idtemplate){
        return getObject(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "textFont");
    }
    
    public static GBSettingsFont getGbsettingsSectionsTemplatetokenTextfont(String pid , String idtemplate){
    	// The template token's textFont node is layered over the section-wide textFont. Button
    	// fonts are in turn layered over this result, which makes three levels: button, token,
    	// section.
    	return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenTextfontNode(pid	, idtemplate))
    			.setDefaultFontObject(getGbsettingsSectionsTextfont(pid))
    			.build();
    }

    public static int getGbsettingsSectionsTemplatetokenIconcolor(String pid , String idtemplate){
        return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate),"iconColor",getGbsettingsSectionsIconcolor(pid));
    }

    // falls back to the text font color of the button at the given index
    public static int getGbsettingsSectionsTemplatetokenIconcolor(String pid , String idtemplate,int index){
    	// Fallback chain: the token's own iconColor, then the text font color of the button at
    	// index. That color in turn falls back to the token's textFont and then to the section's
    	// textFont. Note that getGbsettingsSectionsTemplatetokenButtonsIconcolor uses this
    	// overload as its default, so the button, token and font lookups all run on every call.
    	return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate),"iconColor",getGbsettingsSectionsTemplatetokenButtonsTextfontColor(pid , idtemplate,index));
    }

    
    private static JsonNode getGbsettingsSectionsTemplatetokenIcontexture(String pid , String idtemplate){
        return getObject(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "iconTexture");
    }

    /**
     * The token's iconTexture is checked first, then the section's icon texture when the token
     * yields null.
     */
    public static String getGbsettingsSectionsTemplatetokenIcontextureImageurl(String pid , String idtemplate){
        String result = getImage3x(getGbsettingsSectionsTemplatetokenIcontexture(pid , idtemplate));
        if(result == null)
            result = getGbsettingsSectionsIcontextureImageUrl(pid);
        return result;
    }

    public static int getGbsettingsSectionsTemplatetokenBordercolor(String pid , String idtemplate){
        // Use the overload with an explicit default when transparent is not the right base.
        int defaultValue = Color.TRANSPARENT;
        return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "borderColor",defaultValue);
    }
    
    public static int getGbsettingsSectionsTemplatetokenBordercolor(String pid , String idtemplate , int defaultValue){
    	return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "borderColor",defaultValue);
    }
    
    public static boolean getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(String pid , String idtemplate){
    	return getBool(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "displaySubtitleOnFirst" , false);
    }
    
    /**
     * Corner radius defaults to 3.0f when the token has no cornerRadius.
     */
    public static float getGbsettingsSectionsTemplatetokenCornerradius(String pid , String idtemplate){
        float defaultValue = 3.0f;
        float result = getFloat(getGbsettingsSectionsTemplatetoken(pid , idtemplate) ,"cornerRadius",defaultValue);
        return result;
    }
    
    public static int getGbsettingsSectionsTemplatetokenListbackgroundcolor(String pid , String idtemplate){
        int defaultValue = Color.WHITE;
        return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate) ,"listBackgroundColor",defaultValue);
    }
    
    public static float getGbsettingsSectionsTemplatetokenListbackgroundopacity(String pid , String idtemplate){
    	float defaultValue = 1.0f;
        return getFloat(getGbsettingsSectionsTemplatetoken(pid , idtemplate) ,"listBackgroundOpacity",defaultValue);
    }
    
    public static int getGbsettingsSectionsTemplatetokenCellbackgroundcolor(String pid , String idtemplate){
        int defaultValue = Color.TRANSPARENT;
        return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "cellBackgroundColor",defaultValue);
    }
    
    public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String pid , String idtemplate){
        int defaultValue = Color.TRANSPARENT;
        return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate),"separatorColor",defaultValue);
    }

    /**
     * Same lookup as above, with a default supplied by the caller instead of transparent.
     */
    public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String pid , String idtemplate , int defaultValue){
    	return getColor(getGbsettingsSectionsTemplatetoken(pid , idtemplate),"separatorColor",defaultValue);
    }

    
    private static JsonNode getGbsettingsSectionsTemplatetokenButtons(String pid , String idtemplate){
        return getObject(getGbsettingsSectionsTemplatetoken(pid , idtemplate), "buttons");
    }

    private static  JsonNode getGbsettingsSectionsTemplatetokenButtons(String pid , String idtemplate , int index){
        return getObject(getGbsettingsSectionsTemplatetokenButtons(pid , idtemplate) , index);
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsIconcolor(String pid , String idtemplate , int index){
        // The button's iconColor wins. Otherwise the token's iconColor applies, then the button's
        // text font color, so a button with no icon color takes on its own text color.
        return getColor(getGbsettingsSectionsTemplatetokenButtons(pid , idtemplate , index) ,"iconColor" , getGbsettingsSectionsTemplatetokenIconcolor(pid , idtemplate , index));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenButtonsIcontexture(String pid , String idtemplate , int index){
        return getObject(getGbsettingsSectionsTemplatetokenButtons(pid , idtemplate , index) ,"iconTexture");
    }
    public static String getGbsettingsSectionsTemplatetokenButtonsIconTextureurl(String pid , String idtemplate , int index){
        // Resolution order is button iconTexture, then the token's texture, then the section's
        // texture, through the token getter's own fallback.
        String result = getImage3x(getGbsettingsSectionsTemplatetokenButtonsIcontexture(pid , idtemplate , index));
        if(result == null)
            result = getGbsettingsSectionsTemplatetokenIcontextureImageurl(pid,idtemplate);
        return result;
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsBordercolor(String pid , String idtemplate , int index){
        // With no button borderColor, this uses the token's borderColor, and then transparent.
        return getColor(getGbsettingsSectionsTemplatetokenButtons(pid , idtemplate , index) ,"borderColor" , getGbsettingsSectionsTemplatetokenBordercolor(pid,idtemplate));
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(String pid , String idtemplate , int index){
        // With no button cellBackgroundColor, this uses the token value, and then transparent.
        return getColor(getGbsettingsSectionsTemplatetokenButtons(pid , idtemplate , index) ,"cellBackgroundColor" , getGbsettingsSectionsTemplatetokenCellbackgroundcolor( pid , idtemplate));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenButtonsTextfontNode(String pid , String idtemplate , int index){
        return getObject(getGbsettingsSectionsTemplatetokenButtons(pid , idtemplate , index) ,"textFont");
    }

    public static  GBSettingsFont getGbsettingsSectionsTemplatetokenButtonsTextfont(String pid , String idtemplate , int index){
    	// The defaults come from the token-level text font, which itself defaults to the section
    	// text font. Changing either lower level therefore changes every button that leaves a
    	// textFont field unset.
    	return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenButtonsTextfontNode(pid , idtemplate , index))
    			.setDefaultFontObject(getGbsettingsSectionsTemplatetokenTextfont(pid , idtemplate))
    			.build();
    }
    
    
    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenButtonsTextfontColor(String pid , String idtemplate , int index){
    	return getGbsettingsSectionsTemplatetokenButtonsTextfont(pid , idtemplate , index).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenButtonsTextfontSize(String pid , String idtemplate , int index){
    	return getGbsettingsSectionsTemplatetokenButtonsTextfont(pid , idtemplate , index).getSize();
    }
    
    @Deprecated
    public static String getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(String pid , String idtemplate , int index){
    	return getGbsettingsSectionsTemplatetokenButtonsTextfont(pid , idtemplate , index).getUrlFont();
    }
    
    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String pid , String idtemplate){
        return getObject(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "sectionParams");
    }
    
    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String pid , String idtemplate ,  String parentCid){
        // sectionParams is keyed by the parent category id, so overrides can differ for each
        // parent inside one template.
        return getObject(getGbsettingsSectionsTemplatetokenSectionparams(pid , idtemplate) , parentCid);
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(String pid , String idtemplate , String parentCid){
        return getObject(getGbsettingsSectionsTemplatetokenSectionparams(pid , idtemplate , parentCid) , "cellBackgroundImage");
    }
  
    public static String getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(String pid , String idtemplate , String parentCid){
        // The sectionParams entry for parentCid is checked first, then the token's
        // cellBackgroundImage. The token level has no further fallback, so the result may be null.
        String result = getImage3x(getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(pid , idtemplate , parentCid));
        if(result == null)
            result = getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(pid , idtemplate);
        return result;
    }

    public static int getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(String pid , String idtemplate , String parentCid){
        // The per-parent cell background color falls back to the token's value, which defaults to
        // transparent.
        return getColor(getGbsettingsSectionsTemplatetokenSectionparams(pid , idtemplate , parentCid) , "cellBackgroundColor" , getGbsettingsSectionsTemplatetokenCellbackgroundcolor(pid , idtemplate));
    }

    public static float getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(String pid , String idtemplate , String parentCid){
        // The per-parent opacity falls back to the token's cellBackgroundOpacity, which defaults
        // to 1.0f.
        return getFloat(getGbsettingsSectionsTemplatetokenSectionparams(pid , idtemplate , parentCid) , "cellBackgroundOpacity" , getGbsettingsSectionsTemplatetokenCellbackgroundopacity( pid , idtemplate));
    }

    public static int getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(String pid , String idtemplate , String parentCid){
        // The per-parent title color falls back to the token title font color, which is white when
        // unset.
        return getColor(getGbsettingsSectionsTemplatetokenSectionparams(pid , idtemplate , parentCid) , "titleColor" , getGbsettingsSectionsTemplatetokenTitlefontColor(pid , idtemplate));
    }
   
    public static int getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(String pid , String idtemplate , String parentCid){
        // The per-parent icon color falls back through the token iconColor to the section icon
        // color.
        return getColor(getGbsettingsSectionsTemplatetokenSectionparams(pid , idtemplate , parentCid) , "iconColor" , getGbsettingsSectionsTemplatetokenIconcolor(pid , idtemplate));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(String pid , String idtemplate , String parentCid){
        return getObject(getGbsettingsSectionsTemplatetokenSectionparams(pid , idtemplate , parentCid) , "iconTexture");
    }
    public static String getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(String pid , String idtemplate , String parentCid){
        // The per-parent texture falls back to the token texture, and then to the section texture.
        String result = getImage3x(getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(pid , idtemplate , parentCid));
        if(result == null)
            result = getGbsettingsSectionsTemplatetokenIcontextureImageurl(pid , idtemplate);
        return result;
    }
   

    private static JsonNode getGbsettingsSectionsTemplatetokenCellbackgroundimage(String pid , String idtemplate){
        return getObject(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "cellBackgroundImage");
    }
    public static String getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(String pid , String idtemplate){
        return getImage3x(getGbsettingsSectionsTemplatetokenCellbackgroundimage(pid , idtemplate));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenTitlefontNode(String pid , String idtemplate){
        return getObject(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "titleFont");
    }
    
    public static  GBSettingsFont getGbsettingsSectionsTemplatetokenTitlefont(String pid , String idtemplate){
    	// Unlike the text font, the title font has no section-level fallback. A missing node
    	// resolves to white at size 14.
    	return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenTitlefontNode(pid, idtemplate))
    			.setDefaultColor(Color.WHITE).setDefaultSize(14)
				.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenTitlefontColor(String pid , String idtemplate){
    	return getGbsettingsSectionsTemplatetokenTitlefont(pid, idtemplate).getColor();
    }
    
    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenTitlefontSize(String pid , String idtemplate){
    	return getGbsettingsSectionsTemplatetokenTitlefont(pid, idtemplate).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsTemplatetokenTitlefontUrl(String pid , String idtemplate){
    	return getGbsettingsSectionsTemplatetokenTitlefont(pid, idtemplate).getUrlFont();
    }
    
    
    public static String getGbsettingsSectionsTemplatetokenSubtitle(String pid , String idtemplate){
    	// This returns an empty string rather than null when no subtitle is set.
    	return getString(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "subtitle" ,"");
    }
    
    private static JsonNode getGbsettingsSectionsTemplatetokenSubtitlefontNode(String pid , String idtemplate){
        return getObject(getGbsettingsSectionsTemplatetoken(pid , idtemplate) , "subtitleFont");
    }
    
    public static  GBSettingsFont getGbsettingsSectionsTemplatetokenSubtitlefont(String pid , String idtemplate){
    	// Same pattern as the title font. A missing node gives white at size 13.
    	return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenSubtitlefontNode(pid, idtemplate))
    			.setDefaultColor(Color.WHITE).setDefaultSize(13)
				.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenSubtitlefontColor(String pid , String idtemplate){
    	return getGbsettingsSectionsTemplatetokenSubtitlefont(pid, idtemplate).getColor();
    }
    
    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenSubtitlefontSize(String pid , String idtemplate){
    	return getGbsettingsSectionsTemplatetokenSubtitlefont(pid, idtemplate).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsTemplatetokenSubtitlefontUrl(String pid , String idtemplate){
    	return getGbsettingsSectionsTemplatetokenSubtitlefont(pid, idtemplate).getUrlFont();
    }


    
    public static SettingsConstants.VerticalAlign getGbsettingsSectionsTemplatetokenTitleverticalalign(String pid , String idtemplate){
    	// Vertical and horizontal alignment are both read from the same "titleAlign" key.
    	// getVerticalAlign and getHorizontalAlign each pull their own axis from it and default to
    	// BOTTOM and LEFT.
    	return getVerticalAlign(getGbsettingsSectionsTemplatetoken(pid , idtemplate) ,"titleAlign",SettingsConstants.VerticalAlign.BOTTOM);
    }
    public static SettingsConstants.HorizontalAlign getGbsettingsSectionsTemplatetokenTitlehorizontalalign(String pid , String idtemplate){
    	return getHorizontalAlign(getGbsettingsSectionsTemplatetoken(pid , idtemplate), "titleAlign", SettingsConstants.HorizontalAlign.LEFT);
    }
    
    public static float getGbsettingsSectionsTemplatetokenCellbackgroundopacity(String pid , String idtemplate){
        float defaultValue =1.0f;
        return getFloat(getGbsettingsSectionsTemplatetoken(pid , idtemplate) ,"cellBackgroundOpacity",defaultValue);
    }

    private static JsonNode getGbsettingsSectionDetail(String pid){
        // Detail settings hold the sender, recipient and postBar sub-objects, and every detail
        // getter reads from there.
        return getObject(getGbsettingsSections(pid) , "detail");
    }
    private static JsonNode getGbsettingsSectionsDetailSender(String pid){
        return getObject(getGbsettingsSectionDetail(pid) , "sender");
    }
    
    private static JsonNode getGbsettingsSectionsDetailSenderTextFontNode(String pid){
        return getObject(getGbsettingsSectionsDetailSender(pid), "textFont");
    }

    public static  GBSettingsFont getGbsettingsSectionsDetailSenderTextFont(String pid){
    	// Sender and recipient fonts both default to black at size 15 and have no section-level
    	// fallback.
    	return GBSettingsFont.Builder(getGbsettingsSectionsDetailSenderTextFontNode(pid))
    			.setDefaultColor(Color.BLACK).setDefaultSize(15)
				.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailSenderTextFontColor(String pid){
    	return getGbsettingsSectionsDetailSenderTextFont(pid).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailSenderTextFontSize(String pid){
    	return getGbsettingsSectionsDetailSenderTextFont(pid).getSize();
    }
    
    @Deprecated
    public static String getGbsettingsSectionsDetailSenderTextFontfontUrl(String pid){
    	return getGbsettingsSectionsDetailSenderTextFont(pid).getUrlFont();
    }

    /**
     * The sender info text color is independent of the sender's textFont color and defaults to
     * black.
     */
    public static int getGbsettingsSectionsDetailSenderInfosfontcolor(String pid){
        int defaultValue = Color.BLACK;
        return getColor(getGbsettingsSectionsDetailSender(pid), "infosFontColor",defaultValue);
    }
    /**
     * Transparent by default, so the sender bubble shows no background until one is configured.
     */
    public static int getGbsettingsSectionsDetailSenderBackgroundcolor(String pid){
        int defaultValue = Color.TRANSPARENT;
        return getColor(getGbsettingsSectionsDetailSender(pid), "backgroundColor",defaultValue);
    }
    
    public static float getGbsettingsSectionsDetailSenderBackgroundopacity(String pid){
        float defaultValue = 1.0f;
        return getFloat(getGbsettingsSectionsDetailSender(pid),"backgroundOpacity",defaultValue);
    }

    private static JsonNode getGbsettingsSectionDetailRecipient( String pid){
        return getObject(getGbsettingsSectionDetail(pid), "recipient");
    }
    private static JsonNode getGbsettingsSectionsDetailRecipientTextFontNode(String pid){
        return getObject(getGbsettingsSectionDetailRecipient(pid), "textFont");
    }
    
    public static  GBSettingsFont getGbsettingsSectionsDetailRecipientTextFont(String pid){
    	return GBSettingsFont.Builder(getGbsettingsSectionsDetailRecipientTextFontNode(pid))
    			.setDefaultColor(Color.BLACK).setDefaultSize(15)
				.build();
    }
    
    @Deprecated
    public static int getGbsettingsSectionsDetailRecipientTextFontColor(String pid){
    	return getGbsettingsSectionsDetailRecipientTextFont(pid).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailRecipientTextFontSize(String pid){
    	return getGbsettingsSectionsDetailRecipientTextFont(pid).getSize();
    }
    
    @Deprecated
    public static String getGbsettingsSectionsDetailRecipientTextFontfontUrl(String pid){
    	return getGbsettingsSectionsDetailRecipientTextFont(pid).getUrlFont();
    }

    /**
     * The recipient info text color is independent of the recipient's textFont and defaults to
     * black.
     */
    public static int getGbsettingsSectionsDetailRecipientInfosfontcolor(String pid){
        int defaultValue =Color.BLACK;
        return getColor(getGbsettingsSectionDetailRecipient(pid) , "infosFontColor",defaultValue);
    }
    public static int getGbsettingsSectionsDetailRecipientBackgroundcolor(String pid){
        int defaultValue = Color.TRANSPARENT;
        return getColor(getGbsettingsSectionDetailRecipient(pid), "backgroundColor",defaultValue);
    }
    
    public static float getGbsettingsSectionsDetailRecipientBackgroundopacity(String pid){
        float defaultValue =1.0f;
        return getFloat(getGbsettingsSectionDetailRecipient(pid),"backgroundOpacity",defaultValue);
    }

    private static JsonNode getGbsettingsSectionsDetailPostBar(String pid){
        return getObject(getGbsettingsSectionDetail(pid),"postBar");
    }
    private static JsonNode getGbsettingsSectionsDetailPostbarButtonFontNode(String pid){
        // The font is read from "sendingButtonFont" under the detail's postBar node.
        return getObject(getGbsettingsSectionsDetailPostBar(pid) , "sendingButtonFont");
    }
    
    public static  GBSettingsFont getGbsettingsSectionsDetailPostbarButtonFont(String pid){
    	// A missing sendingButtonFont resolves to black at size 15.
    	return GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarButtonFontNode(pid))
    			.setDefaultColor(Color.BLACK).setDefaultSize(15)
				.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarButtonFontColor(String pid){
    	return getGbsettingsSectionsDetailPostbarButtonFont(pid).getColor();
    }


}
