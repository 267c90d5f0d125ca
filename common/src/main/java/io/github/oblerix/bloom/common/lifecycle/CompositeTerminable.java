package io.github.oblerix.bloom.common.lifecycle;

import io.github.oblerix.bloom.api.lifecycle.Terminable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A thread-safe {@link Terminable} that tracks child resources and closes them, most recently
 * bound first, when it is itself closed. Once closed it immediately closes any resource bound
 * afterwards, so late registrations can never leak.
 */
public final class CompositeTerminable implements Terminable {

    private final Logger logger;
    private final Deque<AutoCloseable> resources = new ArrayDeque<>();
    /**
     * Guarded by this object's monitor, like resources. Once set it is never cleared.
     */
    private boolean closed;

    public CompositeTerminable(Logger logger) {
        this.logger = logger;
    }

    /** Binds a resource so it is closed along with this terminable. */
    public <T extends AutoCloseable> T bind(T resource) {
        // Closing happens outside the lock, so a slow close() never blocks other threads binding
        // or unbinding.
        final boolean alreadyClosed;
        synchronized (this) {
            alreadyClosed = closed;
            if (!alreadyClosed) {
                this.resources.push(resource);
            }
        }
        // The terminable was already shut down: close the late resource instead of leaking it.
        if (alreadyClosed) {
            closeQuietly(resource);
        }
        return resource;
    }

    /** Removes a previously bound resource without closing it. */
    public synchronized void unbind(AutoCloseable resource) {
        // Removes only the first matching entry, compared by equals(). A resource bound twice
        // stays bound once, and an unknown resource is ignored.
        this.resources.remove(resource);
    }

    @Override
    public void close() {
        final List<AutoCloseable> toClose;
        synchronized (this) {
            if (this.closed) {
                return;
            }
            this.closed = true;
            // The snapshot lets closing run without the lock. A bind() racing with this sees
            // closed and closes its own resource.
            toClose = new ArrayList<>(this.resources);
            this.resources.clear();
        }
        // Iteration over a deque starts at its head, which is the most recently bound resource.
        for (final AutoCloseable resource : toClose) {
            closeQuietly(resource);
        }
    }

    private void closeQuietly(AutoCloseable resource) {
        try {
            resource.close();
        } catch (final Throwable throwable) {
            // A failure is logged and the remaining resources still close.
            this.logger.log(Level.SEVERE, "Failed to close " + resource, throwable);
        }
    }

    public synchronized boolean isClosed() {
        return this.closed;
    }
}
