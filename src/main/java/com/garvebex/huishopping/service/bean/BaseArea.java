/*
 * Id and name shared by provinces and cities through inheritance, and used as is for districts.
 */
package com.garvebex.huishopping.service.bean;

/**
 * One place of area.json; a district is a plain BaseArea.
 */
public class BaseArea {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
