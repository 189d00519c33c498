/*
 * Holds app-wide constants that are computed once, when the class loads. They include API and
 * deep-link values read from string, integer and dimension resources, preference names, and a set
 * of date formatters. The formatters are CommonFormater wrappers. Each builds its SimpleDateFormat
 * on first use, with a locale taken from Settings unless one is fixed, and then hands out clones.
 * DateTag and DateTagFormatter map bracketed placeholder text to these formatters, and
 * DateTagFormatter also marks whether the start or end date fills the placeholder. getAppLocale
 * resolves the Settings locale for other callers and falls back to the device default on error.
 * Every initializer calls GBApplication.getAppContext() or Settings, so the class must not be
 * touched before those can answer.
 */
package com.obvizo.v2;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Static fields for general data transmissions and features
 */
public final class CommonConstants
{
    /**
     * Base url for api calls
     */
    public static final String BASE_URL = GBApplication.getAppContext().getString(R.string.base_url);
    /**
     * Base url to get application customized settings
     */
    public static final String CUSTOM_SETTINGS_URL = GBApplication.getAppContext().getString(R.string.custom_settings_url);
    /**
     * API key
     */
    public static final String WM_API_KEY = GBApplication.getAppContext().getString(R.string.wm_api_key);
    /**
     * API secret
     */
    public static final String WM_API_SECRET = GBApplication.getAppContext().getString(R.string.wm_api_secret);
    /**
     * Application name
     */
    public static final String APP_NAME = GBApplication.getAppContext().getString(R.string.app_name);
    /**
     * Application ID for api calls
     */
    public static final String APP_ID = GBApplication.getAppContext().getString(R.string.wm_webzine);
    /**
     * Maximum number of time authentication must retried
     */
    public static final int NB_AUTHENT_RETRY =  GBApplication.getAppResources().getInteger(R.integer.nb_connection_retry);

    public static String DEEP_LINKING_CUSTOM_SCHEME = (GBApplication.getAppContext().getString(R.string.deep_link_custom_scheme) + "://").toLowerCase();
    public static String APP_START_SHARED_PREFERENCES = "GB_app_start_preferences";
    public static String CURRENT_PLAYING_SHARED_PREFERENCES = "currentPlaying";
    public static String STAT_SHARED_PREFERENCES = "GB_stat_preferences";
    public static String LOGIN_LAST_VALID_SHARED_PREFERENCES = "last_valid_login";
    public static String LOGIN_LAST_CONNECTION_TIMESTAMP = "last_connection_timestamp";
    public static String LOGIN_SECRET_SHARED_PREFERENCES = "secret_valid_login";
    public static String TWITTER_SHARED_PREFERENCES = "twitter_had_been_logged";
    public static String FACEBOOK_SHARED_PREFERENCES = "facebook_had_been_logged";
    public static String APP_GENERAL_SHARED_PREFERENCES = "GB_app_general_preferences";
    public static String SOCIAL_NETWORK_SHARED_PREFERENCES = "GB_social_network_preferences";


    /**
     * This relies on DEEP_LINKING_CUSTOM_SCHEME being declared above it. Static fields initialize
     * in textual order, so moving this line higher would concatenate null and give "nullarticle/".
     */
    public static final String APP_ARTICLE_INDEXING_BASE = DEEP_LINKING_CUSTOM_SCHEME + "article/";
    /**
     * Template for String.format with two %s slots after /article/. The scheme is lower-cased here
     * but has no "://" appended, unlike DEEP_LINKING_CUSTOM_SCHEME.
     */
    public static final String APP_ARTICLE_INDEXING_URI = "android-app://com.obvizo.legacymygoodbarber/" + GBApplication.getAppContext().getString(R.string.deep_link_custom_scheme).toLowerCase() + "/article/%s/%s/";

   
    /** Navbar height **/
    public static final int  NAVBAR_HEIGHT = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_height);
    
    /**
     * The network patterns pin Locale.US so that English day and month names such as "Mon" and
     * "Jan" parse whatever the app language is. Outside this class, these three are reachable only
     * through NETWORK_FORMATERS.
     */
    private static final CommonFormater DATE_INPUT_PATTERN_ASCTIME  = new CommonFormater("EEE' 'MMM' 'd' 'HH':'mm':'ss' 'yyyy", Locale.US);
    private static final CommonFormater DATE_INPUT_PATTERN_RFC1036  = new CommonFormater("EEEE', 'dd'-'MMM'-'yy' 'HH':'mm':'ss' 'zzz", Locale.US);
    private static final CommonFormater DATE_INPUT_PATTERN_RFC1123  = new CommonFormater("EEE', 'dd' 'MMM' 'yyyy' 'HH':'mm':'ss' 'zzz", Locale.US);
    /**
     * The input formatters carry no locale, so theirs is resolved from Settings the first time
     * getDateFormat runs. The Z in this pattern takes a numeric offset such as +0100.
     */
    public static CommonFormater DATE_INPUT_FORMATTER_GMT1 =          new CommonFormater("yyyy'-'MM'-'dd'T'HH':'mm':'ssZ");           
    public static CommonFormater DATE_INPUT_FORMATTER_GMT2 =          new CommonFormater("yyyy'-'MM'-'dd' 'HH':'mm':'ss");
    public static CommonFormater DATE_INPUT_FORMATTER_WITHOUT_HOURS = new CommonFormater("yyyy'-'MM'-'dd");

    public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMyyyy = new CommonFormater("dd'/'MM'/'yyyy");
    /**
     * Quoted text is copied as is, so a time of 14:05 ends in ", 14:05 Uhr", while the month name
     * follows the resolved locale.
     */
    public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr = new CommonFormater("dd'. 'MMMM' 'yyyy', 'HH':'mm' Uhr'");
    public static CommonFormater DATE_OUTPUT_FORMATTER_yyyyMMdd = new CommonFormater("yyyy'/'MM'/'dd");
    public static CommonFormater DATE_OUTPUT_FORMATTER_HHmm = new CommonFormater("HH':'mm");
    /**
     * There is no space before the marker, so 14:05 in an English locale gives "2:05PM".
     */
    public static CommonFormater DATE_OUTPUT_FORMATTER_hmmaa = new CommonFormater("h':'mmaa");
    public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMMMyyyy = new CommonFormater("dd' 'MMMM' 'yyyy");
    public static CommonFormater DATE_OUTPUT_FORMATTER_ddMM = new CommonFormater("dd'/'MM");
    public static CommonFormater DATE_OUTPUT_FORMATTER_MMyyyy = new CommonFormater("MM'/'yyyy");
    public static CommonFormater DATE_OUTPUT_FORMATTER_MMMMyyyy = new CommonFormater("MMMM' 'yyyy");
    public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMMM = new CommonFormater("dd' 'MMMM");
    public static CommonFormater DATE_OUTPUT_FORMATTER_EEEE = new CommonFormater("EEEE");
    public static CommonFormater DATE_OUTPUT_FORMATTER_dd = new CommonFormater("dd");
    public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMyy_HHmm = new CommonFormater("dd/MM/yy HH:mm");
    public static CommonFormater DATE_OUTPUT_FORMATTER_mmss = new CommonFormater("mm:ss");
    public static CommonFormater DATE_OUTPUT_FORMATTER_HHmmss = new CommonFormater("HH:mm:ss");
    public static CommonFormater DATE_OUTPUT_FORMATTER_yyyyMMdd_HHmm = new CommonFormater("yyyy/MM/dd HH:mm");

    /**
     * These patterns are read from the localisation settings at class load, so later changes to
     * those settings are not seen. The locale is fixed at the first getDateFormat call.
     */
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATEHOUR = new CommonFormater(Settings.getGbsettingsDatelocalisationFormathour());
    /**
     * Each lowercase c is replaced by E, the day-of-week letter SimpleDateFormat accepts, so "cccc
     * d MMMM" becomes "EEEE d MMMM". The replacement applies to every c in the string, including
     * any inside quoted literal text.
     */
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT1 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt1().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT2 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt2().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT3 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt3().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT4 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt4().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT5 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt5().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT6 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt6().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT7 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt7().replace("c", "E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT8 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt8().replace("c", "E"));

    /**
     * These are the same instances as the three input fields, so each shares its cached DateFormat
     * with its field. They are ordered from the pattern with time and offset down to the date-only
     * one.
     */
    public static final CommonFormater[] FORMATERS = new CommonFormater[] {CommonConstants.DATE_INPUT_FORMATTER_GMT1, CommonConstants.DATE_INPUT_FORMATTER_GMT2,CommonConstants.DATE_INPUT_FORMATTER_WITHOUT_HOURS};

    /**
     * The order is RFC 1123, then asctime, then RFC 1036. These entries are private fields
     * declared above, which is why they are already set at this point.
     */
    public static final CommonFormater[] NETWORK_FORMATERS = new CommonFormater[] {
        CommonConstants.DATE_INPUT_PATTERN_RFC1123,
        CommonConstants.DATE_INPUT_PATTERN_ASCTIME,
        CommonConstants.DATE_INPUT_PATTERN_RFC1036
    };
    
    /**
     * Tells a DateTagFormatter placeholder whether it is filled from the start date or the end
     * date.
     */
    public enum DATE_TYPE{
        START, 
        END,
        GENERIC
    }


    public static final String MAPBOX_ID = GBApplication.getAppContext().getString(R.string.mapbox_mapid);
    public static final String MAPBOX_ACCESSTOKEN = GBApplication.getAppContext().getString(R.string.mapbox_accesstoken);


    /**
     * Maps the app's language codes to a Locale. The codes are the app's own, such as "us", "jp",
     * "zh1" for Taiwan and "zh2" for China. Any other value, including null, falls through to
     * Locale.US, because equals is called on the literal.
     */
    private static Locale getLocale(String language){
        if("us".equals(language)){
            return Locale.US;
        } else if("fr".equals(language)){
            return Locale.FRANCE;
        } else if("it".equals(language)){
            return Locale.ITALY;
        } else if("no".equals(language)){
            // Norwegian, Spanish, Dutch and Portuguese have no Locale constant, so they are built
            // from a language code and a country code.
            return new Locale("no", "NO");
        } else if("es".equals(language)){
            return new Locale("es", "ES");
        } else if("nl".equals(language)){
            return new Locale("nl", "NL");
        } else if("de".equals(language)){
            return Locale.GERMANY;
        } else if("jp".equals(language)){
            return Locale.JAPAN;
        } else if("pt".equals(language)){
            return new Locale("pt", "PT");
        } else if("zh1".equals(language)){
            return Locale.TAIWAN;
        } else if("zh2".equals(language)){
            return Locale.CHINA;
        }
        return Locale.US;
    }

    /**
     * Resolves the locale from Settings: a five-character value with an underscore is split around
     * it, and anything else sends the app language through getLocale. Unlike
     * CommonFormater.getDateFormat, a two-letter setting is not used directly here, so the two can
     * pick different locales from the same settings.
     */
    public static Locale getAppLocale() {
        try{
            String gbDateLocaleString = Settings.getGbsettingsDatelocalisationLocale();

            if (gbDateLocaleString.length() == 5 && gbDateLocaleString.contains("_")){ // Locale en 5 caractères (en_US)

                // For "en_US", substring(0, 2) gives "en" and substring(3) gives "US".
                return new Locale(gbDateLocaleString.substring(0, 2), gbDateLocaleString.substring(3));

            } else{
                // LANGUE de l'appli (en, fr, it, ...) :
                return getLocale(Settings.getLang());
            }
        } catch (Exception e){
            // Any exception during the lookups is logged, and the device default locale is
            // returned instead of the error propagating.
            GBLog.e("LOCALE", "Problem on getting app Locale", e);
            return Locale.getDefault();
        }

    }
    
    /**
     * Wraps a pattern and an optional fixed locale. The DateFormat is created lazily, so Settings
     * is read only when a date is first formatted or parsed.
     */
    public static class CommonFormater {
       
        /**
         * This field is public and writable, but it is read only when mFormat is first built, so
         * changing it afterwards has no effect.
         */
        public String mPattern;
        /**
         * Built at the first call; SimpleDateFormat is not thread-safe, so each call hands out a
         * copy of it.
         */
        DateFormat mFormat;
        /**
         * When this is null, the locale comes from Settings at first use; when it is set, Settings
         * is not consulted.
         */
        Locale mCustomLocale;

        public CommonFormater(String pattern) {
            mPattern = pattern;
        }
        
        public CommonFormater(String pattern, Locale customLocale) {
            mPattern = pattern;
            mCustomLocale = customLocale;
        }

        /**
         * Picks the locale once. An "ll_CC" setting is split as in getAppLocale, a two-letter
         * value such as "fr" becomes new Locale("fr") with no country, and anything else goes
         * through getLocale(Settings.getLang()). There is no try/catch here, so an exception from
         * Settings reaches the caller, and mFormat stays null for the next call to retry.
         */
        public DateFormat getDateFormat() {
            
            if(mFormat==null)
            {
                if(mCustomLocale == null)
                {
                    String gbDateLocaleString = Settings.getGbsettingsDatelocalisationLocale();

                    if (gbDateLocaleString.length() == 5 && gbDateLocaleString.contains("_")){ // Locale en 5 caractères (en_US)

                        mFormat = new SimpleDateFormat(mPattern, new Locale(gbDateLocaleString.substring(0, 2), gbDateLocaleString.substring(3)));

                    } else if(gbDateLocaleString.length() == 2){

                        mFormat = new SimpleDateFormat(mPattern, new Locale(gbDateLocaleString));

                    } else{
                        // LANGUE de l'appli (en, fr, it, ...) :
                        mFormat = new SimpleDateFormat(mPattern, getLocale(Settings.getLang()));
                    }


                }
                else
                {
                    mFormat = new SimpleDateFormat(mPattern, mCustomLocale);
                }
            }
            
            // Because each caller gets its own copy, setting a time zone or leniency on it does
            // not alter the cached instance.
            return (DateFormat) mFormat.clone();
        }
    }
    
    /**
     * Maps each bracketed placeholder to the formatter that renders a date in its place. DATE and
     * DATETXT4 share a formatter, and so do HOUR and HEURE, so each pair renders identically.
     */
    public static enum DateTag {
        DATE("[DATE]", DATE_OUTPUT_FORMATTER_GB_DATETXT4),
        HOUR("[HOUR]", DATE_OUTPUT_FORMATTER_GB_DATEHOUR),
        HEURE("[HEURE]", DATE_OUTPUT_FORMATTER_GB_DATEHOUR), 
        DATETXT1("[DATETXT1]", DATE_OUTPUT_FORMATTER_GB_DATETXT1), 
        DATETXT2("[DATETXT2]", DATE_OUTPUT_FORMATTER_GB_DATETXT2), 
        DATETXT3("[DATETXT3]", DATE_OUTPUT_FORMATTER_GB_DATETXT3), 
        DATETXT4("[DATETXT4]", DATE_OUTPUT_FORMATTER_GB_DATETXT4), 
        DATETXT5("[DATETXT5]", DATE_OUTPUT_FORMATTER_GB_DATETXT5), 
        DATETXT6("[DATETXT6]", DATE_OUTPUT_FORMATTER_GB_DATETXT6), 
        DATETXT7("[DATETXT7]", DATE_OUTPUT_FORMATTER_GB_DATETXT7), 
        DATETXT8("[DATETXT8]", DATE_OUTPUT_FORMATTER_GB_DATETXT8);
        
        final public String tag;
        final public CommonFormater formater;
        
         private DateTag(String tag, CommonFormater formater) {
            this.tag = tag;
            this.formater = formater;
        }
    }

    /**
     * Works like DateTag, except that each placeholder also carries a dateType saying whether the
     * start or end date fills it. DATE_START renders like DATE_START2, and DATE_END like
     * DATE_END2.
     */
    public static enum DateTagFormatter {
        DATE_START("[DATE_START]", DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT2), 
        DATE_STARTHOUR("[DATE_STARTHOUR]", DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATEHOUR),
        DATE_STARTHEURE("[DATE_STARTHEURE]",DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATEHOUR),
         
        DATE_START1("[DATE_START1]", DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT1), 
        DATE_START2("[DATE_START2]", DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT2), 
        DATE_START3("[DATE_START3]", DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT3), 
        DATE_START4("[DATE_START4]", DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT4), 
        DATE_START5("[DATE_START5]", DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT5), 
        DATE_START6("[DATE_START6]", DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT6), 
        DATE_START7("[DATE_START7]", DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT7), 
        DATE_START8("[DATE_START8]", DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT8), 
        
        DATE_END("[DATE_END]", DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT2), 
        DATE_ENDHOUR("[DATE_ENDHOUR]", DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATEHOUR), 
        DATE_ENDHEURE("[DATE_ENDHEURE]", DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATEHOUR), 
        
        DATE_END1("[DATE_END1]", DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT1), 
        DATE_END2("[DATE_END2]", DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT2),  
        DATE_END3("[DATE_END3]", DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT3),  
        DATE_END4("[DATE_END4]", DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT4),  
        DATE_END5("[DATE_END5]", DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT5),  
        DATE_END6("[DATE_END6]", DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT6),  
        DATE_END7("[DATE_END7]", DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT7),  
        DATE_END8("[DATE_END8]", DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT8);
        
       
        final public String tag;
        final public CommonFormater formatter;
        final public DATE_TYPE dateType;
        
        /**
         * The parameters come in the order tag, dateType, formater, which differs from the field
         * order. The constants above follow the parameter order.
         */
        private DateTagFormatter(String tag, DATE_TYPE dateType, CommonFormater formater) { 
            this.tag = tag;
            this.formatter = formater;
            this.dateType = dateType;
        }
    }

    public static enum MinimalMode {
        COLOR,
        PICTURE
    }
}
