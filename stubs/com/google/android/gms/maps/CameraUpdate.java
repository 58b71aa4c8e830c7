// Stand-in for Google Maps (play-services-maps), not served here: no tiles and no rendering of
// its own; the map keeps its markers and camera so the screens can run.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
