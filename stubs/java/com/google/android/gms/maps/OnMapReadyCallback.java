// Stand-in for the Google Maps Android API interface of the same name: receives the GoogleMap once
// its view is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
