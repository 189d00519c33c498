// Stand-in for the ExoPlayer r1 class of the same name: loads and parses a manifest (here an HLS
// playlist) on a worker thread and answers on the given looper.
package com.google.android.exoplayer.util;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.io.IOException;
import java.io.InputStream;

public class ManifestFetcher<T> {

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }

    /** Reads a manifest from the stream opened for connectionUrl. */
    public interface Parser<T> {
        T parse(String connectionUrl, InputStream inputStream) throws IOException;
    }

    private final String mManifestUrl;
    private final DefaultUriDataSource mDataSource;
    private final Parser<T> mParser;

    public ManifestFetcher(String manifestUrl, DefaultUriDataSource dataSource, Parser<T> parser) {
        mManifestUrl = manifestUrl;
        mDataSource = dataSource;
        mParser = parser;
    }

    public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
        final Handler handler = new Handler(callbackLooper);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = mDataSource.open(mManifestUrl)) {
                    final T manifest = mParser.parse(mManifestUrl, in);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifest(manifest);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifestError(e);
                        }
                    });
                }
            }
        }, "ManifestFetcher").start();
    }
}
