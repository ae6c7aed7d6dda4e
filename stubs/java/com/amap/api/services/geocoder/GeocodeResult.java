// Stand-in for AMap's forward-geocode result: the app asks for none, so none is ever made.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
