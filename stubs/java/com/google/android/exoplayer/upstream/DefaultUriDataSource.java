// Stand-in for the ExoPlayer r1 class of the same name: opens a uri for reading; http(s) with the
// given user agent, other schemes (file, content, android.resource) through the ContentResolver.
package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultUriDataSource {

    private final Context mContext;
    private final String mUserAgent;

    public DefaultUriDataSource(Context context, String userAgent) {
        mContext = context;
        mUserAgent = userAgent;
    }

    public DefaultUriDataSource(Context context, DefaultBandwidthMeter bandwidthMeter, String userAgent) {
        // The bandwidth meter is ignored here, while in ExoPlayer r1 it is told of each transfer.
        this(context, userAgent);
    }

    public InputStream open(String uriString) throws IOException {
        Uri uri = Uri.parse(uriString);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uriString).openConnection();
            connection.setRequestProperty("User-Agent", mUserAgent);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + uriString);
            }
            return connection.getInputStream();
        }
        InputStream in = mContext.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uriString);
        }
        return in;
    }
}
