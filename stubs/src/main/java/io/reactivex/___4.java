// Stand-in for RxJava 2's Observable as the app reaches it under a scrambled name
// (io.reactivex.___4 with scrambled operator names). Each member hands on to the served RxJava 2
// Observable: bM = just, __ = subscribeOn, ___ = delay, ___11 = filter, ___12 = observeOn,
// ___14 / ___15 = subscribe.
package io.reactivex;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

public final class ___4<T> {

    private final Observable<T> mObservable;

    private ___4(Observable<T> observable) {
        mObservable = observable;
    }

    public static <T> ___4<T> bM(T item) {
        return new ___4<T>(Observable.just(item));
    }

    public ___4<T> __(Scheduler scheduler) {
        return new ___4<T>(mObservable.subscribeOn(scheduler));
    }

    public ___4<T> ___(long delay, TimeUnit unit) {
        return new ___4<T>(mObservable.delay(delay, unit));
    }

    public ___4<T> ___11(Predicate<? super T> predicate) {
        return new ___4<T>(mObservable.filter(predicate));
    }

    public ___4<T> ___12(Scheduler scheduler) {
        return new ___4<T>(mObservable.observeOn(scheduler));
    }

    public Disposable ___14(Consumer<? super T> onNext) {
        return mObservable.subscribe(onNext);
    }

    public Disposable ___15(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return mObservable.subscribe(onNext, onError);
    }
}
