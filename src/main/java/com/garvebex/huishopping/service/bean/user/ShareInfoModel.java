/*
 * Holds share card texts ready for display; gift must be parsed into ShareGiftModel items before
 * the pictures can be drawn.
 */
package com.garvebex.huishopping.service.bean.user;

/**
 * Share card: text1 the streak days, text2 the date, gift the gifts as JSON array text.
 */
public class ShareInfoModel {
    /**
     * Display text as given; nothing parses the day count here.
     */
    private String text1;
    private String text2;
    private String gift;

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }
}
