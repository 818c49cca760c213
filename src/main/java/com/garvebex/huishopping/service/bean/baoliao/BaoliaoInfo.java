/*
 * Holds the parsed linkinfo text of a BaoliaoModel: the link, its title, price and image, all as
 * strings with getters and setters.
 */
package com.garvebex.huishopping.service.bean.baoliao;

/**
 * What the server knows of a submitted link.
 */
public class BaoliaoInfo {

    private String linkurl;
    private String title;
    /**
     * Price kept as text, so whatever formatting the server sends is kept; parse it before any
     * arithmetic.
     */
    private String proprice;
    private String linkimge;

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProprice() {
        return proprice;
    }

    public void setProprice(String proprice) {
        this.proprice = proprice;
    }

    public String getLinkimge() {
        return linkimge;
    }

    public void setLinkimge(String linkimge) {
        this.linkimge = linkimge;
    }
}
