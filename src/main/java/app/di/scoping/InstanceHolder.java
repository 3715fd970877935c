package app.di.scoping;

/**
 * Wraps a pre-existing instance as a provider.
 */
public final class InstanceHolder<T> implements qd.a_2, m9.a_2<T> {

    public final T value;

    /**
     * The value is kept as given, including null. get always returns this same reference.
     */
    public InstanceHolder(T value) {
        this.value = value;
    }

    @Override
    public final T get() {
        return this.value;
    }
}
