/*
 * Wraps a keyword in an object so a history list serialises as an array of JSON objects.
 */
package com.garvebex.huishopping.service.bean;

/**
 * One saved search keyword.
 */
public class SearchHistory {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
