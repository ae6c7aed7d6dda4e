// Stand-in for AMap's point of interest: a point with a title and a snippet; the region fields the service would
// fill are empty (the service can't be had).
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint point;
    private final String title;
    private final String snippet;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getAdCode() {
        return "";
    }

    public String getAdName() {
        return "";
    }

    public String getBusinessArea() {
        return "";
    }

    public String getProvinceCode() {
        return "";
    }

    public String getDirection() {
        return "";
    }
}
