package com.garvebex.huishopping.service.bean.base;

/**
 * Reply envelope: status (1 = success), info (a message) and data, kept as text
 * (the JSON text when the server sends an object or array).
 */
public class FastBean extends CommonJson<String> {
}
