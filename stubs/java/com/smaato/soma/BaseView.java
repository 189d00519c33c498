// Stand-in for the Smaato SDK view of the same name: no ad is ever served here, so each download
// ends with an ERROR banner result (no ad available), posted on the main thread to every ad
// listener.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseView extends RelativeLayout implements AdDownloaderInterface {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AdSettings mAdSettings = new AdSettings();
    private final List<AdListenerInterface> mAdListeners = new CopyOnWriteArrayList<>();
    private BannerStateListener mBannerStateListener;
    private int mAutoReloadFrequency;

    public BaseView(Context context) {
        super(context);
    }

    public AdSettings getAdSettings() {
        return mAdSettings;
    }

    /** Seconds between reloads of a shown banner; none is ever shown here. */
    public void setAutoReloadFrequency(int seconds) {
        mAutoReloadFrequency = seconds;
    }

    @Override
    public void addAdListener(AdListenerInterface listener) {
        mAdListeners.add(listener);
    }

    public void setBannerStateListener(BannerStateListener listener) {
        mBannerStateListener = listener;
    }

    @Override
    public void asyncLoadNewBanner() {
        final ReceivedBannerInterface noAd = new ReceivedBannerInterface() {
            @Override
            public BannerStatus getStatus() {
                return BannerStatus.ERROR;
            }

            @Override
            public String getErrorCode() {
                return "NO_AD_AVAILABLE";
            }

            @Override
            public String getErrorMessage() {
                return "No ad available";
            }
        };
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AdListenerInterface listener : mAdListeners) {
                    listener.onReceiveAd(BaseView.this, noAd);
                }
            }
        });
    }
}
