// Stand-in for Fabric (crash-report service): it was served from Fabric's own repository, which is gone,
// and it reports to Fabric's servers. This one only logs the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.d("Fabric", "kit " + kit.getClass().getSimpleName() + " (stand-in, does nothing)");
        }
        if (instance == null) instance = new Fabric();
        return instance;
    }
}
