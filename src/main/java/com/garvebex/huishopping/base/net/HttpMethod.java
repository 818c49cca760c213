/*
 * Chooses whether HttpUtility puts form parameters in the query or the body.
 */
package com.garvebex.huishopping.base.net;

public enum HttpMethod {
    Get, Post
}
