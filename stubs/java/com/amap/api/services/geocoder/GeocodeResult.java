// Stand-in for AMap's geocoding result; only named as a callback parameter type (AMap's servers can't be reached).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
