// Stand-in for AMap's marker icons: the map draws no marker, so a descriptor holds nothing.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }

    public static class BitmapDescriptor {
    }
}
