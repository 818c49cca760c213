/*
 * Top of the area tree: city must be parsed into CityModel items, and each of those holds its own
 * districts as text.
 */
package com.garvebex.huishopping.service.bean;

/**
 * A province; city holds its cities as JSON array text.
 */
public class ProvinceModel extends BaseArea {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
