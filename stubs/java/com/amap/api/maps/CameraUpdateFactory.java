// Stand-in for AMap's camera updates: an update is the camera position to move to.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }

    public static class CameraUpdate {
        final CameraPosition position;

        CameraUpdate(CameraPosition position) {
            this.position = position;
        }
    }
}
