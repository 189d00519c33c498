// Stand-in for the Google Maps Android API class of the same name: a camera move, applied with
// Web Mercator arithmetic (a world of 256 dp at zoom 0, doubling at each zoom level).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private static final int TO_TARGET = 0;
    private static final int TO_BOUNDS = 1;
    private static final int BY_PIXELS = 2;

    private final int mKind;
    private LatLng mTarget;
    private float mZoom;
    private LatLngBounds mBounds;
    private int mPadding;
    private float mDx;
    private float mDy;

    private CameraUpdate(int kind) {
        mKind = kind;
    }

    static CameraUpdate toTarget(LatLng target, float zoom) {
        CameraUpdate update = new CameraUpdate(TO_TARGET);
        update.mTarget = target;
        update.mZoom = zoom;
        return update;
    }

    static CameraUpdate toBounds(LatLngBounds bounds, int padding) {
        CameraUpdate update = new CameraUpdate(TO_BOUNDS);
        update.mBounds = bounds;
        update.mPadding = padding;
        return update;
    }

    static CameraUpdate byPixels(float dx, float dy) {
        CameraUpdate update = new CameraUpdate(BY_PIXELS);
        update.mDx = dx;
        update.mDy = dy;
        return update;
    }

    /**
     * Returns the camera after this move, for a viewport of the given size in pixels and a world
     * tile of tileSize pixels at zoom 0.
     */
    CameraPosition apply(CameraPosition current, int width, int height, float tileSize) {
        switch (mKind) {
            case TO_TARGET:
                return new CameraPosition(mTarget, clampZoom(mZoom), current.tilt, current.bearing);
            case TO_BOUNDS: {
                double x1 = worldX(mBounds.southwest.longitude);
                double x2 = worldX(mBounds.northeast.longitude);
                if (x2 < x1) {
                    // the bounds cross the 180th meridian
                    x2 += 1.0;
                }
                double y1 = worldY(mBounds.northeast.latitude);
                double y2 = worldY(mBounds.southwest.latitude);
                LatLng center = fromWorld((x1 + x2) / 2.0, (y1 + y2) / 2.0);
                // A map of zero size gets a width of 1 here, while the SDK throws
                // IllegalStateException.
                double availableWidth = Math.max(1, width - 2 * mPadding);
                double availableHeight = Math.max(1, height - 2 * mPadding);
                double scaleX = (x2 - x1) > 0 ? availableWidth / ((x2 - x1) * tileSize) : Double.MAX_VALUE;
                double scaleY = (y2 - y1) > 0 ? availableHeight / ((y2 - y1) * tileSize) : Double.MAX_VALUE;
                float zoom = (float) (Math.log(Math.min(scaleX, scaleY)) / Math.log(2.0));
                return new CameraPosition(center, clampZoom(zoom), 0f, 0f);
            }
            default: {
                double scale = tileSize * Math.pow(2.0, current.zoom);
                double x = worldX(current.target.longitude) + mDx / scale;
                double y = worldY(current.target.latitude) + mDy / scale;
                return new CameraPosition(fromWorld(x, Math.max(0.0, Math.min(1.0, y))), current.zoom,
                        current.tilt, current.bearing);
            }
        }
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Longitude to the world's x in [0, 1). */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to the world's y in [0, 1], 0 at the north. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        double n = Math.PI * (1.0 - 2.0 * y);
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, x * 360.0 - 180.0);
    }
}
