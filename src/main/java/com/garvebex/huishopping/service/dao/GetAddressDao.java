/*
 * Looks an address up with a blocking GET through HttpUtility and parses the reply into a GeoJson
 * with the inherited Gson. The reply counts only when status is 0 and a result with a location is
 * present; every other outcome, exceptions included, yields null, so call it off the main thread.
 */
package com.garvebex.huishopping.service.dao;

import com.garvebex.huishopping.base.net.HttpMethod;
import com.garvebex.huishopping.base.net.HttpUtility;
import com.garvebex.huishopping.service.bean.lbs.GeoJson;

import java.util.HashMap;

/**
 * Geocodes an address ("省市区" text) into a point.
 */
public class GetAddressDao extends BaseDao {

    /** Synchronous; null when the address is not found or the call fails. */
    public GeoJson coderAdd(String address) {
        HashMap<String, String> map = new HashMap<>();
        map.put("address", address);
        map.put("output", "json");
        try {
            String result = HttpUtility.getInstance().executeNormalTask(HttpMethod.Get, "http://api.deals.example/new.php/Geocoder-geo", map);
            GeoJson json = gson.fromJson(result, GeoJson.class);
            if (json != null && json.getStatus() == 0 && json.getResult() != null && json.getResult().getLocation() != null) {
                return json;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
