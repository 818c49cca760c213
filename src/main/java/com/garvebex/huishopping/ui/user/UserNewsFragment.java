/*
 * Reuses the main deal list with its inherited filters, adding one author filter set to the
 * signed-in user's id.
 */
package com.garvebex.huishopping.ui.user;

import com.garvebex.huishopping.support.utils.component.LoginUtil;
import com.garvebex.huishopping.ui.main.MainVpFragment;

import java.util.HashMap;

/**
 * The deals the signed-in user submitted.
 */
public class UserNewsFragment extends MainVpFragment {

    @Override
    protected HashMap<String, String> getFilters() {
        HashMap<String, String> filters = super.getFilters();
        // Put after the parent's filters, so it replaces any author value they hold.
        filters.put("author", LoginUtil.getUid());
        return filters;
    }
}
