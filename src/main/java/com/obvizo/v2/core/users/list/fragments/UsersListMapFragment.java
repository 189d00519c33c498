/*
 * Shows a list of users as markers on a Google map and opens a swipeable public-profile screen
 * when a marker's info window is tapped. onResume fetches the map asynchronously, stores it in
 * mMap and installs the tap listener, so refreshMapPoints only draws once that callback has run.
 * refreshMapPoints redraws the markers, grows the bounding box, frames the camera and asks
 * DataManager for each user's photo. The photo arrives through imageRetrieved and replaces that
 * marker's icon with a round, scaled picture. mCurrentMarkers links every drawn marker to its user
 * for both the tap and the photo paths.
 */
package com.obvizo.v2.core.users.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.maps.list.fragments.MapListFragment;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBUser;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//Google maps
public class UsersListMapFragment extends SupportMapFragment implements IDataManager.ImageListener, GoogleMap.InfoWindowAdapter {

    private static String TAG = MapListFragment.class.getSimpleName();

    /**
     * Pixel size read once, when the class loads; every photo pin is scaled to a square of this
     * side.
     */
    private static final int ICON_SIZE = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.user_map_icon_size);

    private GoogleMap mMap;
    /**
     * The bounds start inverted, with minimum 180 and maximum -180, so the first point sets both
     * ends; refreshMapPoints resets them before each redraw.
     */
    private float latMin = 180.0f;
    private float lgMin = 180.0f;
    private float latMax = -180.0f;
    private float lgMax = -180.0f;
    private float screenDensity = 1f;


    /**
     * Insertion order is kept, so the list sent on a tap follows the order in which the markers
     * were added.
     */
    private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<Marker, GBMapMarkerKeeper>();

    private String mSectionId;


    public UsersListMapFragment() {
        super();
    }

    /**
     * The section id also goes into the arguments under "sectionId", where onCreate reads it back.
     */
    public UsersListMapFragment(final String sectionId) {
        super();
        mSectionId = sectionId;
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system re-creates finds its section in the arguments.
        if (getArguments() != null) {
            mSectionId = getArguments().getString("sectionId");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = super.onCreateView(inflater, container, savedInstanceState);
        return root;
    }

    @Override
    public void onResume() {
        screenDensity = getResources().getDisplayMetrics().density;
        // A density whose integer part is zero falls back to 1, for example 0.75 casts to 0 and
        // becomes 1.
        screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;
        // Runs on every resume, so the tap listener is set again each time the fragment returns.
        getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                if (mMap != null) {
                    // The my-location layer is turned on only when location permission is granted.
                    if (PermissionsUtils.isLocationPermissionGranted())
                        mMap.setMyLocationEnabled(true);

                    mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {

                            if (mCurrentMarkers != null) {
                                GBMapMarkerKeeper item = mCurrentMarkers.get(marker);

                                if (item != null) {
                                    // Collects every user now on the map and finds the tapped
                                    // one's position; with three markers and the second tapped,
                                    // selectedItem is 1.
                                    int i = 0;

                                    final Intent intent = new Intent(getActivity(), ProfilPublicDetailActivity.class);

                                    final int markersSize = mCurrentMarkers.size();
                                    final ArrayList<GBUser> markersList = new ArrayList<GBUser>(markersSize);

                                    int selectedItem = 0;
                                    for (Map.Entry<Marker, GBMapMarkerKeeper> value : mCurrentMarkers.entrySet()) {
                                        GBMapMarkerKeeper keeper = value.getValue();
                                        markersList.add((GBUser) keeper.getItem());

                                        // Keepers are matched by identity, which works because the
                                        // tapped keeper came from this same map.
                                        if (item == value.getValue())
                                            selectedItem = i;
                                        i++;
                                    }

                                    intent.putParcelableArrayListExtra("items", markersList);
                                    intent.putExtra("selectedItem", selectedItem);
                                    // The section id travels under the key "sectionIndex", not
                                    // "sectionId".
                                    intent.putExtra("sectionIndex", mSectionId);

                                    final Activity ctx = getActivity();
                                    GBLog.w(TAG, ctx.getClass().getName());
                                    ctx.startActivity(intent);
                                    ctx.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                                }
                            }
                        }
                    });
                }
                else {
                    GBLog.w(TAG, "Map is null");
                }
            }
        });

        super.onResume();
    }

    private void setMaxAndMinLatAndLg(float latitude, float longitude) {
        latMax = Math.max(latitude, latMax);
        latMin = Math.min(latitude, latMin);
        lgMax = Math.max(longitude, lgMax);
        lgMin = Math.min(longitude, lgMin);
    }

    /**
     * Draw default points on map
     *
     * @param items
     */
    public void refreshMapPoints(final List<GBItem> items) {
        GBLog.d(TAG, "refreshing map");
        if (mMap != null) {
            // The old markers, their keepers and the bounds are all dropped before redrawing, so
            // nothing carries over between calls.
            mMap.clear();

            mCurrentMarkers.clear();
            latMin = 180f;
            lgMin = 180f;
            latMax = -180f;
            lgMax = -180f;

            // An empty or null list leaves the map blank.
            if (items == null || items.size() == 0) {
                GBLog.w(TAG, "No places to draw");
                return;
            }

            final int nbPoints = items.size();
            // Makes getInfoContents below build the content of each info window.
            mMap.setInfoWindowAdapter(this);
            for (int i = 0; i < nbPoints; i++) {
                final GBUser item = (GBUser) items.get(i);

                float longitude = item.getLongitude();
                float latitude = item.getLatitude();
                // A zero latitude or longitude counts as having no position, and that user gets no
                // marker.
                if (longitude == 0f || latitude == 0f)
                    continue;

                final LatLng pos = new LatLng(latitude, longitude);

                final Marker pinPoint =
                        mMap.addMarker(new MarkerOptions().position(pos).title(item.getDisplayName()).snippet(item.getDescription()));

                // The keeper stores the marker, the user's id, its list index, its photo URL and
                // the item, for use by the tap and photo lookups.
                GBMapMarkerKeeper keeper =
                        new GBMapMarkerKeeper(pinPoint, item.getId(), i, item.getUrlPhoto(), 0, items.get(i));

                mCurrentMarkers.put(pinPoint, keeper);
                setMaxAndMinLatAndLg(latitude, longitude);

                // Asynchronous; the photo comes back through imageRetrieved, keyed by this user
                // id.
                DataManager.instance().getItemPhoto(item.getId(), item.getUrlPhoto(), this, -1, -1);
            }

            // Reached when every user lacked coordinates; the camera is then left where it is.
            if (mCurrentMarkers.isEmpty())
                return;

            // Southwest corner is (latMin, lgMin) and northeast is (latMax, lgMax).
            final LatLngBounds latLngBounds = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));

            GBLog.d(TAG,
                    "mins: " + String.valueOf(latMin) + " " + String.valueOf(lgMin) + " maxs: " + String.valueOf(latMax) + " "
                            + String.valueOf(lgMax));

            // Pan to see all markers in view.
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                // Runs on the first camera change, which the one-pixel scroll below triggers.
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                    // nbPoints is the size of the item list, counting users skipped for missing
                    // coordinates.
                    if (nbPoints > 1) {
                        // Fits every marker, keeping 70 pixels of padding at the edges.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 70));
                    }
                    else {

                        // With one point, latMax and lgMax hold that point's coordinates, so the
                        // camera centres on it at street-level zoom 17.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17.0f));
                    }

                    // Remove listener to prevent position reset on camera move.
                    mMap.setOnCameraChangeListener(null);
                }

            });

            // Nudges the camera by one pixel so that the listener above fires and applies the
            // framing.
            mMap.moveCamera(CameraUpdateFactory.scrollBy(1, 1));
        }
        else {
            GBLog.w(TAG, "Map is null");
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        // A new view is inflated for each window; it shows the marker's title beside an icon
        // tinted grey.
        View v = getActivity().getLayoutInflater().inflate(R.layout.user_map_infos_window, null);

        TextView title = (TextView) v.findViewById(R.id.maps_info_title);
        ImageView span = (ImageView) v.findViewById(R.id.maps_info_icon);

        title.setText(marker.getTitle());
        final int grey = Color.GRAY;
        span.setColorFilter(grey);

        return v;

    }

    @Override
    public void imageRetrieved(String itemId, String filename) {
        GBLog.i(TAG, "image retrieved: " + filename);
        updateMarker(itemId, filename);

    }

    private void updateMarker(String itemId, String filename) {
        if (mMap != null && !mCurrentMarkers.isEmpty()) {
            GBMapMarkerKeeper markerK = null;

            Iterator<GBMapMarkerKeeper> markerFinder = mCurrentMarkers.values().iterator();
            boolean found = false;
            // Linear search that stops at the first keeper whose getPlaceId equals itemId, so only
            // one marker is updated per call.
            while (markerFinder.hasNext() && !found) {
                markerK = markerFinder.next();
                String iid = markerK.getPlaceId();
                if (itemId.contentEquals(iid)) {
                    found = true;
                }
            }
            if (found) {
                try {
                    // Decodes the file, crops it to a circle, scales it to ICON_SIZE and anchors
                    // it at its centre, so the photo sits over the position instead of above it
                    // like a pin.
                    final Bitmap pic = BitmapFactory.decodeFile(filename);
                    Bitmap roundPin = UiUtils.getCircleBitmap(pic);
                    roundPin = createScaledPin(roundPin);
                    markerK.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(roundPin));
                    markerK.getMarker().setAnchor(0.5f, 0.5f);

                }
                catch (Exception e) {
                    // A failed decode or scale is logged, and the marker keeps its default icon.
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }

        }
    }

    /**
     * Scales to an ICON_SIZE square with filtering, whatever the source's aspect ratio.
     */
    private Bitmap createScaledPin(Bitmap resource) {

        int newHeight = ICON_SIZE;
        int newWidth = ICON_SIZE;

        Bitmap temp = Bitmap.createScaledBitmap(resource, newWidth, newHeight, true);

        return temp;
    }

}
