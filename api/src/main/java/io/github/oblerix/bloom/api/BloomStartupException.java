package io.github.oblerix.bloom.api;

/**
 * Thrown when Bloom cannot start on the host platform.
 */
public class BloomStartupException extends BloomException {

    private static final long serialVersionUID = 1L;

    /**
     * Extends BloomException, so a catch of the base type also catches startup failures.
     */
    public BloomStartupException(final String message) {
        super(message);
    }

    public BloomStartupException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
