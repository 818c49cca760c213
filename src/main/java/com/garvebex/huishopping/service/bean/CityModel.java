/*
 * Adds to the inherited id and name a raw JSON string of districts that must be parsed separately
 * into BaseArea items.
 */
package com.garvebex.huishopping.service.bean;

/**
 * A city; district holds its districts as JSON array text.
 */
public class CityModel extends BaseArea {
    private String district;

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
