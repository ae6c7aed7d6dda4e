// Stand-in for AMap's POI search result: the POIs found (none; see PoiSearch).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    public ArrayList<PoiItem> getPois() {
        return new ArrayList<>();
    }
}
