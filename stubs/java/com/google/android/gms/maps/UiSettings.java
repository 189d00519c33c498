// Stand-in for the Google Maps Android API class of the same name: the map's control settings,
// kept as set.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mZoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        // Only stored here.
        mZoomControlsEnabled = enabled;
    }
}
