package io.github.oblerix.bloom.api.lifecycle;

/**
 * Lifecycle states.
 */
public enum LifecycleState {

    /** Constructed but not yet started. */
    NEW,
    /** Startup in progress. */
    STARTING,
    /** Started and usable. */
    RUNNING,
    /** Shutdown in progress. */
    STOPPING,
    /** Shut down. */
    STOPPED,
    /** Startup or runtime failure. */
    FAILED
}
