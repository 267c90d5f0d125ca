package io.github.oblerix.bloom.api.lifecycle;

/**
 * A handle that must be closed to release its resources.
 */
public interface Terminable extends AutoCloseable {

    /**
     * Narrows AutoCloseable.close to throw no checked exception, so try-with-resources needs no
     * catch block.
     */
    @Override
    void close();

    /** @return whether this Terminable has already been closed */
    boolean isClosed();
}
