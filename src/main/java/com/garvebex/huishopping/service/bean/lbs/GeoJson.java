/*
 * Read-only geocoding reply. Check status before calling getResult().getLocation(), because result
 * stays null when the reply never sets it.
 */
package com.garvebex.huishopping.service.bean.lbs;

/**
 * Geocoding reply: status 0 and the result's location when the address is found.
 */
public class GeoJson {

    private int status;
    private Result result;

    public int getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private LocationBean location;

        public LocationBean getLocation() {
            return location;
        }
    }
}
