/*
 * Carries per-picture upload credentials as comma-separated text. Callers split token and key on
 * commas and pair entries by index, e.g. "a,b" with "k1,k2" gives (a,k1) and (b,k2).
 */
package com.garvebex.huishopping.service.bean.show;

/**
 * Upload tokens and keys (comma lists, one per picture) and the domain the files are served from.
 */
public class UploadToken {

    private String token;
    private String key;
    /**
     * Domain the uploaded files are served from, kept as text.
     */
    private String domain;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
