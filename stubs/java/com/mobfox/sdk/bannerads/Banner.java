// Stand-in for the MobFox SDK banner view of the same name: no ad is ever served here, so each load
// ends with onNoFill(this), posted on the main thread.
package com.mobfox.sdk.bannerads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mInventoryHash;
    private BannerListener mListener;
    private boolean mDebug;
    private boolean mSmart;

    public Banner(Context context) {
        super(context);
    }

    public void setInventoryHash(String inventoryHash) {
        mInventoryHash = inventoryHash;
    }

    public void setListener(BannerListener listener) {
        mListener = listener;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void setSmart(boolean smart) {
        mSmart = smart;
    }

    public void load() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                BannerListener listener = mListener;
                if (listener != null) {
                    listener.onNoFill(Banner.this);
                }
            }
        });
    }
}
