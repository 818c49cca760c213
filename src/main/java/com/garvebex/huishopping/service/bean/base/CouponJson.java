package com.garvebex.huishopping.service.bean.base;

/**
 * Reply envelope of the same form as FastBean: status (1 = success), info and data as text.
 */
public class CouponJson extends FastBean {
}
