// Stand-in for AMap's geocoding service, a server that can't be had. A reverse geocode answers from the point it is
// given, later on the main thread as the real one calls back: code 1000 and an address with no region names whose one
// POI is the point itself, titled by its coordinates. The service covers China only; elsewhere (and so for a failed
// fix, which lies at 0,0) it answers the error code 1901 (invalid parameter).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.Collections;
import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        main.post(() -> {
            if (listener == null) return;
            LatLonPoint p = query.point;
            boolean china = p.getLatitude() >= 3 && p.getLatitude() <= 54 && p.getLongitude() >= 73 && p.getLongitude() <= 136;
            if (!china) {
                listener.onRegeocodeSearched(null, 1901);
                return;
            }
            String at = String.format(Locale.US, "%.6f,%.6f", p.getLatitude(), p.getLongitude());
            PoiItem here = new PoiItem("", p, at, "");
            listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeResult.RegeocodeAddress(Collections.singletonList(here))), 1000);
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
