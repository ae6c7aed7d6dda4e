// Stand-in for AMap's location result: an android.location.Location copied from the device's fix; a failed fix
// (none) lies at 0,0 with error code 13. The address fields are empty: the address service can't be had.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;

    AMapLocation(Location fix) {
        super(fix == null ? "lbs" : fix.getProvider());
        if (fix != null) set(fix);
        errorCode = fix == null ? 13 : 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getAoiName() {
        return "";
    }
}
