/*
 * Defines the unchecked base exception that the startup and missing-capability exceptions extend,
 * so callers need not declare it.
 */
package io.github.oblerix.bloom.api;

/**
 * Base runtime exception for Bloom.
 */
public class BloomException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BloomException(final String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause so its stack trace stays attached.
     */
    public BloomException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
