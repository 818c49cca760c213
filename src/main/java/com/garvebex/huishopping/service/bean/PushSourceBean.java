/*
 * Pairs a source name with its push flag. The flag has a getter but no setter in this class, so it
 * stays 0 unless the field is set directly.
 */
package com.garvebex.huishopping.service.bean;

/**
 * A push source: its name and whether it is pushed (1).
 */
public class PushSourceBean {

    private String name;
    private int setPush;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSetPush() {
        return setPush;
    }
}
