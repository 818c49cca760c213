/*
 * Stand-in for the Taobao TOP SDK's AuthError (not served by any registry): the app only names it
 * as a parameter type.
 */
package com.taobao.top.android.auth;

public class AuthError {
}
