/*
 * Parsed from a BaoliaoModel's token text; value is the token itself, as a string.
 */
package com.garvebex.huishopping.service.bean.baoliao;

/**
 * The submission token handed out with the link info.
 */
public class Token {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
