package com.garvebex.huishopping.ui.widget;

/**
 * 上拉加载的状态机
 * 
 */
public enum LoadStatus {

	/**
	 * 点击加载
	 */
	Idle,
	/**
	 * 加载到底
	 */
	TheEnd,
	/**
	 * 正在加载..
	 */
	Loading,
	/**
	 * 异常
	 */
	err,

	/**
	 * 空数据
	 */
	empty
}
