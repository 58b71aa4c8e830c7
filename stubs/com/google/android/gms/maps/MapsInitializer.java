// Stand-in for Google Maps (play-services-maps), not served here: no tiles and no rendering of
// its own; the map keeps its markers and camera so the screens can run.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    /** Nothing to set up; 0 is success. */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
