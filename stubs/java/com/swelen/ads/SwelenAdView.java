// Stand-in for the Swelen SDK view of the same name: the view requests its ad as soon as it is
// made; no ad is ever served here, so the listener set by then gets onAdError with a no-ad code,
// posted on the main thread.
package com.swelen.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class SwelenAdView extends FrameLayout {

    private static final int ERROR_NO_AD = 1;

    private final String mSlotId;
    private SwelenAdListener mAdListener;
    private boolean mAutoRefresh;

    public SwelenAdView(Context context, String slotId) {
        super(context);
        mSlotId = slotId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SwelenAdListener listener = mAdListener;
                if (listener != null) {
                    listener.onAdError(SwelenAdView.this, ERROR_NO_AD);
                }
            }
        });
    }

    public void setAdListener(SwelenAdListener listener) {
        mAdListener = listener;
    }

    /** Refreshing only renews a shown ad, and none is ever shown here. */
    public void setAutoRefresh(boolean autoRefresh) {
        mAutoRefresh = autoRefresh;
    }
}
