package com.garvebex.huishopping.service.bean.base;

/**
 * Reply envelope: status (1 = success), info (a message) and data, kept as text
 * (the JSON text when the server sends an object or array).
 */
public class CouponJson {
    private int status;
    private String info;
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
