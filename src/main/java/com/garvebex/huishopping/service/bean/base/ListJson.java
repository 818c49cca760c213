/*
 * Typed envelope whose data parses straight into CatagerogyBean items; if data is never set,
 * getData returns null.
 */
package com.garvebex.huishopping.service.bean.base;

import com.garvebex.huishopping.service.bean.CatagerogyBean;

import java.util.List;

/**
 * Reply envelope holding a list of categories.
 */
public class ListJson {
    private List<CatagerogyBean> data;

    public List<CatagerogyBean> getData() {
        return data;
    }

    public void setData(List<CatagerogyBean> data) {
        this.data = data;
    }
}
