/*
 * Stands in for the outside novel base module (com.baidu.netdisk.novel.basecomponent): the engine's
 * worker thread, set up once with the application context, and chains of steps run on it or on the
 * main thread (start().submit(a).onIO().next(b).onMainThread().execute()), each step given the
 * result of the one before.
 */
package com.baidu.netdisk.novel.basecomponent.thread;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.baidu.netdisk.novel.basecomponent.thread.base.ParamRunnable;

import java.util.ArrayList;
import java.util.List;

public final class FunctionalThread {

    private static Handler sHandler;

    /** The steps in order; a step runs on the main thread when it says so, else on the worker. */
    private final List<ParamRunnable<Object, Object>> mSteps = new ArrayList<ParamRunnable<Object, Object>>();
    private final List<Boolean> mOnMain = new ArrayList<Boolean>();

    private FunctionalThread() {
    }

    public static synchronized void init(Context context) {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("bdreader-functional");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
    }

    /** A new chain. */
    public static FunctionalThread start() {
        return new FunctionalThread();
    }

    @SuppressWarnings("unchecked")
    public FunctionalThread submit(ParamRunnable<?, ?> step) {
        mSteps.add((ParamRunnable<Object, Object>) step);
        mOnMain.add(Boolean.FALSE);
        return this;
    }

    public FunctionalThread next(ParamRunnable<?, ?> step) {
        return submit(step);
    }

    /** The step added last runs on the worker thread. */
    public FunctionalThread onIO() {
        mOnMain.set(mOnMain.size() - 1, Boolean.FALSE);
        return this;
    }

    /** The step added last runs on the main thread. */
    public FunctionalThread onMainThread() {
        mOnMain.set(mOnMain.size() - 1, Boolean.TRUE);
        return this;
    }

    public void execute() {
        run(0, null);
    }

    private void run(final int index, final Object input) {
        if (index >= mSteps.size()) {
            return;
        }
        Handler handler;
        if (mOnMain.get(index)) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            init(null);
            handler = sHandler;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                FunctionalThread.this.run(index + 1, mSteps.get(index).run(input));
            }
        });
    }
}
