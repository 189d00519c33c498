package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that reports its height, with its id, each time its size changes.
 */
public class MeasurableTextView extends TextView {

    public interface OnMesureListener {
        void onMesuredHeight(int newHeight, int viewId);
    }

    private OnMesureListener mListener;

    public MeasurableTextView(Context context) {
        super(context);
    }

    public MeasurableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasurableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnMesureListener(OnMesureListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only height changes are reported. A change of width alone is not.
        if (mListener != null && h != oldh) {
            // Posted so that the listener may change other views' layout outside this layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read again when the post runs, so one cleared meanwhile is
                    // not called. h is the height captured at the change.
                    if (mListener != null) {
                        mListener.onMesuredHeight(h, getId());
                    }
                }
            });
        }
    }
}
