package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBSettingsFont;

import java.util.ArrayList;
import java.util.List;

public class Settings {

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarButtonFontSize(String sectionId){
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDetailPostbarButtonFontUrl(String sectionId){
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsDetailPostbarTextfontNode(String sectionId){
        return getObject(getGbsettingsSectionsDetailPostBar(sectionId),"textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailPostbarTextfont(String sectionId){
        // The post bar text font has fixed defaults of black at size 15 instead of inheriting from
        // another font.
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarTextfontNode(sectionId)).setDefaultColor(Color.BLACK).setDefaultSize(15).build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarTextfontColor(String sectionId){
        return getGbsettingsSectionsDetailPostbarTextfont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarTextfontSize(String sectionId){
        return getGbsettingsSectionsDetailPostbarTextfont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDetailPostbarTextfontUrl(String sectionId){
        return getGbsettingsSectionsDetailPostbarTextfont(sectionId).getUrlFont();
    }

    public static int getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionsDetailPostBar(sectionId),"fieldBackgroundColor",Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionDetailPostBarBackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionsDetailPostBar(sectionId),"backgroundColor",Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionDetailPostBarBackgroundopacity(String sectionId){
        return getFloat(getGbsettingsSectionsDetailPostBar(sectionId),"backgroundOpacity",1);
    }

    public static int getGbsettingsSectionsDetailRefreshDelay(String sectionId){
        // The detail refresh delay defaults to 2000, while the open chat list delay below reads
        // the same key one level up in the section and defaults to 5000.
        return getInt(getGbsettingsSectionDetail(sectionId),"refreshDelayAndroid",2000);
    }

    public static int getGbsettingsSectionsOpenChatListRefreshDelay(String sectionId){
        return getInt(getGbsettingsSections(sectionId),"refreshDelayAndroid",5000);
    }

    public static boolean getGbsettingsSectionsDetailAllowavatar(String sectionId){
        return getBool(getGbsettingsSectionDetail(sectionId),"allowAvatar",false);
    }

    public static int getGbsettingsSectionDetailOverlaycolor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"overlayColor",Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionDetailBackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"backgroundColor",Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionDetailBackgroundopacity(String sectionId){
        return getFloat(getGbsettingsSectionDetail(sectionId),"backgroundOpacity",1);
    }

    public static String getGbsettingsSectionDetailInfoscontenttype(String sectionId){
        return getString(getGbsettingsSectionDetail(sectionId),"infosContentType",Languages.getArticleInfosContentType());
    }

    public static int getGbsettingsSectionDetailTextBackgroundColor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"textBackgroundColor",Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionDetailTextBackgroundOpacity(String sectionId){
        // 60.f/100 makes the default opacity 0.6.
        return getFloat(getGbsettingsSectionDetail(sectionId),"textBackgroundOpacity",60.f/100);
    }

    public static int getGbsettingsSectionDetailCommentauthorcolor(String sectionId){
        // Comment author colour falls back to the detail title font colour, so comments match the
        // title when no own colour is set.
        return getColor(getGbsettingsSectionDetail(sectionId),"commentAuthorColor",getGbsettingsSectionDetailTitlefontColor(sectionId));
    }

    public static int getGbsettingsSectionDetailCommentdatecolor(String sectionId){
        // Comment date and text both fall back to the detail text font colour.
        return getColor(getGbsettingsSectionDetail(sectionId),"commentDateColor",getGbsettingsSectionDetailTextfontColor(sectionId));
    }

    public static int getGbsettingsSectionDetailCommenttextcolor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"commentTextColor",getGbsettingsSectionDetailTextfontColor(sectionId));
    }

    public static int getGbsettingsSectionDetailCommenttextbackgroundcolor(String sectionId){
        // Comment text background falls back to the section separator colour, not to a transparent
        // value.
        return getColor(getGbsettingsSectionDetail(sectionId),"commentTextBackgroundColor",getGbsettingsSectionsSeparatorcolor(sectionId));
    }

    public static int getGbsettingsSectionDetailCommentlistbackgroundcolor(String sectionId){
        // The comment list inherits the section list's background colour and opacity unless the
        // detail view sets its own.
        return getColor(getGbsettingsSectionDetail(sectionId),"commentListBackgroundColor",getGbsettingsSectionsListbackgroundcolor(sectionId));
    }

    public static float getGbsettingsSectionDetailCommentlistbackgroundopacity(String sectionId){
        return getFloat(getGbsettingsSectionDetail(sectionId),"commentListBackgroundOpacity",getGbsettingsSectionsListbackgroundopacity(sectionId));
    }

    public static int getGbsettingsSectionDetailCommentpostbarbackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"commentPostBarBackgroundColor",Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionDetailCommentpostbarbackgroundopacity(String sectionId){
        return getFloat(getGbsettingsSectionDetail(sectionId),"commentPostBarBackgroundOpacity",1);
    }

    public static int getGbsettingsSectionDetailCommentpostbariconcolor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"commentPostBarIconColor",Color.TRANSPARENT);
    }

    private static JsonNode getGbsettingsSectionDetailTextfontNode(String sectionId){
        return getObject(getGbsettingsSectionDetail(sectionId),"textFont");
    }

    public static GBSettingsFont getGbsettingsSectionDetailTextfont(String sectionId){
        // The detail text font takes any attribute missing from "textFont" from the section
        // subtitle font.
        return GBSettingsFont.Builder(getGbsettingsSectionDetailTextfontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionId)).build();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailTextfontColor(String sectionId){
        return getGbsettingsSectionDetailTextfont(sectionId).getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailTextfontFonttype(String sectionId){
        return getGbsettingsSectionDetailTextfont(sectionId).getFontType();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailTextfontSize(String sectionId){
        return getGbsettingsSectionDetailTextfont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailTextfontUrl(String sectionId){
        return getGbsettingsSectionDetailTextfont(sectionId).getUrlFont();
    }

    public static String getGbsettingsSectionDetailTextfontAlign(String sectionId){
        // Alignment is read directly from the "textFont" node instead of through GBSettingsFont,
        // and defaults to "left".
        return getString(getGbsettingsSectionDetailTextfontNode(sectionId),"textAlign","left");
    }

    @Deprecated
    public static int getGbsettingsSectionDetailInfosfontColor(String sectionId){
        return getGbsettingsSectionDetailInfosfont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailInfosfontSize(String sectionId){
        return getGbsettingsSectionDetailInfosfont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailInfosfontUrl(String sectionId){
        return getGbsettingsSectionDetailInfosfont(sectionId).getUrlFont();
    }

    public static JsonNode getGbsettingsSectionDetailInfosfontNode(String sectionId){
        return getObject(getGbsettingsSectionDetail(sectionId),"infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionDetailInfosfont(String sectionId){
        // Both the infos font and the date font take missing attributes from the detail subtitle
        // font.
        return GBSettingsFont.Builder(getGbsettingsSectionDetailInfosfontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionDetailSubtitlefont(sectionId)).build();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailDatefontColor(String sectionId){
        return getGbsettingsSectionDetailDatefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailDatefontSize(String sectionId){
        return getGbsettingsSectionDetailDatefont(sectionId).getSize();
    }

    public static JsonNode getGbsettingsSectionDetailDatefontNode(String sectionId){
        return getObject(getGbsettingsSectionDetail(sectionId),"dateFont");
    }

    @Deprecated
    public static String getGbsettingsSectionDetailDatefontUrl(String sectionId){
        return getGbsettingsSectionDetailDatefont(sectionId).getUrlFont();
    }

    public static GBSettingsFont getGbsettingsSectionDetailDatefont(String sectionId){
        return GBSettingsFont.Builder(getGbsettingsSectionDetailDatefontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionDetailSubtitlefont(sectionId)).build();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailEntitledfontColor(String sectionId){
        return getGbsettingsSectionDetailEntitledfont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailEntitledfontSize(String sectionId){
        return getGbsettingsSectionDetailEntitledfont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailEntitledfontUrl(String sectionId){
        return getGbsettingsSectionDetailEntitledfont(sectionId).getUrlFont();
    }

    public static JsonNode getGbsettingsSectionDetailEntitledfontNode(String sectionId){
        return getObject(getGbsettingsSectionDetail(sectionId),"entitledFont");
    }

    public static GBSettingsFont getGbsettingsSectionDetailEntitledfont(String sectionId){
        // The entitled font takes missing attributes from the detail title font, unlike the infos
        // and date fonts.
        return GBSettingsFont.Builder(getGbsettingsSectionDetailEntitledfontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionDetailTitlefont(sectionId)).build();
    }

    public static int getGbsettingsSectionDetailPlayertintcolor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"playerTintColor",Color.WHITE);
    }

    public static boolean getGbsettingsSectionDetailProfilephotoasbanner(String sectionId){
        return getBool(getGbsettingsSectionDetail(sectionId),"profilePhotoAsBanner",true);
    }

    public static boolean getGbsettingsSectionDetailHidegradient(String sectionId){
        return getBool(getGbsettingsSectionDetail(sectionId),"hideGradient",false);
    }

    public static boolean getGbsettingsSectionDetailHidephotos(String sectionId){
        return getBool(getGbsettingsSectionDetail(sectionId),"hidePhotos",false);
    }

    public static String getGbsettingsSectionsSendMail(String sectionId){
        return getString(getGbsettingsSectionDetail(sectionId),"sendMail",Languages.getSendMail());
    }

    public static String getGbsettingsSectionDetailBrowsewebsite(String sectionId){
        return getString(getGbsettingsSectionDetail(sectionId),"browseWebsite",Languages.getBrowseWebsite());
    }

    public static int getGbsettingsSectionDetailMiniplayerbackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"miniPlayerBackgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionDetailListbackgroundcolor(String sectionId){
        // The detail list background inherits the section list background colour unless
        // overridden.
        return getColor(getGbsettingsSectionDetail(sectionId),"listBackgroundColor",getGbsettingsSectionsListbackgroundcolor(sectionId));
    }

    public static int getGbsettingsSectionsEqualizerColor(String sectionId){
        // The section equalizer colour defaults to the section list background colour.
        return getColor(getGbsettingsSections(sectionId),"equalizerColor", getGbsettingsSectionsListbackgroundcolor(sectionId));
    }

    public static String getGbsettingsSectionDetailNavbartitletoken(String sectionId){
        return getString(getGbsettingsSectionDetail(sectionId),"navBarTitleToken",Languages.getPhotoDetailTitle());
    }

    public static boolean getGbsettingsSectionDetailDisableDiaporama(String sectionId){
        return getBool(getGbsettingsSectionDetail(sectionId),"disableDiaporama",false);
    }

    public static String getGbsettingsSectionDetailCommentsdate(String sectionId){
        return getString(getGbsettingsSectionDetail(sectionId),"commentsDate",Languages.getCommentsPostedOn());
    }

    public static int getGbsettingsSectionDetailEqualizerColor(String sectionId){
        // The detail equalizer colour defaults to the detail list background colour, which can
        // itself come from the section level. Its opacity default is a fixed 0.3, while the
        // section-level equalizer opacity inherits the list opacity.
        return getColor(getGbsettingsSectionDetail(sectionId),"equalizerColor",getGbsettingsSectionDetailListbackgroundcolor(sectionId));
    }

    public static float getGbsettingsSectionDetailEqualizerOpacity(String sectionId){
        return getFloat(getGbsettingsSectionDetail(sectionId),"equalizerOpacity",0.3f);
    }

    public static float getGbsettingsSectionDetailListbackgroundopacity(String sectionId){
        return getFloat(getGbsettingsSectionDetail(sectionId),"listBackgroundOpacity",getGbsettingsSectionsListbackgroundopacity(sectionId));
    }

    public static float getGbsettingsSectionsEqualizerOpacity(String sectionId){
        return getFloat(getGbsettingsSections(sectionId),"equalizerOpacity",getGbsettingsSectionsListbackgroundopacity(sectionId));
    }

    public static boolean getGbsettingsSectionsLocalstoragepersistent(String sectionId){
        // A section inherits the app-wide local storage persistence flag unless it sets its own.
        return getBool(getGbsettingsSections(sectionId),"localStoragePersistent",getGbsettingsLocalstoragepersistent());
    }

    public static boolean getGbsettingsSectionsUsebackbuttonmenu(String sectionId){
        return getBool(getGbsettingsSections(sectionId),"useBackButtonMenu",false);
    }
    //Toolbar
    private static JsonNode getGbsettingsSectionDetailToolbar(String sectionId){
        return getObject(getGbsettingsSectionDetail(sectionId),"toolbar");
    }

    public static boolean getGbsettingsSectionDetailShownavbartitle(String sectionId){
        return getBool(getGbsettingsSectionDetail(sectionId),"showNavBarTitle",false);
    }

    public static int getGbsettingsSectionDetailLinkcolor(String sectionId){
        return getColor(getGbsettingsSectionDetail(sectionId),"linkColor",Color.TRANSPARENT);
    }

    /**
     * The template, content template and event content template are all read from the detail node.
     * The last two both use the "contentTemplate" key and differ only in how it is mapped.
     */
    public static SettingsConstants.TemplateType getGbsettingsSectionDetailTemplate(String sectionId){
        return getTemplateType(getGbsettingsSectionDetail(sectionId),"template");
    }

    public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailContenttemplate(String sectionId){
        return getContentTemplateType(getGbsettingsSectionDetail(sectionId),"contentTemplate");
    }

    public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailEventcontenttemplate(String sectionId){
        return getEventContentTemplateType(getGbsettingsSectionDetail(sectionId),"contentTemplate");
    }

    /**
     * Choose the HTML template for a section's detail view. Precedence is the section's own
     * "htmlTemplate", then the app-wide template for the section type, then the language default
     * for that type. ARTICLE, VIDEO and SOUND are the only types with fallbacks; any other type
     * falls back to the empty string unless the section sets its own.
     */
    public static String getGbsettingsSectionDetailHtmltemplate(String sectionId){
        String defaultTemplate ="" ;
        String defaultSectionTemplate ="";
        switch (getGbsettingsSectionsType(sectionId)){
            case ARTICLE:
                defaultTemplate = Languages.getArticleTemplateHTML();
                defaultSectionTemplate = getGbsettingsArticlehtmltemplate();
                break;
            case VIDEO:
                defaultTemplate = Languages.getVideoTemplateHTML();
                defaultSectionTemplate = getGbsettingsVideohtmltemplate();
                break;
            case SOUND:
                defaultTemplate = Languages.getSoundTemplateHTML();
                defaultSectionTemplate = getGbsettingsSoundhtmltemplate();
                break;
            default:
                break;
        }
        // The app-wide template wins only when Utils.isStringValid accepts it, so a blank
        // app-level value falls through to the language default instead of hiding it.
        return getString(getGbsettingsSectionDetail(sectionId),"htmlTemplate", Utils.isStringValid(defaultSectionTemplate)?defaultSectionTemplate:defaultTemplate);
    }

    /**
     * Header/banner template for a detail view. Precedence is the section's
     * "htmlTemplateBannerInfos", then articleDetailHeaderTemplate when Utils.isStringValid accepts
     * it, then excerptAsDefault. A null excerptAsDefault is replaced by the language template for
     * ARTICLE, VIDEO or SOUND; for any other type it stays null and can be returned.
     */
    public static String getGbsettingsSectionDetailHtmltemplatebannerinfos(String sectionId, String excerptAsDefault, String articleDetailHeaderTemplate){
        // Only null triggers the type-based default; an empty excerptAsDefault is kept as given.
        if(excerptAsDefault==null){
            switch (getGbsettingsSectionsType(sectionId)){
                case ARTICLE:
                    excerptAsDefault = Languages.getArticleTemplateHTML();
                    break;
                case VIDEO:
                    excerptAsDefault = Languages.getVideoTemplateHTML();
                    break;
                case SOUND:
                    excerptAsDefault = Languages.getSoundTemplateHTML();
                    break;
                default:
                    break;
            }
        }
        return getString(getGbsettingsSectionDetail(sectionId),"htmlTemplateBannerInfos",Utils.isStringValid(articleDetailHeaderTemplate)?articleDetailHeaderTemplate:excerptAsDefault);
    }

    public static String getGbsettingsSectionDetailCustomcss(String sectionId){
        // The section's custom CSS, when present, replaces the app-wide CSS rather than being
        // appended to it.
        return getString(getGbsettingsSectionDetail(sectionId),"customCss", getGbsettingsCustomcss());
    }

    private static JsonNode getGbsettingsSectionDetailToolbarPager(String sectionId){
        return getObject(getGbsettingsSectionDetailToolbar(sectionId),"pager");
    }

    /**
     * buttonIndex is a position in the toolbar's "buttons" array, not a position among enabled
     * buttons only.
     */
    private static JsonNode getGbsettingsSectionDetailToolbarButton(String sectionId,int buttonIndex){
        return getObject(getGbsettingsSectionDetailToolbarButtons(sectionId),buttonIndex);
    }

    public static SettingsConstants.ToolbarButtonType getGbsettingsSectionDetailToolbarButtonType(String sectionId,int buttonIndex){
        return getToolbarButtonType(getGbsettingsSectionDetailToolbarButton(sectionId,buttonIndex),"type");
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconminus(String sectionId,int buttonIndex){
        return getObject(getGbsettingsSectionDetailToolbarButton(sectionId,buttonIndex),"iconMinus");
    }

    public static int getGbsettingsSectionDetailToolbarPagerBackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionDetailToolbarPager(sectionId),"backgroundColor",Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionDetailToolbarPagerOffcolor(String sectionId){
        return getColor(getGbsettingsSectionDetailToolbarPager(sectionId),"offColor",Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionDetailToolbarPagerOncolor(String sectionId){
        return getColor(getGbsettingsSectionDetailToolbarPager(sectionId),"onColor",Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionDetailToolbarBackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionDetailToolbar(sectionId),"backgroundColor",Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionDetailToolbarOpacity(String sectionId){
        return getFloat(getGbsettingsSectionDetailToolbar(sectionId),"opacity",1);
    }

    private static JsonNode getGbsettingsSectionDetailToolbarBackgroundimage(String sectionId){
        return getObject(getGbsettingsSectionDetailToolbar(sectionId),"backgroundImage");
    }

    public static String getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(String sectionId){
        // All image URL getters here take the 3x variant of the image node.
        return getImage3x(getGbsettingsSectionDetailToolbarBackgroundimage(sectionId));
    }

    /**
     * Collect the positions of toolbar buttons whose "enabled" flag is true, in ascending order. A
     * button with no "enabled" key counts as disabled, and a toolbar with no buttons gives an
     * empty list, never null. Example: with three buttons where only the second and third are
     * enabled, the result is [1, 2].
     */
    public static List<Integer> getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(String sectionId){
        List<Integer> returnValue = new ArrayList<>();
        // The button count is read again on every pass, and each enabled check walks the settings
        // tree from the section downward again.
        for(int i=0; i < getCount(getGbsettingsSectionDetailToolbarButtons(sectionId));i++){
            // These are indexes into the full "buttons" array, so they can be passed straight back
            // to the per-index getters such as getGbsettingsSectionDetailToolbarButtonType.
            if(getGbsettingsSectionDetailToolbarButtonEnabled(sectionId,i)){
                returnValue.add(i);
            }
        }
        return returnValue;
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtons(String sectionId){
        return getObject(getGbsettingsSectionDetailToolbar(sectionId),"buttons");
    }

    public static boolean getGbsettingsSectionDetailToolbarButtonEnabled(String sectionId,int buttonIndex){
        return getBool(getGbsettingsSectionDetailToolbarButton(sectionId,buttonIndex),"enabled",false);
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIcon(String sectionId,int buttonIndex){
        return getObject(getGbsettingsSectionDetailToolbarButton(sectionId,buttonIndex),"icon");
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconImage(String sectionId,int buttonIndex){
        return getObject(getGbsettingsSectionDetailToolbarButtonIcon(sectionId,buttonIndex),"image");
    }

    public static String getGbsettingsSectionDetailToolbarButtonIconImageImageurl(String sectionId,int buttonIndex){
        return getImage3x(getGbsettingsSectionDetailToolbarButtonIconImage(sectionId,buttonIndex));
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconplus(String sectionId,int buttonIndex){
        return getObject(getGbsettingsSectionDetailToolbarButton(sectionId,buttonIndex),"iconPlus");
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconplusImage(String sectionId,int buttonIndex){
        return getObject(getGbsettingsSectionDetailToolbarButtonIconplus(sectionId,buttonIndex),"image");
    }

    public static String getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(String sectionId,int buttonIndex){
        return getImage3x(getGbsettingsSectionDetailToolbarButtonIconplusImage(sectionId,buttonIndex));
    }

    public static String getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(String sectionId,int buttonIndex){
        return getImage3x(getGbsettingsSectionDetailToolbarButtonIconminusImage(sectionId,buttonIndex));
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconminusImage(String sectionId,int buttonIndex){
        return getObject(getGbsettingsSectionDetailToolbarButtonIconminus(sectionId,buttonIndex),"image");
    }
    //Toolbar Icons
    private static JsonNode getGbsettingsSectionDetailToolbarIcons(String sectionId){
        return getObject(getGbsettingsSectionDetailToolbar(sectionId),"icons");
    }

    public static int getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionDetailToolbarIcons(sectionId),"normalBackgroundColor",Color.TRANSPARENT);
    }

    private static JsonNode getGbsettingsSectionDetailToolbarIconsNormalbackgroundimage(String sectionId){
        return getObject(getGbsettingsSectionDetailToolbarIcons(sectionId),"normalBackgroundImage");
    }

    public static String getGbsettingsSectionDetailToolbarIconsNormalbackgroundimageImageurl(String sectionId){
        return getImage3x(getGbsettingsSectionDetailToolbarIconsNormalbackgroundimage(sectionId));
    }

    public static int getGbsettingsSectionDetailToolbarIconsNormalcolor(String sectionId){
        return getColor(getGbsettingsSectionDetailToolbarIcons(sectionId),"normalColor",Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionDetailToolbarIconsSelectedcolor(String sectionId){
        return getColor(getGbsettingsSectionDetailToolbarIcons(sectionId),"selectedColor",Color.TRANSPARENT);
    }

    private static JsonNode getGbsettingsSectionDetailToolbarIconsNormaltexture(String sectionId){
        return getObject(getGbsettingsSectionDetailToolbarIcons(sectionId),"normalTexture");
    }

    public static String getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(String sectionId){
        return getImage3x(getGbsettingsSectionDetailToolbarIconsNormaltexture(sectionId));
    }
}
