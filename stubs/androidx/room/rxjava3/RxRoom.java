// Stand-in for androidx.room.rxjava3.RxRoom (Room's RxJava 3 artifact room-rxjava3, not served by
// Maven Central): Room's processor requires it to accept RxJava 3 return types in a DAO, and the
// code it generates for a Single query calls createSingle.
package androidx.room.rxjava3;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Single;

public class RxRoom {

    /**
     * A Single that runs the query when subscribed and emits its result, or fails with
     * EmptyResultSetException when the query found nothing.
     */
    public static <T> Single<T> createSingle(final Callable<? extends T> callable) {
        return Single.create(emitter -> {
            try {
                emitter.onSuccess(callable.call());
            } catch (EmptyResultSetException e) {
                emitter.tryOnError(e);
            }
        });
    }
}
