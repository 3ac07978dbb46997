// Stand-in for room-rxjava3's RxRoom, which no registry serves: room-runtime 2.3.0 has no
// EmptyResultSetException, so a null result fails the Single as RxJava's fromCallable does.
package androidx.room.rxjava3;

import io.reactivex.rxjava3.core.Single;

import java.util.concurrent.Callable;

public final class RxRoom {
    private RxRoom() {}

    /**
     * Runs the query anew on each subscription, on the subscribing thread.
     */
    public static <T> Single<T> createSingle(Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
