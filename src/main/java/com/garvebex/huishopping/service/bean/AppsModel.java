/*
 * Plain holder of four strings with getters and setters, one per item a recommended-apps row
 * shows.
 */
package com.garvebex.huishopping.service.bean;

/**
 * 推荐应用: logo, name, description and download URL.
 */
public class AppsModel {
    /**
     * Logo reference as text.
     */
    private String applogo;
    private String appname;
    private String appdesc;
    /**
     * Kept as plain text; nothing here checks that it is a valid link.
     */
    private String appurl;

    public String getApplogo() {
        return applogo;
    }

    public void setApplogo(String applogo) {
        this.applogo = applogo;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppdesc() {
        return appdesc;
    }

    public void setAppdesc(String appdesc) {
        this.appdesc = appdesc;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }
}
