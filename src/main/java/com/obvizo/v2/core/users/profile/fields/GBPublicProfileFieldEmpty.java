/*
 * Public profile row for a field type with no view: it is hidden when built and stays hidden on
 * every refresh.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obvizo.v2.models.GBUser;

/**
 * Public field of a type the app cannot show: it stays hidden.
 */
public class GBPublicProfileFieldEmpty extends GBPublicProfileFieldCommon {

    public GBPublicProfileFieldEmpty(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public GBPublicProfileFieldEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    @Override
    public void refresh(GBUser user) {
        // The row is hidden again whatever the member, so it never shows.
        setVisibility(View.GONE);
    }
}
