/*
 * Top of a two-level goods type tree; the child level stays unparsed text until a caller turns
 * category into GoodsTypeSecondModel items.
 */
package com.garvebex.huishopping.service.bean;

/**
 * A first-level goods type; category holds its second level as JSON array text.
 */
public class GoodsTypeFirstModel {
    private String name;
    private String category;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
