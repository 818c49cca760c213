/*
 * Named group whose members are still JSON text in value and need a second parse before they can
 * be listed.
 */
package com.garvebex.huishopping.service.bean.baoliao;

/**
 * A category group; value is the JSON text of its leaves.
 */
public class GoodsFirst {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
