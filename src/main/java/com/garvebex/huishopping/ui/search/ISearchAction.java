/*
 * Callback contract that is handed the keyword of a search action.
 */
package com.garvebex.huishopping.ui.search;

public interface ISearchAction {
	public void onSearchAction(String keyword);
}
