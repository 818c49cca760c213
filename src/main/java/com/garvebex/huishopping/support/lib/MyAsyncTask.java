/*
 * Runs doInBackground on a shared cached thread pool and posts its result to the main looper,
 * where onPostExecute runs only if cancel hasn't been called by then.
 */
package com.garvebex.huishopping.support.lib;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * AsyncTask-like: doInBackground on a pool thread, onPostExecute on the main thread unless the
 * task was cancelled.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private volatile boolean cancelled;
    private Future<?> future;

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled, so a task that has finished but whose
        // result is still queued also skips onPostExecute.
        cancelled = true;
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    @SafeVarargs
    public final MyAsyncTask<Params, Progress, Result> execute(final Params... params) {
        future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                // An exception thrown here ends the pool task, and no result is posted.
                final Result result = doInBackground(params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }
}
