/*
 * Serializable, so one gift can be put into an Intent or Bundle as an extra. Every field is text,
 * the copper cost included, so callers parse it before comparing.
 */
package com.garvebex.huishopping.service.bean.base;

import java.io.Serializable;

/**
 * A gift of the list. type "coupon" marks a coupon; haveto names what the exchange asks for (qq, phone, address).
 */
public class Present implements Serializable {
    private String id;
    private String type;
    private String title;
    /**
     * Picture reference as text.
     */
    private String pic;
    /**
     * Copper cost as text, e.g. "100"; convert it to a number before arithmetic or comparison.
     */
    private String copper;
    private String haveto;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCopper() {
        return copper;
    }

    public void setCopper(String copper) {
        this.copper = copper;
    }

    public String getHaveto() {
        return haveto;
    }

    public void setHaveto(String haveto) {
        this.haveto = haveto;
    }
}
