/*
 * Plain holder of one category or shop entry, the element type that ListJson and the Shops JSON
 * texts carry.
 */
package com.garvebex.huishopping.service.bean;

/**
 * A category or a shop: id, name and its icon.
 */
public class CatagerogyBean {
    private String id;
    private String name;
    /**
     * Icon reference kept as plain text; nothing here checks its form.
     */
    private String androidicon;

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

    public String getAndroidicon() {
        return androidicon;
    }

    public void setAndroidicon(String androidicon) {
        this.androidicon = androidicon;
    }
}
