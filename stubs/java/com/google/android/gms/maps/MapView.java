// Stand-in for the Google Maps Android API view of the same name: a plain view that holds a
// GoogleMap stand-in and draws its markers as dots around the camera target (no map tiles).
// Tapping a dot opens the marker's info window.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private static final float MARKER_RADIUS_DP = 6f;
    private static final float TOUCH_SLOP_DP = 24f;

    private final GoogleMap mMap;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mCreated;
    private View mInfoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new GoogleMap(this);
        mMarkerPaint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        setWillNotDraw(false);
        setClickable(true);
    }

    /** The map becomes available: callbacks asked for before now are answered. */
    public void onCreate(Bundle savedInstanceState) {
        mCreated = true;
        for (OnMapReadyCallback callback : mPendingCallbacks) {
            deliver(callback);
        }
        mPendingCallbacks.clear();
    }

    public void onResume() {
        invalidate();
    }

    /** Drops the markers, the info window and any unanswered callback. */
    public void onDestroy() {
        mCreated = false;
        mPendingCallbacks.clear();
        mMap.clear();
    }

    public void onLowMemory() {
        // no tiles or images are cached here, so there is nothing to free
    }

    /** Answers on the main thread with this view's map, once onCreate has been called. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mCreated) {
            deliver(callback);
        } else {
            mPendingCallbacks.add(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }

    float getTileSize() {
        return 256f * getResources().getDisplayMetrics().density;
    }

    void setInfoWindow(View window) {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
        }
        mInfoWindow = window;
        if (window != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            params.topMargin = mMap.mPadding[1];
            addView(window, params);
        }
    }

    /** Screen position of a point for the current camera, in this view's pixels. */
    private float[] toScreen(LatLng point) {
        CameraPosition camera = mMap.getCameraPosition();
        double scale = getTileSize() * Math.pow(2.0, camera.zoom);
        double dx = CameraUpdate.worldX(point.longitude) - CameraUpdate.worldX(camera.target.longitude);
        // the shorter way round the world
        dx -= Math.floor(dx + 0.5);
        double dy = CameraUpdate.worldY(point.latitude) - CameraUpdate.worldY(camera.target.latitude);
        int[] padding = mMap.mPadding;
        float centerX = padding[0] + (getWidth() - padding[0] - padding[2]) / 2f;
        float centerY = padding[1] + (getHeight() - padding[1] - padding[3]) / 2f;
        // Tilt and bearing are ignored.
        return new float[] {(float) (centerX + dx * scale), (float) (centerY + dy * scale)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = MARKER_RADIUS_DP * getResources().getDisplayMetrics().density;
        for (Marker marker : mMap.mMarkers) {
            if (marker.getPosition() != null) {
                float[] p = toScreen(marker.getPosition());
                // Icon and anchor are ignored: the dot is centred on the position, where the SDK
                // places the icon by its anchor.
                canvas.drawCircle(p[0], p[1], radius, mMarkerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Marker nearest = null;
            float best = TOUCH_SLOP_DP * getResources().getDisplayMetrics().density;
            for (Marker marker : mMap.mMarkers) {
                if (marker.getPosition() != null) {
                    float[] p = toScreen(marker.getPosition());
                    float distance = (float) Math.hypot(p[0] - event.getX(), p[1] - event.getY());
                    if (distance <= best) {
                        best = distance;
                        nearest = marker;
                    }
                }
            }
            if (nearest != null) {
                // The camera stays put here; by default the SDK also centres it on the tapped
                // marker.
                mMap.showInfoWindow(nearest);
            } else {
                setInfoWindow(null);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
