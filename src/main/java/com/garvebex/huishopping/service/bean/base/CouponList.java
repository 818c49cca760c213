/*
 * linklist needs a second parse into Present items before a page of gifts can be shown.
 */
package com.garvebex.huishopping.service.bean.base;

/**
 * One page of presents: linklist holds the Present array as JSON text.
 */
public class CouponList {
    private String linklist;

    public String getLinklist() {
        return linklist;
    }

    public void setLinklist(String linklist) {
        this.linklist = linklist;
    }
}
