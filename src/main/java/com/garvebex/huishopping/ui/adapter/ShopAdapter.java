/*
 * Subclass that adds nothing, so shop lists get CatAdapter's cat_item rows, icon-and-name binding
 * and click handling.
 */
package com.garvebex.huishopping.ui.adapter;

import android.content.Context;

import com.garvebex.huishopping.service.bean.CatagerogyBean;

import java.util.List;

/**
 * A grid of shops, shown as CatAdapter shows categories.
 */
public class ShopAdapter extends CatAdapter {

    public ShopAdapter(Context context, List<CatagerogyBean> list) {
        super(context, list);
    }
}
