/*
 * Holds one shared RxJava Observer that ignores subscription, items, completion and errors. It is
 * used where a subscription's results are not needed.
 */
package app.util;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class EmptyObserverHolder {
    public static Observer<Object> emptyObserver = new Observer<Object>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Object o) {

        }

        // Errors passed here are dropped.
        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };
}
