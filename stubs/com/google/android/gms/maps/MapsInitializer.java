// Stand-in for Google Play services' MapsInitializer: the real one needs the Play services app on a
// device. The stand-in maps need no set-up, so this answers success (0).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
