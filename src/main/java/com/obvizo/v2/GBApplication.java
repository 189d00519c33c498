/*
 * Holds process-wide state for the Android app in static fields: the application and its context
 * (set in onCreate), two counters that callers raise and lower, and an optional sandbox app
 * configuration. Getters return sandbox values when a non-empty sandbox base URL has been set
 * through setCurrentSandboxApp, and fixed CommonConstants values otherwise. The context-based
 * accessors need onCreate to have run first. Setting a sandbox app also rewrites the shared
 * deep-link scheme constant and records the sandbox state as crash-report keys.
 */
package com.obvizo.v2;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.obvizo.v2.core.common.utils.GBLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class GBApplication extends MultiDexApplication {

    private static final String TAG = GBApplication.class.getSimpleName();

    private static Application application;

    private static Context context;

    /**
     * Callers increment and decrement this in pairs; decrementCounter logs the move to background
     * when it returns to zero.
     */
    private static int mCounterForBackground;

    private static int mNavigationDepth;

    private static String mSandboxAppBaseUrl;

    /**
     * Starts non-null, so getSandboxDirPrefix never returns null before a sandbox app is set.
     */
    private static String mCurrentAppId = "";

    private static String mApiKey;

    private static String mApiSecret;

    private static String mAppName;

    private static Bitmap mAppIcon;

    private static String mAppSplashscreen;

    /**
     * Stays -1 until setCurrentSandboxApp supplies a drawable id; it is read only by the sandbox
     * splash fallback.
     */
    private static int mDefaultSplash = -1;

    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting starts before anything else here, so failures in the later steps are
        // reported, and the Crashlytics calls in logStateForCrashlytics can work afterwards.
        Fabric.with(this, new Crashlytics());

        // The static getters return null, or throw on context, until these two assignments run.
        application = this;
        context = getApplicationContext();

        // A missing or outdated Play services install is only logged; startup carries on.
        int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (available != ConnectionResult.SUCCESS) {
            GBLog.e(TAG, GooglePlayServicesUtil.getErrorString(available));
        }
        GBLog.important(TAG, Boolean.toString(true));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex files must be installed here, before onCreate or any class loaded from
        // them runs.
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return context;
    }

    public static Resources getAppResources() {
        return context.getResources();
    }

    public static AssetManager getAppAssetManager(){
        return context.getAssets();
    }

    public static Application getApplication() {
        return application;
    }

    public static void incrementCounter() {
        mCounterForBackground++;
        GBLog.d(TAG, "counterBackground;" + String.valueOf(mCounterForBackground));
    }

    public static void decrementCounter() {
        mCounterForBackground--;
        GBLog.d(TAG, "counterBackground;" + String.valueOf(mCounterForBackground));
        // For example, two increments followed by two decrements bring the count back to zero and
        // log the background message.
        if (mCounterForBackground == 0) {
            GBLog.d(TAG, "applicatiion is in background");
        }
    }

    public static int getCounterStateForBackground() {
        return mCounterForBackground;
    }

    public static int getNavigationDepth() {
        return mNavigationDepth;
    }

    public static void incrementNavigationDepth() {
        mNavigationDepth++;
        GBLog.d(TAG, "navigationDepth;" + String.valueOf(mNavigationDepth));
    }

    public static void decrementNavigationDepth() {
        mNavigationDepth--;
        GBLog.d(TAG, "navigationDepth;" + String.valueOf(mNavigationDepth));
    }

    public static String getAppBaseUrl(){
        // A null or empty sandbox URL means the regular app, so the constant base URL is used.
        if(mSandboxAppBaseUrl != null && mSandboxAppBaseUrl.length() > 0){
            return mSandboxAppBaseUrl;
        }
        return CommonConstants.BASE_URL;
    }

    public static String getAppCustomSettingsUrl(){
        return CommonConstants.CUSTOM_SETTINGS_URL;
    }

    public static void setCurrentSandboxApp(String backoffice, String appId,
                                            String apiKey, String apiSecret, String name,
                                            Bitmap icon, String splashscreenFileName,
                                            int defaultSplash,
                                            String deepUrlScheme){
        // Every field is overwritten, even with null, so a null icon makes getAppIcon fall back to
        // the bundled icon.
        mSandboxAppBaseUrl = backoffice;
        mCurrentAppId = appId;
        mApiKey = apiKey;
        mApiSecret = apiSecret;
        mAppName = name;
        mAppIcon = icon;
        mAppSplashscreen = splashscreenFileName;
        mDefaultSplash = defaultSplash;
        String cleanDeepLinkingScheme =
                (deepUrlScheme == null ? "" : deepUrlScheme.replace("duoapps-", ""));
        CommonConstants.DEEP_LINKING_CUSTOM_SCHEME = cleanDeepLinkingScheme + "://";
        logStateForCrashlytics();
    }

    /**
     * This single check decides which source the key, secret and name getters use.
     */
    public static boolean isSandboxApp() {
        if(mSandboxAppBaseUrl != null && mSandboxAppBaseUrl.length() > 0){
            return true;
        }else{
            return false;
        }
    }

    public static String getSandboxDirPrefix() {
        return mCurrentAppId;
    }

    public static String getApiKey(){
        if(isSandboxApp()){
            // In sandbox mode the stored key is returned even if it is null, with no fallback to
            // the constant.
            return mApiKey;
        }else{
            return CommonConstants.WM_API_KEY;
        }
    }

    public static String getApiSecretKey(){
        if(isSandboxApp()){
            return mApiSecret;
        }else{
            return CommonConstants.WM_API_SECRET;
        }
    }

    public static String getAppName(){
        if(isSandboxApp()){
            return mAppName;
        }else{
            return CommonConstants.APP_NAME;
        }
    }

    public static Bitmap getAppIcon(){
        if(isSandboxApp() && mAppIcon != null){
            return mAppIcon;
        }else{
            // The bundled icon is decoded again on each call; nothing is cached.
            return BitmapFactory.decodeResource(getAppResources(), com.obvizo.legacymygoodbarber.R.drawable.icon);
        }
    }

    public static Bitmap getAppSplashscreen(){

        if(isSandboxApp()){
            if(mAppSplashscreen != null){
                try {
                    // The stored name is resolved inside the app-private "splashscreens"
                    // directory.
                    File f = new File(getAppContext().getDir("splashscreens", Context.MODE_PRIVATE)
                            , mAppSplashscreen);
                    // When the file is missing, the empty catch falls through to decoding the
                    // default splash resource.
                    return BitmapFactory.decodeStream(new FileInputStream(f));
                } catch (FileNotFoundException e) {
                }
            }
            //-- splashscreen is not set or not found, returns default splashscreen:
            return BitmapFactory.decodeResource(getAppContext().getResources(), mDefaultSplash);
        }else{
            return BitmapFactory.decodeResource(getAppResources(), com.obvizo.legacymygoodbarber.R.drawable.splash2x);
        }
    }

    private static void logStateForCrashlytics() {
        if(mSandboxAppBaseUrl != null && mSandboxAppBaseUrl.length() > 0){
            Crashlytics.setString("backoffice", mSandboxAppBaseUrl);
        }
        // Keys are set only for non-empty values, while isSandBox below is recorded on every call.
        if(mCurrentAppId != null && mCurrentAppId.length() > 0){
            Crashlytics.setString("cacheDirectoryPrefix", mCurrentAppId);
        }
        Crashlytics.setBool("isSandBox", isSandboxApp());
    }
}
