/*
 * Plain mutable holder for four string values, score, copper and their add counterparts, read and
 * written only through matching getters and setters with no checks; every field stays null until
 * its setter runs.
 */
package com.garvebex.huishopping.service.bean.user;

public class NewSignModel {
    private String score;
    private String copper;
    private String addscore;
    private String addcopper;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCopper() {
        return copper;
    }

    public void setCopper(String copper) {
        this.copper = copper;
    }

    public String getAddscore() {
        return addscore;
    }

    public void setAddscore(String addscore) {
        this.addscore = addscore;
    }

    public String getAddcopper() {
        return addcopper;
    }

    public void setAddcopper(String addcopper) {
        this.addcopper = addcopper;
    }
}
