package com.obvizo.v2.data;

public class SettingsConstants {

    public static enum ProfileFieldState {
        PUBLIC,
        PRIVATE,
        HIDDEN
    }

    public static enum LoyaltyRewardsTemplate {
        LIST,
        MINIMAL
    }

    public static enum LoyaltyProgressTemplate {
        ICON,
        IMAGE
    }

    public static enum LoyaltyPunchesTemplate {
        NUMBERS,
        ICON,
        IMAGE
    }

    public static enum TabTemplate {  CAPSULE, BLOCK, MATERIAL }

    /**
     * Sets which expandable entries start open when the list is first shown.
     */
    public static enum StartExpandableMode {
        NONE_OPENED,
        FIRST_OPENED,
        ALL_OPENED
    }

    /**
     * Describes how opening one expandable entry affects the other entries.
     */
    public static enum ExpandableMode {
        OPENING_ONE_CLOSES_NONE,
        OPENING_ONE_CLOSE_OTHERS,
        OPENING_ONE_OPENS_ALL
    }

    /**
     * All three colours default to 0, a fully transparent black, until they are assigned.
     */
    public static class MinimalArticlesParams {
        public int mTitleColor = 0x00;
        public int mBackgroundColor = 0x00;
        public int mSubtitleColor = 0x00;
    }

    public static enum ProfileFieldType {
        TEXT, NUMBER, LOCATION, DROPDOWN, PHONE, DESCRIPTION, PARAGRAPH, MAIL, NAME, UNKNOWN
    }

    public static enum FormsFieldFileType { PHOTO, VIDEO }

    public static enum FormsFieldType {
        SINGLE_LINE,
        NUMBER, PARAGRAPH, RADIO, CHECKBOXES,
        DROPDOWN, NAME, ADDRESS, DATE, TIME,
        MAIL, PHONE, WEBSITE, PRICE, SECTIONBREAK, FILES, UNKNOWN
    }

    public static enum ClickToLinkType {  EMAIL , TEL , INTERN , EXTERN }

    public static enum EffectImage { NONE, BLUR, GRADIENT }
    public static enum HorizontalAlign { LEFT, CENTER, RIGHT }
    public static enum VerticalAlign { TOP, CENTER, BOTTOM }

    public static enum NavbarTitleType { LOGO_CATEGORIES, CATEGORIES_ONLY, LOGO_ONLY }

    public static enum SwipeButtonType {
        CLASSIC,        ///< Bouton classique carré avec défilement
        ROUNDED,        ///< Bouton rond avec défilement
        LIST1,			///< Texte liste 1
        LIST2,			///< Texte liste 2
        LIST3,			///< Texte liste 3
        GRID			///< Grille
    }

    /**
     * UNKNOWN is last, so adding new ad types before it shifts its ordinal.
     */
    public static enum AdType {
        INTERNAL,   ///< Internal ad
        ADMOB,      ///< Admob
        MOBPARTNER, ///< Mobpartner
        SWELEN,     ///< Swelen
        DFP,        ///< Dfp
        SMAATO,     ///< Smaato
        MOBFOX,     ///< Mobfox
        FACEBOOK,
        UNKNOWN     ///< Inconnu
    };

    public static enum ScheduleFrequency {
        SINGLE, DAILY, WEEKLY, MONTHLY
    }

    public static enum Service { SOUNDCLOUD, FLICKR, FACEBOOK, TWITTER, YOUTUBE, FACEBOOK_EVENTS, PODCAST, WMARTICLE, LIVERADIO, LIVEVIDEO, LIVEPLUS }

    /**
     * Video cells use this to pick the thumbnail overlay: CAMERA and DURATION have their own
     * views, and every other value shows the play icon.
     */
    public static enum VideoItem { PLAY, CAMERA, DURATION }

    public static enum NavbarEffect {
        NONE,        ///< Aucun
        HIDE,        ///< Élimine toolbar to list
        TRANSPARENT  ///< Transparent toolbar to detail
    }

    public static enum CategoryTemplate {
        NONE, CIRCLEBAND, EXPANDABLE, GHOST, ARROW, PAGER, ICON_CIRCLEBAND, DROPDOWN
    };

    public static enum NavbarType { NORMAL, APPLE, RADIAL, LINEAR }

    public static enum ToolbarButtonType { UNKNOWN, COMMENT, SHARE, FONTSIZE, FAVORITE, ADD }

    public static enum LoginTemplate { LONG, SHORT, SOCIAL }

    /**
     * Différentes types de modules
     */

    public static enum ModuleType {
        UNKNOWN,        ///< Inconnue
        ARTICLE,        ///< Articles
        VIDEO,          ///< Videos
        PHOTO,          ///< Photos
        TWITTER,        ///< Twitter
        FACEBOOK,        ///< Facebook
        MAP,            ///< Map simple
        MAPS_DISTANT,   ///< Map à distance
        SUBMIT,         ///< Submit
        SETTINGS,       ///< Settings
        BOOKMARK,       ///< Bookmarks
        CUSTOM,         ///< Custom
        SOUND,          ///< Sons
        EVENT,          ///< Évènements
        PROFILE,        ///< Profile
        PLUGIN,         ///< Plugin
        LIVE,           ///< Live
        NODE,
        CONTACT,
        ABOUT,
        SHOP,
        CLICKTO,
        FORM,
        QRCODE,
        USERLIST,
        CHAT,
        LOYALTY,
        COUPONING
    }

    public static enum ContentTemplateType {
        UNKNOWN, CLASSIC, BANNER, BANNER_NO_NAVBAR, BANNER_INFOS, HTML, COVER
    }

    /**
     * Différents types de templates
     */
    public static enum TemplateType {
        UNKNOWN,                            ///< Inconnu

        ABOUT_LIST_CLASSIC,                 ///< Liste au lancement de l'app
        ABOUT_LIST_BANNER,                  ///< Liste au lancement de l'app
        ABOUT_LIST_BANNER_TITLE,            ///< Liste au lancement de l'app

        ARTICLE_LIST_CLASSIC,               ///< Liste classique
        ARTICLE_LIST_CLASSIC_UNE,           ///< Liste classique avec UNE
        ARTICLE_LIST_UNEGRID,               ///< Grid UNE
        ARTICLE_LIST_GRID_CLASSIC,          ///< Grille classique
        ARTICLE_LIST_VISUELS,               ///< Visuels
        ARTICLE_LIST_SLIDESHOW,             ///< Slideshow
        ARTICLE_LIST_MINIMAL_COLOR,         ///< Liste minimaliste avec la couleur
        ARTICLE_LIST_MINIMAL_PHOTOS,        ///< List minimaliste avec les photos
        ARTICLE_LIST_CHECKERBOARD,          ///< Grille en damier

        ARTICLE_DETAIL_CLASSIC,             ///< Articles détail classique
        ARTICLE_DETAIL_TOOLBARUP,           ///< Articles détail avec toolbar en haut
        ARTICLE_DETAIL_TOOLBAR_SWIPE,       ///< Articles détail avec toolbar en swipe
        ARTICLE_DETAIL_TOOLBAR_ANDROID,     ///< Articles détail classique android

        PHOTO_LIST_INSTAGRAM,               ///< Instagram photo list
        PHOTO_LIST_CLASSIC,                 ///< Photo list classique
        PHOTO_LIST_PINTEREST,               ///< Photo list pinterest
        PHOTO_LIST_SQUARE,                  ///< Photo list square
        PHOTO_LIST_EDGETOEDGE,              ///< Photo list edge to edge

        VIDEO_LIST_CLASSIC,                 ///< Video list Classic
        VIDEO_LIST_CLASSIC_UNE,             ///< Video list Classic UNE
        VIDEO_LIST_UNEGRID,                 ///< Video grid UNE
        VIDEO_LIST_GRID_CLASSIC,            ///< Video list grille classique
        VIDEO_LIST_VISUELS,                 ///< Visuels
        VIDEO_LIST_SLIDESHOW,               ///< Slideshow
        VIDEO_LIST_MINIMAL_COLOR,           ///< List minimaliste avec la couleur
        VIDEO_LIST_MINIMAL_PHOTOS,          ///< List minimaliste avec les photos

        VIDEO_DETAIL_CLASSIC,               ///< Video detail classique
        VIDEO_DETAIL_TOOLBARUP,             ///< Videos détail avec toolbar up
        VIDEO_DETAIL_TOOLBAR_SWIPE,         ///< Videos détail avec toolbar en swipe
        VIDEO_DETAIL_TOOLBAR_ANDROID,       ///< Videos détail classique android

        TWITTER_DETAIL_CLASSIC,
        TWITTER_LIST_CLASSIC,
        TWITTER_LIST_PROFILE,
        TWITTER_LIST_BANNER,

        FACEBOOK_LIST_COVER,
        FORM_LIST_CLASSIC,

        AGENDA_DETAIL_TOOLBARUP,            ///< Events details avec toolbarup
        AGENDA_LIST_MAP_EXPANDABLE,         ///< Liste d'événements expandable
        AGENDA_LIST_EXPANDABLE,             ///< Agenda list expandable
        AGENDA_DETAIL_CLASSIC,              ///< Events details classique
        AGENDA_DETAIL_BANNER,               ///< Events details banner

        EVENT_DETAIL_CLASSIC,               ///< Events details classique
        EVENT_DETAIL_BANNER,                ///< Events details banner
        EVENT_DETAIL_COVER,                 ///< Events details cover

        SOUND_DETAIL_CLASSIC,               ///< Sound detail classique
        SOUND_DETAIL_TOOLBARUP,             ///< Sound détail avec toolbarup
        SOUND_DETAIL_TOOLBAR_SWIPE,         ///< Sound detail avec toolbar en swipe
        SOUND_DETAIL_TOOLBAR_ANDROID,       ///< Sound detail android

        SOUND_LIST_CLASSIC,
        MAP_LIST_CLASSIC,
        MAP_LIST_GRID,
        MAP_DETAIL_CLASSIC,
        CONTACT_LIST_CLASSIC,
        CONTACT_LIST_BUTTON,
        SUBMIT_DETAIL_CLASSIC,
        SUBMIT_LIST_CLASSIC,
        SETTINGS_DETAIL_CLASSIC,
        SETTINGS_LIST_CLASSIC,
        BOOKMARK_LIST_CLASSIC,
        PROFILE_CLASSIC,                    ///< Profile classique
        CUSTOM_CLASSIC,                     ///< Custom classique
        SHOP_LIST_CLASSIC,
        PLUGIN_CLASSIC,                     ///< Plugin classique
        LIVE_LIST_CLASSIC,                  ///< Live classic
        LIVE_LIST_PLUS,                     ///< Live plus

        NODE_LIST_VISUELS,                  ///< Node visuels
        NODE_LIST_VISUELS_COLOR,            ///< Node visuels de couleur
        NODE_LIST_UNE_GRID,                 ///< Node grille with UNE
        NODE_LIST_UNE_GRID_COLOR,           ///< Node grille with UNE en couleur
        NODE_LIST_GRID,                     ///< Node grille
        NODE_LIST_GRID_COLOR,               ///< Node grille couleur
        NODE_LIST_CLASSIC,                  ///< Node liste classique
        NODE_LIST_CLASSIC_COLOR,            ///< Node liste colore
        NODE_LIST_SLIDESHOW,                ///< Slideshow
        NODE_LIST_SCRATCH,

        USER_LIST_CLASSIC,
        USER_LIST_GRID,

        CHAT_LIST_SQUARE,
        CHAT_LIST_ROUNDED,
        CHAT_LIST_NO_PIC,

        CHAT_DETAIL_SQUARE,
        CHAT_DETAIL_ROUNDED,
        CHAT_DETAIL_NO_PIC,

        COUPONING_LIST_VISUAL,
        COUPONING_LIST_CLASSIC,
        COUPONING_LIST_MINIMAL,
        COUPONING_DETAIL_BANNER,
        COUPONING_DETAIL_MINIMAL,

        LOYALTY_LIST_ROUNDED,
        LOYALTY_LIST_SQUARE,
        LOYALTY_LIST_PROGRESS
    }

    /**
     * Video list cells pick the left or right thumbnail views by comparing against LEFT only, so
     * any other value goes to the right side.
     */
    public static enum ThumbPosition {
        LEFT,
        RIGHT
    }

    /**
     * Video list cells size the thumbnail only for these two values: SQUARE uses one square
     * dimension, WIDE uses separate width and height dimensions.
     */
    public static enum ThumbFormat {
        SQUARE,
        WIDE
    }

    /**
     * Passed with the separator colour and thickness to the common cell initUI.
     */
    public static enum SeparatorType {
        PLAIN,
        DASHED,
        POINT
    }

    /**
     * Types de menus (Root)
     */

    public static enum RootType {
        SWIPE,
        LITTLE_SWIPE,
        TABBAR,
        TABBAR_CLASSIC,
        TYPO,
        GRID,
        SLATE,
        LARGE_TYPO,
        FROM_SCRATCH
    }

}
