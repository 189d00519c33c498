/*
 * Shows a section's configured points of interest as markers on a Google Map, inside a padded and
 * bordered container whose colours come from the section settings. onCreateView builds the frame
 * and adds the nested MapFragment through the child fragment manager. Once its map is ready, the
 * nested fragment reads the points, adds the markers and fits the camera to them. The outer
 * fragment also listens to a sliding pane and swaps a progress bar for the map container while the
 * pane moves or stays open.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.activities.LittleSwipeActivity;
import com.obvizo.v2.core.roots.activities.SwipeActivity;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A fragment that allows you to view one or many point of intererest on a Google Map.
 * Uses the getters as follow:
 *     <li>Settings.getGbsettingsSectionsPointsLatitude</li>
 *     <li>Settings.getGbsettingsSectionsPointsLongitude</li>
 *     <li>Settings.getGbsettingsSectionsPointsLocation</li>
 *     <li>Settings.getGbsettingsSectionsPointsAddress</li>
 */

public class MapSingle extends SimpleNavbarFragment implements SlidingPaneLayout.PanelSlideListener {
    private static final String TAG = MapSingle.class.getSimpleName();

    /**
     * Shown in place of the map container while a swipe or pane animation is running or the pane
     * is open.
     */
    private ProgressBar mapProgress;
    /**
     * Holds the nested map fragment and carries the section's list background colour, so showing
     * or hiding it shows or hides the map.
     */
    private RelativeLayout borderContainer;

    public MapSingle(){
        super();
    }

    // The super constructor that takes the section ID as parameter
    public MapSingle(String sectionID){
        super(sectionID, -1);
    }


    /**
     * Inflates the view and set it up :
     *      inflate all the views
     *      inits the padding
     *      add the map fragment to the border container
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the navbar and content view; everything below pads and fills that
        // content view.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        int marginLeftSectionsPadding = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The top padding adds the navbar height to the section's top margin so the map starts
        // below the navbar.
        int marginTopSectionsPadding = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + getResources().getDimensionPixelOffset(R.dimen.navbar_height);
        int marginRightSectionsPadding = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottomSectionsPadding = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        getContentView().setPadding(marginLeftSectionsPadding, marginTopSectionsPadding, marginRightSectionsPadding, marginBottomSectionsPadding);

        //INITIALIZING THE MAP FRAGMENT
        inflater.inflate(R.layout.map_fragment, this.getContentView());

        //PROGRESS AND BORDER CONTAINER
        mapProgress = (ProgressBar) v.findViewById(R.id.map_progress);
        // This lookup has to come after inflating map_fragment into the content view, because the
        // container comes from that layout.
        borderContainer  = (RelativeLayout) v.findViewById(R.id.border_container);
        borderContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));

        // create the map fragment.
        addMap(borderContainer);

        //BORDER CELL
        final int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);

        (v.findViewById(R.id.cell_border_top)).setBackgroundColor(borderColor);
        (v.findViewById(R.id.cell_border_left)).setBackgroundColor(borderColor);
        (v.findViewById(R.id.cell_border_right)).setBackgroundColor(borderColor);
        (v.findViewById(R.id.cell_border_bottom)).setBackgroundColor(borderColor);

        // In the two swipe activity types, only the progress bar is made visible here, and the
        // container keeps its layout visibility until the pane callbacks change it. In any other
        // host the map shows at once.
        if(getActivity() instanceof SwipeActivity){
            mapProgress.setVisibility(View.VISIBLE);
        } else if(getActivity() instanceof LittleSwipeActivity) {
            mapProgress.setVisibility(View.VISIBLE);
        } else {
            mapProgress.setVisibility(View.INVISIBLE);
            borderContainer.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * Instantiates the map fragment and add it to the view
     */
    private void addMap(RelativeLayout borderContainer) {
        // The transaction below needs a container id, so the container gets this fragment's hash
        // code as its id. That ties the id and the tag to this instance.
        borderContainer.setId(hashCode());

        // The section id is written straight into the nested fragment's private field, since the
        // default constructor carries none. It must be set before the fragment resumes and reads
        // the points.
        final MapFragment mapFragment = new MapFragment();
        mapFragment.mSectionId = mSectionId;

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(borderContainer.getId(), mapFragment, "map"+hashCode());
        transaction.commit();
    }

    /**
     * Static nested map fragment. Its bounds fields start inverted (min above max) so the first
     * point sets all four to its own coordinates.
     */
    public static class MapFragment extends SupportMapFragment {

        private String mSectionId;
        private GoogleMap mMap;
        /**
         * Starts at the highest latitude so any real point lowers it; the other three bounds start
         * at the opposite extreme in the same way.
         */
        private float latMin = 90;
        private float lgMin = 180;
        private float latMax = -90;
        private float lgMax = -180;


        /**
         *
         * Populates the map by adding locations and displays it on the view
         */
        @Override
        public void onResume() {

            // Map setup runs in the ready callback rather than directly, and it is requested again
            // each time the fragment resumes.
            getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;

                    if (mMap != null) {

                        // With a count of zero or less, no markers, click handler or camera move
                        // are set up.
                        final int nbPoints = Settings.getGbsettingsSectionsPointsCount(mSectionId);

                        if (nbPoints>0) {
                            float pointLg;
                            float pointLat;
                            String location;
                            String address;

                            for (int i = 0; i < nbPoints; i++) {
                                pointLg = Settings.getGbsettingsSectionsPointsLongitude(mSectionId, i);
                                pointLat = Settings.getGbsettingsSectionsPointsLatitude(mSectionId, i);
                                location = Settings.getGbsettingsSectionsPointsLocation(mSectionId, i);
                                address = Settings.getGbsettingsSectionsPointsAddress(mSectionId, i);

                                LatLng pos = new LatLng(pointLat, pointLg);
                                // Each marker takes the point's location text as title and its
                                // address as snippet, and its info window is opened as soon as it
                                // is added.
                                mMap.addMarker(new MarkerOptions()
                                        .position(pos)
                                        .title(location)
                                        .snippet(address))
                                .showInfoWindow();

                                // Widens the running bounds. For example, points (48.8, 2.3) and
                                // (45.7, 4.8) give latitudes 45.7 to 48.8 and longitudes 2.3 to
                                // 4.8.
                                setMaxAndMinLatAndLg(pointLat, pointLg);
                            }

                            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
                                @Override
                                public void onInfoWindowClick(Marker marker) {
                                    // The tapped marker's coordinates go into a maps URL as the
                                    // destination and open through a view intent; startActivity
                                    // throws if no activity handles it.
                                    final String intent = "http://maps.google.com/maps?daddr=" + marker.getPosition().latitude + "," + marker.getPosition().longitude;
                                    Intent in = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(intent));
                                    startActivity(in);
                                }
                            });

                            // Southwest corner from the minimums and northeast corner from the
                            // maximums. At least one point has been read, so each minimum is no
                            // greater than its maximum.
                            final LatLngBounds latLngBounds = new LatLngBounds
                                    (new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));

                            GBLog.d(TAG,
                                    "mins: " + String.valueOf(latMin) + " " + String.valueOf(lgMin)
                                            + " maxs: " + String.valueOf(latMax) + " " + String.valueOf(lgMax)
                            );

                            // The camera is moved on the first camera change, not here. By then
                            // the map view has a size, which a bounds update with no explicit size
                            // requires.
                            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                                @Override
                                public void onCameraChange(CameraPosition arg0) {

                                    // Several points are fitted inside the bounds with 70 pixels
                                    // of padding. A single point is zoomed to at level 17, using
                                    // the max fields because after one point they equal that
                                    // point.
                                    if (nbPoints > 1) {
                                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 70));
                                    } else {
                                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17.F));
                                    }
                                    // Removing the listener makes this initial fit happen once, so
                                    // later user pans and zooms are not undone.
                                    mMap.setOnCameraChangeListener(null);
                                }
                            });
                        }

                    } else {
                        GBLog.w(TAG, "Map is null");
                    }

                }
            });
            // The parent's onResume runs after the async request is queued; the map callback
            // itself arrives later.
            super.onResume();

        }

        /**
         * Updates the four running bounds with one point. Each bound only moves outward, so
         * calling it for every point yields the enclosing box.
         */
        private void setMaxAndMinLatAndLg(float lat, float lg) {
            latMax = Math.max(lat, latMax);
            latMin = Math.min(lat, latMin);
            lgMax = Math.max(lg, lgMax);
            lgMin = Math.min(lg, lgMin);
        }
    }

    /**
     * Hides the map and shows the progress bar whatever the argument is.
     */
    public void onSwipeAnimationStart(boolean animationopened) {
        mapProgress.setVisibility(View.VISIBLE);
        borderContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * An open pane keeps the map hidden behind the progress bar; a closed pane brings the map
     * back.
     */
    public void onSwipeAnimationEnd(boolean animationopened) {
        mapProgress.setVisibility(animationopened ? View.VISIBLE : View.INVISIBLE);
        borderContainer.setVisibility(animationopened ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onPanelClosed(View panel) {
        onSwipeAnimationEnd(false);
    }

    @Override
    public void onPanelOpened(View panel) {
        onSwipeAnimationEnd(true);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Every slide step hides the map, so it stays hidden until the pane settles open or
        // closed.
        onSwipeAnimationStart(false);
    }
}
