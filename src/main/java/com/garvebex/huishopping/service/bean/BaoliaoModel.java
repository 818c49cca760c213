/*
 * Holds the reply to a submitted link as raw strings; linkinfo and token still need a second JSON
 * parse before use, while resubmit is a plain int.
 */
package com.garvebex.huishopping.service.bean;

/**
 * The server's answer to a submitted link: linkinfo and token are JSON texts of BaoliaoInfo and Token.
 */
public class BaoliaoModel {

    private String linkinfo;
    private String token;
    /**
     * A primitive, so it stays 0 unless something sets it.
     */
    private int resubmit;
    private String session;

    public String getLinkinfo() {
        return linkinfo;
    }

    public void setLinkinfo(String linkinfo) {
        this.linkinfo = linkinfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getResubmit() {
        return resubmit;
    }

    public void setResubmit(int resubmit) {
        this.resubmit = resubmit;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
