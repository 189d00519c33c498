/*
 * Draws one subsection's events as map markers and opens an event's detail screen when its info
 * window is tapped. The map arrives asynchronously in onResume, and until then refreshEventPoints
 * only logs. Each refresh clears the markers, adds one per located event and fits the camera to
 * their bounds. It also requests each pin image, and imageRetrieved later replaces that marker's
 * icon with a scaled, tinted bitmap.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.events.detail.activities.EventDetailMapActivity;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBEvent;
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
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventMapListFragment extends SupportMapFragment implements GoogleMap.InfoWindowAdapter,
        IDataManager.ImageListener {

    private static String TAG = "EventMapListFragment";
    /**
     * The minimums start at 160 and the maximums at -160, so the first point added sets both ends
     * of each range.
     */
    private float latMin = 160, lgMin = 160, latMax = -160, lgMax = -160;
    private GoogleMap mMap;
    private String mSectionId = "";
    private float screenDensity = 1;
    /**
     * The subsection index from the last refresh made while the map was ready; it is passed to the
     * detail screen and is -1 before then.
     */
    private int mSubsectionIndex = -1;
    /**
     * Keyed by event id, so a repeated id in one list gets only one marker; insertion order is
     * kept for the search in updateMarker.
     */
    private Map<String, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<String, GBMapMarkerKeeper>();

    public EventMapListFragment() {
    }

    public EventMapListFragment(String sectionId) {
        mSectionId = sectionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        screenDensity = getResources().getDisplayMetrics().density;
        // A density below 1, such as 0.75, truncates to 0 and is replaced by 1. Any other density,
        // such as 1.5, is kept unchanged.
        screenDensity = ((int) screenDensity) == 0 ? 1 : screenDensity;
        // This runs on every resume, so the padding and click listener are set again each time the
        // map callback fires.
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                mMap = googleMap;
                //===== Création Layout carte ======
                if (mMap != null) {
                    if (PermissionsUtils.isLocationPermissionGranted()) {
                        mMap.setMyLocationEnabled(true);
                    }
                    // The top padding equal to the navbar height keeps map controls and camera
                    // fitting clear of that strip.
                    mMap.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);

                    // ======= Listener de click sur une pin de la carte ======

                    mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                        @Override
                        public void onInfoWindowClick(Marker thisMarker) {

                            if (mCurrentMarkers != null) {
                                // Markers are keyed by event id, so look the keeper up by its marker
                                GBMapMarkerKeeper gbMarker = null;
                                for (GBMapMarkerKeeper keeper : mCurrentMarkers.values()) {
                                    if (thisMarker.equals(keeper.getMarker())) {
                                        gbMarker = keeper;
                                        break;
                                    }
                                }
                                if (gbMarker != null) {
                                    // The banner detail template opens the map detail activity,
                                    // while the classic template and any other value open the
                                    // plain detail activity.
                                    SettingsConstants.TemplateType detailTemplateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
                                    Intent intent;
                                    if (detailTemplateType == SettingsConstants.TemplateType.AGENDA_DETAIL_CLASSIC) {
                                        intent = new Intent(getActivity(), EventDetailActivity.class);
                                    } else if (detailTemplateType == SettingsConstants.TemplateType.AGENDA_DETAIL_BANNER) {
                                        intent = new Intent(getActivity(), EventDetailMapActivity.class);
                                    } else {
                                        intent = new Intent(getActivity(), EventDetailActivity.class);
                                    }
                                    // Detail receives a one-item list, opened at its only item.
                                    ArrayList<GBEvent> gbEventsList = new ArrayList<GBEvent>(1);
                                    gbEventsList.add((GBEvent) gbMarker.getItem());
                                    intent.putParcelableArrayListExtra("items", gbEventsList);
                                    intent.putExtra("subsectionIndex", mSubsectionIndex);
                                    intent.putExtra("selectedItem", 0);
                                    intent.putExtra("sectionIndex", mSectionId);

                                    Activity activity = getActivity();
                                    GBLog.w(TAG, activity.getClass().getName());
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.swipe_in_right_to_left,
                                            R.anim.swipe_out_right_to_left);
                                }
                            }
                        }
                    });
                } else {
                    GBLog.w(TAG, "Map is null");
                }
            }
        });

        super.onResume();
    }

    private void setMaxAndMinLatAndLg(float lat, float lg) {
        latMax = Math.max(lat, latMax);
        latMin = Math.min(lat, latMin);
        lgMax = Math.max(lg, lgMax);
        lgMin = Math.min(lg, lgMin);
    }

    /**
     * Does nothing but log when the map is not ready, and then mSubsectionIndex is not updated
     * either. Otherwise it clears all markers and resets the bounds before drawing the new list.
     */
    public void refreshEventPoints(List<GBEvent> listPlaces, int pos) {
        if (mMap != null) {
            mSubsectionIndex = pos;
            // ===== Reset de l'affichage des markers ====
            mMap.clear();
            mCurrentMarkers.clear();
            latMin = 160;
            lgMin = 160;
            latMax = -160;
            lgMax = -160;

            if (listPlaces != null && listPlaces.size() != 0) {
                final int nbPoints = listPlaces.size();
                // Setting this fragment as the adapter makes getInfoContents build each marker's
                // info window.
                mMap.setInfoWindowAdapter(this);
                // Déclaration variables intermédiaires
                LatLng posMarker;
                float long_pt, lat_pt;
                Marker marker;
                GBEvent item;
                for (int i = 0; i < nbPoints; i++) {
                    item = listPlaces.get(i);
                    long_pt = Float.valueOf(item.getLongitude());
                    lat_pt = Float.valueOf(item.getLatitude());
                    // An event at exactly latitude 0 and longitude 0 is treated as having no
                    // location, so it gets no marker and does not widen the bounds.
                    if (lat_pt != 0 || long_pt != 0) {
                        posMarker = new LatLng(lat_pt, long_pt);
                        if (mCurrentMarkers.get(item.getId()) == null) {
                            marker = mMap.addMarker(new MarkerOptions().position(posMarker).title(item.getTitle()).snippet(item.getAddress()));
                            GBMapMarkerKeeper itemMarker = new GBMapMarkerKeeper(marker, item.getId(), i, item.getPinIconUrl(), item.getPinIconColor(), item);
                            mCurrentMarkers.put(item.getId(), itemMarker);
                            setMaxAndMinLatAndLg(lat_pt, long_pt);
                            // The pin image arrives later through imageRetrieved, which swaps the
                            // default marker icon for the tinted one.
                            DataManager.instance().getItemPhoto(item.getId(), item.getPinIconUrl(), this, -1, -1);
                        }
                    }
                }

                // If every event was skipped, the bounds still hold the sentinels (160 min, -160
                // max), so the camera is left where it was.
                if (mCurrentMarkers.isEmpty()) {
                    GBLog.w(TAG, "No places to draw");
                    return;
                }
                final LatLngBounds latLngBounds = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));

                //Petite animation (un worster) pour pouvoir caler le zoom de la carte selon les pins à l'affichage
                GBLog.d(TAG, "mins: " + String.valueOf(latMin) + " " + String.valueOf(lgMin) + " maxs: " + String.valueOf(latMax) + " " + String.valueOf(lgMax));
                // The fit runs from a listener that fires on the camera change caused by the
                // one-pixel scroll below, then removes itself so it runs once. nbPoints counts the
                // input list, not the markers drawn. So two events with one of them at 0,0 still
                // take the bounds branch, with a box around a single point and 70 px padding,
                // while a single event is zoomed to level 17.
                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition position) {
                        if (nbPoints > 1) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 70));
                        } else {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17));
                        }
                        mMap.setOnCameraChangeListener(null);
                    }
                });
                mMap.moveCamera(CameraUpdateFactory.scrollBy(1, 1));
            } else {
                GBLog.w(TAG, "No places to draw");
            }
        } else {
            GBLog.w(TAG, "Map is null");

        }
    }

    @Override
    public View getInfoWindow(Marker arg0) {
        return null;
    }

    @Override
    public View getInfoContents(Marker arg0) {
        View vw = null;
        vw = getActivity().getLayoutInflater().inflate(R.layout.maps_infos_window, null);

        TextView titleTv = (TextView) vw.findViewById(R.id.maps_info_title);
        TextView subTitleTv = (TextView) vw.findViewById(R.id.maps_info_subtitle);
        ImageView iv = (ImageView) vw.findViewById(R.id.maps_info_icon);

        titleTv.setText(arg0.getTitle());
        subTitleTv.setText(arg0.getSnippet());
        iv.setColorFilter(0xFF888888);

        return vw;
    }

    @Override
    public void imageRetrieved(String itemId, String imagePath) {
        GBLog.i(TAG, "image retrieved: " + imagePath + "    id = " + itemId);
        updateMarker(itemId, imagePath);
    }

    /**
     * Searches the markers in insertion order and stops at the first keeper whose place id equals
     * placeId. If the file cannot be decoded, the null bitmap makes scaling throw, the exception
     * is logged, and the marker keeps its default icon.
     */
    private void updateMarker(String placeId, String path) {
        if (mMap != null && !mCurrentMarkers.isEmpty()) {
            Collection<GBMapMarkerKeeper> markersCollection = mCurrentMarkers.values();
            Iterator<GBMapMarkerKeeper> markerIt = markersCollection.iterator();
            boolean isFound = false;
            GBMapMarkerKeeper currentGBMarker = null;
            while (markerIt.hasNext() && !isFound) {
                currentGBMarker = markerIt.next();
                isFound = placeId.contentEquals(currentGBMarker.getPlaceId());
            }
            if (isFound) {
                try {
                    Bitmap uncoloredPin = BitmapFactory.decodeFile(path);
                    Bitmap coloredPin = UiUtils.createColoredBitmap(createScaledPin(uncoloredPin), currentGBMarker.getPinIconColor());
                    currentGBMarker.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(coloredPin));
                    // The anchor at 0.5, 0.5 centers the icon on the event's position rather than
                    // on the default bottom-center point.
                    currentGBMarker.getMarker().setAnchor(0.5f, 0.5f);
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }
    }


    /**
     * Scales both sides by density over 4.5. For example, a 90 px image becomes 60 px at density 3
     * and 20 px at density 1.
     */
    private Bitmap createScaledPin(Bitmap bitmap) {
        int newWidth = (int) (bitmap.getWidth() * screenDensity / 4.5f);
        int newHeight = (int) (bitmap.getHeight() * screenDensity / 4.5f);

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

}
