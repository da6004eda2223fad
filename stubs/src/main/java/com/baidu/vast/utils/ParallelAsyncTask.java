/*
 * Stands in for the Vast player SDK's task helper (com.baidu.vast.utils): an AsyncTask-like task
 * whose runs go to a shared thread pool in parallel, the result handed back on the main thread.
 */
package com.baidu.vast.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ParallelAsyncTask<Params, Progress, Result> {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final ParallelAsyncTask<Params, Progress, Result> execute(final Params... params) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
