// Stand-in for RxJava 2's Schedulers as the app reaches it under a scrambled name
// (io.reactivex.schedulers.__): bHJ = Schedulers.io() of the served RxJava 2.
package io.reactivex.schedulers;

import io.reactivex.Scheduler;

public final class __ {

    private __() {
    }

    public static Scheduler bHJ() {
        return Schedulers.io();
    }
}
