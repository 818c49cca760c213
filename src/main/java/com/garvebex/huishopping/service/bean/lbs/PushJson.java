package com.garvebex.huishopping.service.bean.lbs;

/**
 * Reply of the push config query.
 */
public class PushJson {
}
