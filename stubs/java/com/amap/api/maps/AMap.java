// Stand-in for AMap's map controller (the map is a renderer: nothing is drawn). Its camera is a position that
// moveCamera sets, telling the camera-change listener. With my location enabled it locates once through the location
// client (the device, see AMapLocationClient), reports the fix, or the failed one, to OnMyLocationChangeListener and
// moves its camera to a fix (MyLocationStyle.LOCATION_TYPE_LOCATE, the style the app sets).
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {
    private final AMapLocationClient locator;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f, 0f, 0f);
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraListener;
    private OnMyLocationChangeListener myLocationListener;

    AMap(Context context) {
        locator = new AMapLocationClient(context);
        AMapLocationClientOption once = new AMapLocationClientOption();
        once.isOnceLocation = true;
        locator.setLocationOption(once);
        locator.setLocationListener(this::located);
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) locator.startLocation();
        else locator.stopLocation();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void moveCamera(CameraUpdateFactory.CameraUpdate update) {
        camera = update.position;
        if (cameraListener == null) return;
        cameraListener.onCameraChange(camera);
        cameraListener.onCameraChangeFinish(camera);
    }

    private void located(AMapLocation fix) {
        if (myLocationListener != null) myLocationListener.onMyLocationChange(fix);
        if (fix.getErrorCode() == 0) {
            LatLng at = new LatLng(fix.getLatitude(), fix.getLongitude());
            moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(at, camera.zoom, camera.tilt, camera.bearing)));
        }
    }

    void destroy() {
        locator.onDestroy();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    /** The map's controls; none is drawn. */
    public static class UiSettings {
        public boolean isZoomControlsEnabled = true;
    }
}
