/*
 * Forwards page console messages to GBLog at debug level and shows a web page's full-screen custom
 * view by adding it straight onto the activity's decor view. onShowCustomView records the view,
 * its callback, the decor view and the earlier system UI flags. onHideCustomView undoes each of
 * these and clears the fields, so shows and hides alternate and at most one custom view is held.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * WebChromeClient of the content web views: logs the page console and shows HTML5 videos in
 * full screen over the activity.
 */
public class CustomWebChromeClient extends WebChromeClient {

    private static final String TAG = CustomWebChromeClient.class.getSimpleName();

    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;
    private ViewGroup mDecorView;
    private int mPreviousSystemUiVisibility;

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        GBLog.d(TAG, consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
        // Returning true marks the message as handled, so the WebView does not log it again.
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        Activity activity = findActivity(view.getContext());
        // Only one full-screen view at a time, and only over an activity
        if (mCustomView != null || activity == null) {
            // A refused view is reported as hidden at once, so the WebView does not wait for it.
            callback.onCustomViewHidden();
            return;
        }

        mCustomView = view;
        mCustomViewCallback = callback;
        mDecorView = (ViewGroup) activity.getWindow().getDecorView();
        // Saved so that hiding restores exactly the flags that were in place before.
        mPreviousSystemUiVisibility = mDecorView.getSystemUiVisibility();

        view.setBackgroundColor(Color.BLACK);
        // Match-parent layout params make the video cover the whole window above the activity
        // content.
        mDecorView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onHideCustomView() {
        // A hide without a matching show, or after a refused one, does nothing.
        if (mCustomView == null) {
            return;
        }
        mDecorView.removeView(mCustomView);
        mDecorView.setSystemUiVisibility(mPreviousSystemUiVisibility);
        mCustomViewCallback.onCustomViewHidden();

        mCustomView = null;
        mCustomViewCallback = null;
        mDecorView = null;
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrappers until an Activity appears; the chain ends at the first context
        // that is not a wrapper, giving null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
