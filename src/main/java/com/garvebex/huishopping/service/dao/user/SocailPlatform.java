/*
 * Identifies which third-party platform an authentication result came from.
 */
package com.garvebex.huishopping.service.dao.user;

public enum SocailPlatform { Taobao, Weibo, QQ, WeiXin, TecentWB }
