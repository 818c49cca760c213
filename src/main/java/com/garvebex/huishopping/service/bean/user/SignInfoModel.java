/*
 * Mutable holder for sign-related values: four text fields and three int fields, each reached
 * through a plain getter and setter pair with no validation or conversion.
 */
package com.garvebex.huishopping.service.bean.user;

public class SignInfoModel {
    private String luckyuser;
    private String gifttxt;
    /**
     * Kept as an int rather than a boolean, so an instance that was never set reads 0 here, as
     * signtimes and conductstep do.
     */
    private int hasgift;
    /**
     * Held as a String, matching the String copper field in NewSignModel rather than a number
     * type.
     */
    private String copper;
    private int signtimes;
    private int conductstep;
    private String conducttext;

    public String getLuckyuser() {
        return luckyuser;
    }

    public void setLuckyuser(String luckyuser) {
        this.luckyuser = luckyuser;
    }

    public String getGifttxt() {
        return gifttxt;
    }

    public void setGifttxt(String gifttxt) {
        this.gifttxt = gifttxt;
    }

    public int getHasgift() {
        return hasgift;
    }

    public void setHasgift(int hasgift) {
        this.hasgift = hasgift;
    }

    public String getCopper() {
        return copper;
    }

    public void setCopper(String copper) {
        this.copper = copper;
    }

    public int getSigntimes() {
        return signtimes;
    }

    public void setSigntimes(int signtimes) {
        this.signtimes = signtimes;
    }

    public int getConductstep() {
        return conductstep;
    }

    public void setConductstep(int conductstep) {
        this.conductstep = conductstep;
    }

    public String getConducttext() {
        return conducttext;
    }

    public void setConducttext(String conducttext) {
        this.conducttext = conducttext;
    }
}
