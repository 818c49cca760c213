/*
 * Stand-in for the Umeng social share SDK's RequestType (not served by any registry), written from
 * the app's calls.
 */
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
