/*
 * Shows map places as pins on a Google map and opens the detail screen when an info window is
 * tapped. refreshMapPoints either keeps the items until the map is ready or redraws the pins,
 * records each in mCurrentMarkers and mShownPlaces, tracks their bounds and starts the pin image
 * downloads. onResume requests the map and replays any waiting items once it is ready.
 * imageRetrieved turns each downloaded pin file into a scaled, optionally tinted marker icon. The
 * info window adapter and click listener use the recorded markers to build the detail intent.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBMaps;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Map of the places of a maps section page (or of a search), one pin per place with coordinates,
 * coloured with the place's pin icon once downloaded. The info window opens the place detail.
 */
public class MapListFragment extends SupportMapFragment implements GoogleMap.InfoWindowAdapter, IDataManager.ImageListener {

    private static final String TAG = MapListFragment.class.getSimpleName();

    /**
     * Bounds of the drawn pins, reset before each redraw.
     */
    private float latMin, lgMin, latMax, lgMax;
    private GoogleMap mMap;
    private String mSectionId = "";
    /**
     * Display density used to scale pin images; kept at 1 or more.
     */
    private float screenDensity = 1;
    /**
     * Passed on to the detail screen; -1 until refreshMapPoints is called.
     */
    private int mSubsectionIndex = -1;
    /**
     * Places shown on the map, in list order; the detail screen pages through them.
     */
    private final List<GBMaps> mShownPlaces = new ArrayList<GBMaps>();
    /**
     * Keyed by place id, in drawing order. Used to skip duplicate ids and to find the marker for a
     * downloaded pin.
     */
    private final Map<String, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<String, GBMapMarkerKeeper>();
    /**
     * Places received before the map was ready.
     */
    private List<GBItem> mPendingItems;

    public MapListFragment() {
    }

    public MapListFragment(String sectionId) {
        mSectionId = sectionId;
    }

    @Override
    public void onResume() {
        screenDensity = getResources().getDisplayMetrics().density;
        // A density below 1 truncates to 0 and is replaced by 1: 0.75 becomes 1, while 1.5 stays
        // 1.5.
        screenDensity = ((int) screenDensity) == 0 ? 1 : screenDensity;
        // Runs on every resume. The callback reapplies the map setup and only redraws when items
        // are waiting.
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                if (mMap == null) {
                    GBLog.w(TAG, "Map is null");
                    return;
                }
                if (PermissionsUtils.isLocationPermissionGranted()) {
                    // Enabled only when the location permission is already granted; no permission
                    // is requested here.
                    mMap.setMyLocationEnabled(true);
                }
                // Keeps the controls and the fitted pins out from under the navbar
                mMap.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);
                mMap.setInfoWindowAdapter(MapListFragment.this);
                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        openPlaceDetail(marker);
                    }
                });
                if (mPendingItems != null) {
                    // Cleared before the redraw, so refreshMapPoints, now with a map, does not
                    // store the items again.
                    List<GBItem> items = mPendingItems;
                    mPendingItems = null;
                    refreshMapPoints(items, mSubsectionIndex);
                }
            }
        });
        super.onResume();
    }

    private void openPlaceDetail(Marker marker) {
        GBMapMarkerKeeper keeper = null;
        // Linear search through the drawn markers; a marker that is not among them opens nothing.
        for (GBMapMarkerKeeper markerKeeper : mCurrentMarkers.values()) {
            if (marker.equals(markerKeeper.getMarker())) {
                keeper = markerKeeper;
                break;
            }
        }
        Activity activity = getActivity();
        if (keeper == null || activity == null) {
            return;
        }
        // The detail screen gets the ids of all shown places and the index of the tapped one; for
        // example, the third pin drawn gives index 2.
        ArrayList<String> itemsIds = new ArrayList<String>(mShownPlaces.size());
        for (GBMaps place : mShownPlaces) {
            itemsIds.add(place.getId());
        }
        Intent intent = new Intent(activity, MapsDetailClassicActivity.class);
        intent.putStringArrayListExtra("items", itemsIds);
        intent.putExtra("selectedItem", keeper.getItemPositionInList());
        intent.putExtra("sectionIndex", mSectionId);
        intent.putExtra("subsectionIndex", mSubsectionIndex);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }

    private void setMaxAndMinLatAndLg(float lat, float lg) {
        latMax = Math.max(lat, latMax);
        latMin = Math.min(lat, latMin);
        lgMax = Math.max(lg, lgMax);
        lgMin = Math.min(lg, lgMin);
    }

    /**
     * Draws the places of the given list (non-place items and places at 0,0 are skipped) and
     * fits the camera on them. A null or empty list clears the map.
     */
    public void refreshMapPoints(List<GBItem> items, int subsectionIndex) {
        // Kept even when the map is not ready, so the replay in onResume uses it.
        mSubsectionIndex = subsectionIndex;
        if (mMap == null) {
            // A later call before the map is ready replaces the waiting list.
            mPendingItems = items;
            return;
        }
        mMap.clear();
        mCurrentMarkers.clear();
        mShownPlaces.clear();
        // These values lie outside any drawn coordinate, so the first pin sets all four bounds.
        latMin = 160;
        lgMin = 160;
        latMax = -160;
        lgMax = -160;

        if (items != null) {
            for (GBItem item : items) {
                // A second item with the same id is skipped, so each place gets one pin.
                if (item instanceof GBMaps && mCurrentMarkers.get(item.getId()) == null) {
                    GBMaps place = (GBMaps) item;
                    float lat = place.getLatitude();
                    float lng = place.getLongitude();
                    // A position of 0,0 is read as having no coordinates.
                    if (lat == 0 && lng == 0) {
                        continue;
                    }
                    String pinUrl = Utils.isStringValid(place.getPinIconUrl()) ? place.getPinIconUrl()
                            : Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId);
                    int pinColor = place.getPinIconColor() != 0 ? place.getPinIconColor()
                            : Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId);
                    Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
                            .title(place.getTitle()).snippet(place.getAddress()));
                    // The list position recorded here is the index the place gets in mShownPlaces
                    // on the next line.
                    mCurrentMarkers.put(place.getId(), new GBMapMarkerKeeper(marker, place.getId(), mShownPlaces.size(), pinUrl, pinColor, place));
                    mShownPlaces.add(place);
                    setMaxAndMinLatAndLg(lat, lng);
                    if (Utils.isStringValid(pinUrl)) {
                        // The pin image comes back through imageRetrieved, keyed by place id;
                        // until then the marker keeps the default pin.
                        DataManager.instance().getItemPhoto(place.getId(), pinUrl, this, -1, -1);
                    }
                }
            }
        }

        // With no place drawn, the camera stays where it was.
        if (mShownPlaces.isEmpty()) {
            GBLog.w(TAG, "No places to draw");
            return;
        }

        final int nbPoints = mShownPlaces.size();
        // The southwest corner is the minimum latitude and longitude, and the northeast corner the
        // maximum.
        final LatLngBounds bounds = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));
        // The camera is fitted on the first camera change, once the map has its size
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                // Several places are fitted with 70 px of padding. A single place, whose minimum
                // and maximum are equal, is centred at zoom 15.
                if (nbPoints > 1) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 70));
                } else {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 15));
                }
                // Removed after one use, so later camera moves by the user are not undone.
                mMap.setOnCameraChangeListener(null);
            }
        });
        // A 1 px scroll forces a camera change, which runs the listener above.
        mMap.moveCamera(CameraUpdateFactory.scrollBy(1, 1));
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default frame, which is filled by getInfoContents.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Inflated afresh for each opened info window; the title and snippet are the place title
        // and address set on the marker.
        View view = getActivity().getLayoutInflater().inflate(R.layout.maps_infos_window, null);
        TextView title = (TextView) view.findViewById(R.id.maps_info_title);
        TextView subtitle = (TextView) view.findViewById(R.id.maps_info_subtitle);
        ImageView icon = (ImageView) view.findViewById(R.id.maps_info_icon);
        title.setText(marker.getTitle());
        subtitle.setText(marker.getSnippet());
        subtitle.setVisibility(Utils.isStringValid(marker.getSnippet()) ? View.VISIBLE : View.GONE);
        icon.setColorFilter(0xFF888888);
        return view;
    }

    @Override
    public void imageRetrieved(String itemId, String imagePath) {
        GBMapMarkerKeeper keeper = mCurrentMarkers.get(itemId);
        // The pin may belong to a list already replaced
        if (mMap == null || keeper == null) {
            return;
        }
        try {
            Bitmap pin = BitmapFactory.decodeFile(imagePath);
            // Pins are scaled by density divided by 4.5, never below 1 px; a 180 px image at
            // density 3 becomes 120 px.
            int width = Math.max(1, (int) (pin.getWidth() * screenDensity / 4.5f));
            int height = Math.max(1, (int) (pin.getHeight() * screenDensity / 4.5f));
            Bitmap scaledPin = Bitmap.createScaledBitmap(pin, width, height, true);
            // A colour of 0 keeps the image's own colours; any other colour tints the scaled
            // bitmap.
            Bitmap coloredPin = keeper.getPinIconColor() != 0 ? UiUtils.createColoredBitmap(scaledPin, keeper.getPinIconColor()) : scaledPin;
            keeper.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(coloredPin));
            keeper.getMarker().setAnchor(0.5f, 0.5f);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }
}
