/*
 * Holds everything a gift's detail page shows. Times and level come as strings and iscard is an
 * int flag, so callers convert them before comparing or displaying.
 */
package com.garvebex.huishopping.service.bean.detail;

/**
 * Detail of a present or coupon; times are unix seconds as text, description is HTML.
 */
public class PresentDetail {
    /**
     * Picture reference as text.
     */
    private String image;
    private String title;
    private String description;
    /**
     * Level threshold as text; compare it as a number after parsing, since "10" sorts before "9"
     * as text.
     */
    private String minlevel;
    /**
     * Unix seconds as text; multiply by 1000 for java.util.Date, e.g. "1" becomes 1000 ms.
     */
    private String endtime;
    /**
     * A primitive int, 0 unless set.
     */
    private int iscard;
    /**
     * With useendtime, bounds the period the item can be used; both are unix seconds as text.
     */
    private String usestarttime;
    private String useendtime;
    private String copper;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMinlevel() {
        return minlevel;
    }

    public void setMinlevel(String minlevel) {
        this.minlevel = minlevel;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getIscard() {
        return iscard;
    }

    public void setIscard(int iscard) {
        this.iscard = iscard;
    }

    public String getUsestarttime() {
        return usestarttime;
    }

    public void setUsestarttime(String usestarttime) {
        this.usestarttime = usestarttime;
    }

    public String getUseendtime() {
        return useendtime;
    }

    public void setUseendtime(String useendtime) {
        this.useendtime = useendtime;
    }

    public String getCopper() {
        return copper;
    }

    public void setCopper(String copper) {
        this.copper = copper;
    }
}
