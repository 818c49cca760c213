/*
 * Single-field holder so the share card's gift array parses as objects.
 */
package com.garvebex.huishopping.service.bean.user;

/**
 * A gift picture on the share card.
 */
public class ShareGiftModel {
    private String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
