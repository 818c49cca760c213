/*
 * Holds one delivery address as plain string fields with getters and setters. Being Serializable,
 * a whole address can be put into an Intent or Bundle as a Serializable extra.
 */
package com.garvebex.huishopping.service.bean;

import java.io.Serializable;

/**
 * The user's delivery address; the area is kept as province, city and district ids and names.
 */
public class AddressModel implements Serializable {
    /**
     * Identifier of this address, kept as text.
     */
    private String address_id;
    private String name;
    /**
     * Phone kept as text, so any leading zero or plus sign survives as typed.
     */
    private String phone;
    /**
     * Each area level keeps its id and its display name side by side. No setter ties them
     * together, so a caller changing the area must set both id and name for every changed level.
     */
    private String provinceid;
    private String provincename;
    private String cityid;
    private String cityname;
    private String districtid;
    private String districtname;
    /**
     * Free text, stored as given without checks.
     */
    private String address;
    /**
     * Kept as text, so leading zeros survive.
     */
    private String postcode;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getDistrictid() {
        return districtid;
    }

    public void setDistrictid(String districtid) {
        this.districtid = districtid;
    }

    public String getDistrictname() {
        return districtname;
    }

    public void setDistrictname(String districtname) {
        this.districtname = districtname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }
}
