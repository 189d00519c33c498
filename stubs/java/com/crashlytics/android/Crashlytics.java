// Stand-in for the Crashlytics SDK class of the same name: keeps the key/value pairs set for crash
// reports; it reports nothing.
package com.crashlytics.android;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final Map<String, String> sKeys = Collections.synchronizedMap(new HashMap<String, String>());

    public static void setString(String key, String value) {
        sKeys.put(key, value);
    }

    public static void setBool(String key, boolean value) {
        sKeys.put(key, Boolean.toString(value));
    }
}
