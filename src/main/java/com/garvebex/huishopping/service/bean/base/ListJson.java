package com.garvebex.huishopping.service.bean.base;

import com.garvebex.huishopping.service.bean.CatagerogyBean;

import java.util.List;

/**
 * Reply envelope holding a list of categories.
 */
public class ListJson {
    private int status;
    private String info;
    private List<CatagerogyBean> data;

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

    public List<CatagerogyBean> getData() {
        return data;
    }

    public void setData(List<CatagerogyBean> data) {
        this.data = data;
    }
}
