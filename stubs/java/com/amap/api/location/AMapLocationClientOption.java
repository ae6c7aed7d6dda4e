// Stand-in for AMap's location options: the settings the app makes; the client reads isOnceLocation and interval
// (AMap's defaults: repeated fixes every 2 s), the others only stand for the device's own choices.
package com.amap.api.location;

public class AMapLocationClientOption {
    public AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    public boolean isGpsFirst;
    public long httpTimeOut = 30000;
    public long interval = 2000;
    public boolean isNeedAddress = true;
    public boolean isOnceLocation;
    public boolean isOnceLocationLatest;
    public boolean isSensorEnable;
    public boolean isWifiScan = true;
    public boolean isLocationCacheEnable = true;

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
    }

    public enum AMapLocationMode { Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP }
}
