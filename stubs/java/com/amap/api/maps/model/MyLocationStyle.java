// Stand-in for AMap's "my location" style: the map stand-in always locates once and centres on the fix
// (LOCATION_TYPE_LOCATE, the type the app sets), so the style's settings change nothing.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle interval(long interval) {
        return this;
    }
}
