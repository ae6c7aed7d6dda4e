// Stand-in for AMap's reverse-geocode result: the address found, with its region names and nearby POIs.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }

    /** An address of no region names (the service that knows them can't be had) and its POIs. */
    public static class RegeocodeAddress {
        private final List<PoiItem> pois;

        RegeocodeAddress(List<PoiItem> pois) {
            this.pois = pois;
        }

        public String getProvince() {
            return "";
        }

        public String getCity() {
            return "";
        }

        public String getDistrict() {
            return "";
        }

        public List<PoiItem> getPois() {
            return pois;
        }
    }
}
