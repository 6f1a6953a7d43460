package futures;

import com.google.common.util.concurrent.AbstractFuture;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * A settable future. The class can be used to implement
 * {@link ListenableFuture} where the value could be passed explicitly.
 *
 * @param <V> The result type returned by this Future.
 *
 */
public final class SettableFuture<V> extends AbstractFuture<V> {

    /**
     * Creates a new SettableFuture. Use {@link #create()} to construct
     * objects of this class.
     */
    private SettableFuture() {
        // The constructor is private, so instances come only from create().
        super();
    }

    /** Creates a new {@code SettableFuture} */
    public static <V> SettableFuture<V> create() {
        return new SettableFuture<>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean set(V value) {
        // These overrides only make the inherited setters public; each returns false when the
        // future is already done or cancelled.
        return super.set(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean setFuture(ListenableFuture<? extends V> future) {
        return super.setFuture(future);
    }
}
