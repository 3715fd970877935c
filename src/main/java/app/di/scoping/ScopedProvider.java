package app.di.scoping;

/**
 * Memoizes the value returned from a delegate provider. The value is stored in a
 * {@code volatile} field and the delegate is called under a lock until a value has been stored.
 * A recursive call that returns a different result is treated as an error.
 */
public final class ScopedProvider<T> implements qd.a_2<T>, m9.a_2<T> {
    /**
     * Sentinel meaning "no value stored yet". It is compared by identity, so a delegate that
     * returns null still has its null cached.
     */
    public static final Object UNINITIALIZED = new Object();

    public volatile qd.a_2<T> delegate;

    public volatile Object instance = UNINITIALIZED;

    public ScopedProvider(qd.a_2<T> delegate) {
        this.delegate = delegate;
    }

    /**
     * Wraps a provider with {@link ScopedProvider}, or returns it as is if it already is one.
     */
    public static <P extends qd.a_2<T>, T> qd.a_2<T> wrap(final P delegate) {
        // Wrapping a ScopedProvider again would only add a second lock and cache around the same
        // value.
        if (delegate instanceof ScopedProvider<?>) {
            return delegate;
        }
        return new ScopedProvider<>(delegate);
    }

    /**
     * Passes when nothing was stored yet or the identical object was stored. It returns the second
     * result for chaining.
     */
    public static Object assertSameResult(Object firstResult, Object secondResult) {
        if ((firstResult != UNINITIALIZED) && (firstResult != secondResult)) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning different results: "
                            + firstResult
                            + " & "
                            + secondResult
                            + ". This is likely due to a circular dependency.");
        }
        return secondResult;
    }

    @Override
    public final T get() {
        // The volatile field is read once. A stored value is returned without taking the lock.
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Re-read under the lock, because another thread may have stored the value while
                // this one waited.
                result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    // A recursive call may already have stored a value; it must be the same one.
                    assertSameResult(instance, result);
                    instance = result;
                    // The delegate is no longer needed once the value is stored.
                    delegate = null;
                }
            }
        }
        return (T) result;
    }
}
