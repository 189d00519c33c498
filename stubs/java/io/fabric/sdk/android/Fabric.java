// Stand-in for the Fabric SDK class of the same name: keeps the application context and the kits
// it is started with; it sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public final class Fabric {

    private static Fabric sInstance;

    private final Context mContext;
    private final List<Kit> mKits;

    private Fabric(Context context, Kit[] kits) {
        mContext = context;
        // Kits are kept but never started, unlike the real Fabric.
        mKits = Arrays.asList(kits);
    }

    /** The first call sets Fabric up; later calls return the same instance. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric(context.getApplicationContext(), kits);
        }
        return sInstance;
    }
}
