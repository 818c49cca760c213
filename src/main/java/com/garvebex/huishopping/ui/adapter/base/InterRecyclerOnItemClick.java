/*
 * Defines the callbacks for a click on a list item and a click on the list footer, each given the
 * clicked position.
 */
package com.garvebex.huishopping.ui.adapter.base;

/**
 * Recyclerview的点击事件的实现
 * 
 * 
 */
public interface InterRecyclerOnItemClick {
	public void OnItemClick(int position);

	public void OnFoooterClick(int position);
}
