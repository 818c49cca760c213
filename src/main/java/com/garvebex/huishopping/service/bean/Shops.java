/*
 * Two shop groups kept as unparsed JSON text; each must be turned into a CatagerogyBean list by
 * the caller.
 */
package com.garvebex.huishopping.service.bean;

/**
 * The shop lists, each held as the JSON text of an array of CatagerogyBean.
 */
public class Shops {
    private String haitao;
    private String guonei;

    public String getHaitao() {
        return haitao;
    }

    public void setHaitao(String haitao) {
        this.haitao = haitao;
    }

    public String getGuonei() {
        return guonei;
    }

    public void setGuonei(String guonei) {
        this.guonei = guonei;
    }
}
