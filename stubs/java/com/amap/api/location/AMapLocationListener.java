// Stand-in for AMap's location callback: receives each fix (or failed fix) of an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
