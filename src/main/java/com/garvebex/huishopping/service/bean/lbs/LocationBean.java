/*
 * Latitude and longitude as doubles; the class has getters only.
 */
package com.garvebex.huishopping.service.bean.lbs;

/**
 * A geocoded point.
 */
public class LocationBean {

    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
