/*
 * Immutable carrier of one int posted on EventBus; receivers tell events apart by getCode.
 */
package com.garvebex.huishopping.support.utils.events;

/**
 * EventBus event telling other screens that something finished; the code says what.
 */
public class ResultEvent {
    private int code;

    public ResultEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
