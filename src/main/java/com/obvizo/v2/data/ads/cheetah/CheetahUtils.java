package com.obvizo.v2.data.ads.cheetah;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

/**
 * Builds the ad request urls of the Cheetah (mobpartner) ad server.
 */
public class CheetahUtils {

    /**
     * Adds the pool id and the device language to the given base url, which may already hold a
     * query string. Returns null without a base url or a pool id.
     */
    public static String buildUri(Context context, String baseUrl, String poolId) {
        if (baseUrl == null || baseUrl.isEmpty() || poolId == null || poolId.isEmpty()) {
            return null;
        }
        // context must not be null. Only the language part of the locale is sent.
        Locale locale = context.getResources().getConfiguration().locale;
        // Existing query parameters are kept. A base ending in "?a=1" with pool "7" and a French
        // locale gives "?a=1&pool=7&lang=fr".
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("pool", poolId);
        if (locale != null) {
            builder.appendQueryParameter("lang", locale.getLanguage());
        }
        return builder.build().toString();
    }
}
