/*
 * Keeps one otto Bus whose post passes events from other threads to the main looper, so
 * subscribers always run on the main thread.
 */
package com.garvebex.huishopping.support.component.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The otto bus; events posted from any thread reach subscribers on the main thread.
 */
public class MainThreadBusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY) {
        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting through BUS again lands in the main-thread branch, which calls
                        // super.post; such events arrive after the original call has returned.
                        BUS.post(event);
                    }
                });
            }
        }
    };

    public static Bus getInstance() {
        return BUS;
    }
}
