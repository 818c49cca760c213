/*
 * Stand-in for the Taobao TOP SDK's AuthException (not served by any registry): the app only names
 * it as a parameter type.
 */
package com.taobao.top.android.auth;

public class AuthException extends Exception {
}
