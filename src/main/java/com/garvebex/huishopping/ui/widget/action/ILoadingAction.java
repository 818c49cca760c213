/*
 * Defines a single reload callback for implementers to supply.
 */
package com.garvebex.huishopping.ui.widget.action;

public interface ILoadingAction {
    void onReload();
}
