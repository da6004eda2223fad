// Stand-in for RxAndroid 2's AndroidSchedulers as the app reaches it under a scrambled name
// (io.reactivex.___2.___2.__): bHj = the main thread, a served RxJava 2 scheduler posting to the
// main looper.
package io.reactivex.___2.___2;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

public final class __ {

    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mHandler.post(command);
        }
    });

    private __() {
    }

    public static Scheduler bHj() {
        return MAIN_THREAD;
    }
}
