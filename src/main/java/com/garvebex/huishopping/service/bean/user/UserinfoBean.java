/*
 * Holds an account's userkey, id and sign flag through plain setters and getters; the fields stay
 * null, null and false until they are set.
 */
package com.garvebex.huishopping.service.bean.user;

/**
 * The signed-in account.
 */
public class UserinfoBean {
    private String userkey;
    private String id;
    private boolean isSign;

    public String getUserkey() {
        return userkey;
    }

    public void setUserkey(String userkey) {
        this.userkey = userkey;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSign(boolean isSign) {
        this.isSign = isSign;
    }
}
