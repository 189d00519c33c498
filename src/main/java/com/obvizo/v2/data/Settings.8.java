package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.models.GBSettingsFont;

/**
 * Static accessors over per-section settings: each getter reads a field from the section's JSON
 * node and falls back to the app-wide navbar or root-icon value, to a fixed literal, or to another
 * section field when the field is absent.
 */
public class Settings {

	// SECTIONS

	// Navbar
	public static float getGbsettingsSectionsNavbarButtonbackgroundopacity(String moduleId) {
		// Section value first, then the app-wide navbar opacity when "buttonBackgroundOpacity" is
		// missing.
		return getFloat(getGbsettingsSectionsNavbar(moduleId), "buttonBackgroundOpacity", getGbsettingsNavbarButtonbackgroundopacity());
	}

	private static JsonNode getGbsettingsSectionsNavbarButtonbackgroundtexture(String moduleId) {
		return getObject(getGbsettingsSectionsNavbar(moduleId), "buttonBackgroundTexture");
	}

	public static String getGbsettingsSectionsNavbarIconbackto(String moduleId) {
		return getString(getGbsettingsSectionsNavbar(moduleId), "iconBackTo", getGbsettingsNavbarIconbackto());
	}

	public static CommonNavbarButton.CommonNavbarBackButtonType getGbsettingsSectionsNavbarTypebackto(String moduleId) {
        // The back button type is parsed from "typeBackTo" and defaults to the app-wide navbar
        // back type.
        return getCommonNavbarButtonBackType(getGbsettingsSectionsNavbar(moduleId),
                "typeBackTo", getGbsettingsNavbarTypebackto());
	}

	public static int getGbsettingsSectionsNavbarBackgroundcolorbackto(String moduleId) {
		return getColor(getGbsettingsSectionsNavbar(moduleId), "backgroundColorBackTo", getGbsettingsNavbarBackgroundcolorbackto());
	}

	/**
	 * Return the NAvigation bar Effect of the section.
	 * @param moduleId
	 * @return NONE, HIDE, or TRANSPARENT.
	 */
	public static  SettingsConstants.NavbarEffect getGbsettingsSectionsNavbarEffect(String moduleId) {
		// The section "effect" string is read with the global effect as its default and then
		// mapped. "blur" and "transparent" both become TRANSPARENT, and anything unrecognised
		// becomes NONE.
		return  getNavbarEffect(getStringOrSpace(getGbsettingsSectionsNavbar(moduleId), "effect", getGbsettingsNavbarEffect()));
	}

	/**
	 * Convert a navigation bar effect setting to its enum value.
	 * @param gbsettingsNavbarEffect value of the "effect" field.
	 * @return NONE, HIDE, or TRANSPARENT.
	 */
	private static  SettingsConstants.NavbarEffect getNavbarEffect(final String gbsettingsNavbarEffect) {

		SettingsConstants.NavbarEffect effect = SettingsConstants.NavbarEffect.NONE;
		// Null, empty and unknown strings all end as NONE, so a typo in the settings silently
		// turns the effect off instead of failing.
		if(gbsettingsNavbarEffect!=null && !gbsettingsNavbarEffect.equals("")){
			if(gbsettingsNavbarEffect.equals("hide")){
				effect = SettingsConstants.NavbarEffect.HIDE;
			}else if(gbsettingsNavbarEffect.equals("transparent") || gbsettingsNavbarEffect.equals("blur")){
				effect = SettingsConstants.NavbarEffect.TRANSPARENT;
			}else {
                effect = SettingsConstants.NavbarEffect.NONE;
            }
		} else {
            effect = SettingsConstants.NavbarEffect.NONE;
        }
		return effect;
	}

	public static float getGbsettingsSectionsNavbarOpacity(String moduleId) {
		return getFloat(getGbsettingsSectionsNavbar(moduleId), "opacity", getGbsettingsNavbarOpacity());
	}

	public static String getGbsettingsSectionsNavbarSeparatorDisabled(String moduleId) {
		return getString(getGbsettingsSectionsNavbar(moduleId), "separatorDisabled", getGbsettingsNavbarSeparatorDisabled());
	}

	public static String getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(String moduleId) {
        // The section texture URL wins when present. Otherwise the app-wide navbar texture URL is
        // used, so a null here means neither level defines one.
        String imageurl =
                getImage3x(getGbsettingsSectionsNavbarButtonbackgroundtexture(moduleId));
        if (imageurl == null) {
            imageurl = getGbsettingsNavbarButtonbackgroundtextureImageUrl();
        }
		return imageurl;
	}

	public static int getGbsettingsSectionsNavbarButtoniconcolor(String moduleId) {
		return getColor(getGbsettingsSectionsNavbar(moduleId), "buttonIconColor", getGbsettingsNavbarButtoniconcolor());
	}

	private static JsonNode getGbsettingsSectionsNavbarButtonicontexture(String moduleId) {
		return getObject(getGbsettingsSectionsNavbar(moduleId), "buttonIconTexture");
	}

	public static String getGbsettingsSectionsNavbarButtonicontextureImageUrl(String moduleId) {
        String imageurl = getImage3x(getGbsettingsSectionsNavbarButtonicontexture(moduleId));
        if (imageurl == null) {
            imageurl = getGbsettingsNavbarButtonicontextureImageUrl();
        }
		return imageurl;
	}

	public static String getGbsettingsSectionsNavbarTitle(String moduleId) {
		return getString(getGbsettingsSectionsNavbar(moduleId), "title", getGbsettingsNavbarTitle());
	}

	private static JsonNode getGbsettingsSectionsNavbarTitlefontNode(String moduleId) {
		return getObject(getGbsettingsSectionsNavbar(moduleId), "titleFont");
	}

    public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String moduleId) {
        // The global navbar title font is the default object, so fields missing from the section
        // titleFont come from the app-wide title font rather than fixed values.
        return GBSettingsFont.Builder(getGbsettingsSectionsNavbarTitlefontNode(moduleId))
                .setDefaultFontObject(getGbsettingsNavbarTitlefont())
                .build();
    }

    /**
     * Each deprecated accessor builds a full GBSettingsFont on every call. Reading several fields
     * means repeated lookups, so prefer holding one GBSettingsFont instead.
     */
    @Deprecated
	public static int getGbsettingsSectionsNavbarTitlefontColor(String moduleId) {
        return getGbsettingsSectionsNavbarTitlefont(moduleId).getColor();
	}

    @Deprecated
	public static int getGbsettingsSectionsNavbarTitlefontSize(String moduleId) {
		return getGbsettingsSectionsNavbarTitlefont(moduleId).getSize();
	}

    @Deprecated
	public static String getGbsettingsSectionsNavbarTitlefontUrl(String moduleId) {
		return getGbsettingsSectionsNavbarTitlefont(moduleId).getUrlFont();
	}

	private static JsonNode getGbsettingsSectionsNavbarTitlefontShadow(final String moduleId) {
		// Reads the shadow from the section titleFont node. Each shadow field below falls back to
		// the matching app-wide navbar title shadow field when absent.
		return getObject(getGbsettingsSectionsNavbarTitlefontNode(moduleId), "shadow");
	}

	public static int getGbsettingsSectionsNavbarTitlefontShadowColor(final String moduleId) {
		return getColor(
			getGbsettingsSectionsNavbarTitlefontShadow(moduleId),
			"color",
			getGbsettingsNavbarTitlefontShadowColor()
		);
	}

	public static float getGbsettingsSectionsNavbarTitlefontShadowOrientationleft(final String moduleId) {
		return getFloat(
			getGbsettingsSectionsNavbarTitlefontShadow(moduleId),
			"orientationLeft",
			getGbsettingsNavbarTitlefontShadowOrientationleft()
		);
	}

	public static float getGbsettingsSectionsNavbarTitlefontShadowOrientationtop(final String moduleId) {
		return getFloat(
			getGbsettingsSectionsNavbarTitlefontShadow(moduleId),
			"orientationTop",
			getGbsettingsNavbarTitlefontShadowOrientationtop()
		);
	}

	public static float getGbsettingsSectionsNavbarTitlefontShadowSize(final String moduleId) {
		return getFloat(
			getGbsettingsSectionsNavbarTitlefontShadow(moduleId),
			"size",
			getGbsettingsNavbarTitlefontShadowSize()
		);
	}

	private static JsonNode getGbsettingsSectionsNavbarTitleimage(String moduleId) {
		return getObject(getGbsettingsSectionsNavbar(moduleId), "titleImage");
	}

	public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String moduleId) {
		String imageUrl;

        JsonNode gbsettingsNavbarTitleImage = getGbsettingsSectionsNavbarTitleimage(moduleId);
		// Only a missing titleImage object falls back to the app-wide title image. A present
		// object without a usable 3x image yields null rather than the global URL, unlike the
		// texture getters, which fall back whenever the URL is null.
		if(gbsettingsNavbarTitleImage==null){
			imageUrl = getGbsettingsNavbarTitleimageImageUrl();
		}else{
			imageUrl = getImage3x(gbsettingsNavbarTitleImage);
		}

		return imageUrl;
	}

	public static SettingsConstants.NavbarType getGbsettingsSectionsNavbarType(String moduleId) {
		// The type is parsed from the section's "type" field and defaults to the app-wide navbar
		// type.
		return getNavbarType(getGbsettingsSectionsNavbar(moduleId), "type", getGbsettingsNavbarType());
	}

	// Disqus
	public static String getGbsettingsSectionsDisqusshortname(String moduleId) {
		// An empty string, not null, is the default, so callers cannot tell an unset shortname
		// from an explicit empty one.
		return getString(getGbsettingsSections(moduleId), "disqusShortname", "");
	}

	public static boolean getGbsettingsSectionsDisqusenabled(String moduleId) {
		return getBool(getGbsettingsSections(moduleId), "disqusEnabled", false);
	}

	// proIcon
	private static JsonNode getGbsettingsSectionProicon(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "proIcon");
	}

	private static JsonNode getGbsettingsSectionsProiconNormalbackgroundimage(String moduleId) {
		return getObject(getGbsettingsSectionProicon(moduleId), "normalBackgroundImage");
	}

	/**
	 * Pro icon images have no fallback and return null when the section omits them.
	 */
	public static String getGbsettingsSectionsProiconNormalbackgroundimageImageurl(String moduleId) {
		return getImage3x(getGbsettingsSectionsProiconNormalbackgroundimage(moduleId));
	}

	private static JsonNode getGbsettingsSectionsProiconSelectedbackgroundimage(String moduleId) {
		return getObject(getGbsettingsSectionProicon(moduleId), "selectedBackgroundImage");
	}

	public static String getGbsettingsSectionsProiconSelectedbackgroundimageImageurl(String moduleId) {
		return getImage3x(getGbsettingsSectionsProiconSelectedbackgroundimage(moduleId));
	}

	// Icon
	private static JsonNode getGbsettingsSectionIcon(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "icon");
	}

	public static int getGbsettingsSectionsIconTitlenormalcolor(String moduleId) {
		// Title colours fall back to the root icon colours, so sections inherit the app's icon
		// styling.
		return getColor(getGbsettingsSectionIcon(moduleId), "titleNormalColor", getGbsettingsRootIconTitlenormalcolor());
	}

	public static int getGbsettingsSectionsIconTitleselectedcolor(String moduleId) {
		return getColor(getGbsettingsSectionIcon(moduleId), "titleSelectedColor", getGbsettingsRootIconTitleselectedcolor());
	}

	private static JsonNode getGbsettingsSectionsIconImage(String moduleId) {
		return getObject(getGbsettingsSectionIcon(moduleId), "image");
	}

	public static String getGbsettingsSectionsIconImageImageUrl(String moduleId) {
		// No fallback applies, so a section without an icon image yields null.
		return getImage3x(getGbsettingsSectionsIconImage(moduleId));
	}

	public static boolean getGbsettingsSectionsIconImageIscolored(String moduleId) {
		return getBool(getGbsettingsSectionsIconImage(moduleId), "isColored", false);
	}

	private static JsonNode getGbsettingsSectionsIconperso(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "iconPerso");
	}

	public static String getGbsettingsSectionsIconpersoImageUrl(String moduleId) {
		return getImage3x(getGbsettingsSectionsIconperso(moduleId));
	}

	public static int getGbsettingsSectionsIconNormalbackgroundcolor(String moduleId) {
		return getColor(getGbsettingsSectionIcon(moduleId), "normalBackgroundColor", getGbsettingsRootIconNormalbackgroundcolor());
	}

	private static JsonNode getGbsettingsSectionsIconNormalbackgroundimage(String moduleId) {
		return getObject(getGbsettingsSectionIcon(moduleId), "normalBackgroundImage");
	}

	public static String getGbsettingsSectionsIconNormalbackgroundimageImageurl(String moduleId) {
		String url =
				getImage3x(getGbsettingsSectionsIconNormalbackgroundimage(moduleId));

        // A null section URL falls back to the root icon background image, and the same pattern
        // holds for the selected image and both textures.
        if (url == null) {
            url = getGbsettingsRootIconNormalbackgroundimageImageurl();
        }

		return url;
	}

	public static int getGbsettingsSectionsIconSelectedbackgroundcolor(String moduleId) {
		return getColor(getGbsettingsSectionIcon(moduleId), "selectedBackgroundColor", getGbsettingsRootIconSelectedbackgroundcolor());
	}

	private static JsonNode getGbsettingsSectionsIconSelectedbackgroundimage(String moduleId) {
		return getObject(getGbsettingsSectionIcon(moduleId), "selectedBackgroundImage");
	}

	public static String getGbsettingsSectionsIconSelectedbackgroundimageImageurl(String moduleId) {
        String url =
                getImage3x(getGbsettingsSectionsIconSelectedbackgroundimage(moduleId));

        if (url == null) {
            url = getGbsettingsRootIconSelectedbackgroundimageImageurl();
        }

		return url;
	}

	public static int getGbsettingsSectionsIconNormalcolor(String moduleId) {
		return getColor(getGbsettingsSectionIcon(moduleId), "normalColor", getGbsettingsRootIconNormalcolor());
	}

	public static int getGbsettingsSectionsIconSelectedcolor(String moduleId) {
		return getColor(getGbsettingsSectionIcon(moduleId), "selectedColor", getGbsettingsRootIconSelectedcolor());
	}

	private static JsonNode getGbsettingsSectionsIconNormaltexture(String moduleId) {
		return getObject(getGbsettingsSectionIcon(moduleId), "normalTexture");
	}

	public static String getGbsettingsSectionsIconNormaltextureImageurl(String moduleId) {
        String url = getImage3x(getGbsettingsSectionsIconNormaltexture(moduleId));

        if (url == null) {
            url = getGbsettingsRootIconNormaltextureImageurl();
        }

		return url;
	}

	public static int getGbsettingsSectionsOverlaycolor(String moduleId) {
		// A missing overlay colour gives 0 and a missing opacity gives 0f, which together mean no
		// visible overlay.
		return getColor(getGbsettingsSections(moduleId), "overlayColor", 0);
	}

	public static float getGbsettingsSectionsOverlayOpacity(String moduleId) {
		return getFloat(getGbsettingsSections(moduleId), "overlayOpacity", 0f);
	}

	private static JsonNode getGbsettingsSectionsIconSelectedtexture(String moduleId) {
		return getObject(getGbsettingsSectionIcon(moduleId), "selectedTexture");
	}

	public static String getGbsettingsSectionsIconSelectedtextureImageurl(String moduleId) {
        String url = getImage3x(getGbsettingsSectionsIconSelectedtexture(moduleId));

        if (url == null) {
            url = getGbsettingsRootIconSelectedtextureImageurl();
        }

		return url;
	}

	// Twitter
	private static JsonNode getGbsettingsSectionsTwittericon(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "twitterIcon");
	}

	private static JsonNode getGbsettingsSectionsTwittericonImage(String moduleId) {
		return getObject(getGbsettingsSectionsTwittericon(moduleId), "image");
	}

	public static String getGbsettingsSectionsTwittericonImageImageUrl(String moduleId) {
        return getImage3x(getGbsettingsSectionsTwittericonImage(moduleId));
	}

	public static int getGbsettingsSectionsTwittericonNormalcolor(String moduleId) {
		return getColor(getGbsettingsSectionsTwittericon(moduleId), "normalColor", 0);
	}

	private static JsonNode getGbsettingsSectionsTwittericonNormaltexture(String moduleId) {
		return getObject(getGbsettingsSectionsTwittericon(moduleId), "normalTexture");
	}

	public static String getGbsettingsSectionsTwittericonNormaltextureImageurl(String moduleId) {
        return getImage3x(getGbsettingsSectionsTwittericonNormaltexture(moduleId));
	}

	private static JsonNode getGbsettingsSectionsQuoteicon1(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "quoteIcon1");
	}

	private static JsonNode getGbsettingsSectionsQuoteicon1Image(String moduleId) {
		return getObject(getGbsettingsSectionsQuoteicon1(moduleId), "image");
	}

	public static String getGbsettingsSectionsQuoteicon1ImageImageUrl(String moduleId) {
        return getImage3x(getGbsettingsSectionsQuoteicon1Image(moduleId));
	}

	public static int getGbsettingsSectionsQuoteicon1Normalcolor(String moduleId) {
		// Quote, reply and retweet icons take their colour and texture from the section's
		// twitterIcon when their own field is absent. If twitterIcon is also absent, the colour
		// falls to 0 and the texture to whatever the twitter getter returns.
		return getColor(getGbsettingsSectionsQuoteicon1(moduleId), "normalColor", getGbsettingsSectionsTwittericonNormalcolor(moduleId));
	}

	private static JsonNode getGbsettingsSectionsQuoteicon1Normaltexture(String moduleId) {
		return getObject(getGbsettingsSectionsQuoteicon1(moduleId), "normalTexture");
	}

	public static String getGbsettingsSectionsQuoteicon1NormaltextureImageurl(String moduleId) {
        String url = getImage3x(getGbsettingsSectionsQuoteicon1Normaltexture(moduleId));

        if (url == null) {
            url = getGbsettingsSectionsTwittericonNormaltextureImageurl(moduleId);
        }

		return url;
	}

	private static JsonNode getGbsettingsSectionsQuoteicon2(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "quoteIcon2");
	}

	private static JsonNode getGbsettingsSectionsQuoteicon2Image(String moduleId) {
		return getObject(getGbsettingsSectionsQuoteicon2(moduleId), "image");
	}

	public static String getGbsettingsSectionsQuoteicon2ImageImageUrl(String moduleId) {
        return getImage3x(getGbsettingsSectionsQuoteicon2Image(moduleId));
	}

	public static int getGbsettingsSectionsQuoteicon2Normalcolor(String moduleId) {
		return getColor(getGbsettingsSectionsQuoteicon2(moduleId), "normalColor", getGbsettingsSectionsTwittericonNormalcolor(moduleId));
	}

	private static JsonNode getGbsettingsSectionsQuoteicon2Normaltexture(String moduleId) {
		return getObject(getGbsettingsSectionsQuoteicon2(moduleId), "normalTexture");
	}

	public static String getGbsettingsSectionsQuoteicon2NormaltextureImageurl(String moduleId) {
        String url = getImage3x(getGbsettingsSectionsQuoteicon2Normaltexture(moduleId));

        if (url == null) {
            url = getGbsettingsSectionsTwittericonNormaltextureImageurl(moduleId);
        }

		return url;
	}

	private static JsonNode getGbsettingsSectionsReplyicon(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "replyIcon");
	}

	private static JsonNode getGbsettingsSectionsReplyiconImage(String moduleId) {
		return getObject(getGbsettingsSectionsReplyicon(moduleId), "image");
	}

	public static String getGbsettingsSectionsReplyiconImageImageUrl(String moduleId) {
        return getImage3x(getGbsettingsSectionsReplyiconImage(moduleId));
	}

	public static int getGbsettingsSectionsReplyiconNormalcolor(String moduleId) {
		return getColor(getGbsettingsSectionsReplyicon(moduleId), "normalColor", getGbsettingsSectionsTwittericonNormalcolor(moduleId));
	}

	private static JsonNode getGbsettingsSectionsReplyiconNormaltexture(String moduleId) {
		return getObject(getGbsettingsSectionsReplyicon(moduleId), "normalTexture");
	}

	public static String getGbsettingsSectionsReplyiconNormaltextureImageurl(String moduleId) {
        String url = getImage3x(getGbsettingsSectionsReplyiconNormaltexture(moduleId));

        if (url == null) {
            url = getGbsettingsSectionsTwittericonNormaltextureImageurl(moduleId);
        }

		return url;
	}

	private static JsonNode getGbsettingsSectionsRetweeticon2(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "retweetIcon2");
	}

	private static JsonNode getGbsettingsSectionsRetweeticon2Image(String moduleId) {
		return getObject(getGbsettingsSectionsRetweeticon2(moduleId), "image");
	}

	public static String getGbsettingsSectionsRetweeticon2ImageImageUrl(String moduleId) {
        return getImage3x(getGbsettingsSectionsRetweeticon2Image(moduleId));
	}

	public static int getGbsettingsSectionsRetweeticon2Normalcolor(String moduleId) {
		return getColor(getGbsettingsSectionsRetweeticon2(moduleId), "normalColor", getGbsettingsSectionsTwittericonNormalcolor(moduleId));
	}

	private static JsonNode getGbsettingsSectionsRetweeticon2Normaltexture(String moduleId) {
		return getObject(getGbsettingsSectionsRetweeticon2(moduleId), "normalTexture");
	}

	public static String getGbsettingsSectionsRetweeticon2NormaltextureImageurl(String moduleId) {
        String url = getImage3x(getGbsettingsSectionsRetweeticon2Normaltexture(moduleId));

        if (url == null) {
            url = getGbsettingsSectionsTwittericonNormaltextureImageurl(moduleId);
        }

		return url;
	}

	public static boolean getGbsettingsSectionsSaveimageenabled(String moduleId) {
		return getBool(getGbsettingsSections(moduleId), "saveImgEnabled", false);
	}

	public static int getGbsettingsSectionsLinkcolor(String moduleId) {
		return getColor(getGbsettingsSections(moduleId), "linkColor", 0);
	}

	public static String getGbsettingsSectionsCustomcss(String moduleId) {
		// Null is returned when the section defines no custom CSS, so callers must check for it
		// before injecting.
		return getString(getGbsettingsSections(moduleId), "customCss", null);
	}

	private static JsonNode getGbsettingsSectionsConnectionerrorplaceholder(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "connectionErrorPlaceholder");
	}

	public static String getGbsettingsSectionsConnectionerrorplaceholderImageurl(String moduleId) {
        return getImage3x(getGbsettingsSectionsConnectionerrorplaceholder(moduleId));
	}

	private static JsonNode getGbsettingsSectionsLoadingplaceholder(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "loadingPlaceholder");
	}

	public static String getGbsettingsSectionsLoadingplaceholderImageurl(String moduleId) {
        return getImage3x(getGbsettingsSectionsLoadingplaceholder(moduleId));
	}

	private static JsonNode getGbsettingsSectionsTextfontNode(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "textFont");
	}

    public static GBSettingsFont getGbsettingsSectionsTextfont(String moduleId) {
        // Unlike the navbar title font, the section text font has no global fallback. Missing
        // colour defaults to white and missing size to 0, so callers must treat size 0 as unset.
        return GBSettingsFont.Builder(getGbsettingsSectionsTextfontNode(moduleId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    @Deprecated
	public static int getGbsettingsSectionsTextfontColor(String moduleId) {
		return getGbsettingsSectionsTextfont(moduleId).getColor();
	}

    @Deprecated
	public static String getGbsettingsSectionsTextfontFonttype(String moduleId) {
		return getGbsettingsSectionsTextfont(moduleId).getFontType();
	}

    @Deprecated
	public static int getGbsettingsSectionsTextfontSize(String moduleId) {
		return getGbsettingsSectionsTextfont(moduleId).getSize();
	}

    @Deprecated
	public static String getGbsettingsSectionsTextfontUrl(String moduleId) {
		return getGbsettingsSectionsTextfont(moduleId).getUrlFont();
	}

	// Note : the index here is the moduleId
	public static boolean getGbsettingsSectionsDisplaylist(String moduleId) {
		return getBool(getGbsettingsSections(moduleId), "displayList", true);
	}

	public static boolean getGbsettingsSectionsDisplaylistfirst(String moduleId) {
		return getBool(getGbsettingsSections(moduleId), "displayListFirst", true);
	}

	private static JsonNode getGbsettingsSectionsDefaultpinicon(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "defaultPinIcon");
	}

	public static String getGbsettingsSectionsDefaultpiniconImageurl(String moduleId) {
        return getImage3x(getGbsettingsSectionsDefaultpinicon(moduleId));
	}

	public static int getGbsettingsSectionsDefaultpiniconcolor(String moduleId) {
		return getColor(getGbsettingsSections(moduleId), "defaultPinIconColor", 0);
	}

	public static boolean getGbsettingsSectionShowLogo(String moduleId) {
		return getBool(getGbsettingsSections(moduleId), "showLogo", true);
	}

	private static JsonNode getGbsettingsSectionsLogo(String moduleId) {
		return getObject(getGbsettingsSections(moduleId), "logo");
	}

	public static String getGbsettingsSectionsLogoImageurl(String moduleId) {
        return getImage3x(getGbsettingsSectionsLogo(moduleId));
	}

	public static float getGbsettingsSectionLogoCornerRadius(String moduleId) {
		// Defaults to 0.25 when absent.
		return getFloat(getGbsettingsSections(moduleId), "logoCornerRadius", .25f);
	}

	public static String getGbsettingsSectionsContenttitle(String moduleId) {
		// Title and subtitle return null when absent, with no app-wide fallback.
		return getString(getGbsettingsSections(moduleId), "contentTitle", null);
	}

	public static String getGbsettingsSectionsContentsubtitle(String moduleId) {
		return getString(getGbsettingsSections(moduleId), "contentSubtitle", null);
	}

	public static boolean getGbsettingsSectionsUnhooked(String moduleId) {
		return getBool(getGbsettingsSections(moduleId), "unhooked", false);
	}
}
