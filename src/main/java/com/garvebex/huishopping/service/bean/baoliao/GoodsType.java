/*
 * One shape serves both kinds of node, and nothing here stops id and value from both being set.
 * Parsing value yields the members of a group.
 */
package com.garvebex.huishopping.service.bean.baoliao;

/**
 * A category: a leaf has an id, a group has none and keeps its leaves in value.
 */
public class GoodsType {

    private String id;
    private String name;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
