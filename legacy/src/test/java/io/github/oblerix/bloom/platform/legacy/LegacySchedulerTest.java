/*
 * Checks BloomScheduler on the 1.8.8 test server. Sync tasks run on the main thread only as
 * server.tick advances, async work runs on the scheduler's worker threads, and ensurePrimaryThread
 * rejects calls from other threads. Tasks append to the shared ran list, which is copy-on-write
 * because async tasks write to it from other threads.
 */
package io.github.oblerix.bloom.platform.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.oblerix.bloom.api.scheduler.BloomScheduler;
import io.github.oblerix.bloom.api.scheduler.ScheduledTask;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class LegacySchedulerTest extends LegacyServerFixture {

    /**
     * Records each task run in order. JUnit builds a new test instance per test method, so every
     * test starts with an empty list.
     */
    private final List<String> ran = new CopyOnWriteArrayList<>();

    @Test
    void runsSyncTasksOnTheMainThreadWhenDue() {
        BloomScheduler scheduler = enable().scheduler();
        scheduler.sync(() -> ran.add("sync " + server.isPrimaryThread()));
        scheduler.syncLater(() -> ran.add("later 3"), 3L);
        scheduler.syncLater(() -> ran.add("later 100ms"), Duration.ofMillis(100));
        // With a delay of 1 and a period of 2, this runs at ticks 1, 3 and 5. It cancels itself
        // from inside on the third run.
        ScheduledTask repeating = scheduler.syncRepeating(task -> {
            ran.add("repeat");
            if (ran.stream().filter("repeat"::equals).count() == 3) {
                task.cancel();
            }
        }, 1L, 2L);
        scheduler.mainThreadExecutor().execute(() -> ran.add("executor"));
        // This task is cancelled before any tick, so it never runs and is left out of the active
        // count.
        ScheduledTask cancelled = scheduler.syncLater(() -> ran.add("cancelled"), 1L);
        cancelled.cancel();
        // The five active tasks are sync, later 3, later 100ms, the repeating task and the
        // executor task; the cancelled one is not counted.
        assertEquals(5, scheduler.activeTaskCount());
        server.tick(10);
        // At 50 ms per tick, 100 ms is two ticks, so that task runs before the 3-tick one. Tick 3
        // runs "later 3" and then the repeat, and the last repeat is at tick 5.
        assertEquals(List.of("sync true", "repeat", "executor", "later 100ms", "later 3", "repeat", "repeat"), ran);
        assertTrue(repeating.isCancelled() && repeating.isClosed());
        assertEquals(0, scheduler.activeTaskCount());
        // A zero period and a negative delay are both rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> scheduler.syncRepeating(task -> { }, 0L, 0L));
        assertThrows(IllegalArgumentException.class, () -> scheduler.syncLater(() -> { }, -1L));
    }

    @Test
    void runsAsyncTasksOffTheMainThreadAndSuppliesResults() throws Exception {
        BloomScheduler scheduler = enable().scheduler();
        // Four countdowns are expected: one each from async, asyncLater, the async executor and
        // the single run of the self-cancelling repeater.
        CountDownLatch done = new CountDownLatch(4);
        scheduler.async(() -> {
            ran.add("async " + server.isPrimaryThread());
            done.countDown();
        });
        scheduler.asyncLater(done::countDown, 2L);
        scheduler.asyncExecutor().execute(done::countDown);
        scheduler.asyncRepeating(task -> {
            done.countDown();
            task.cancel();
        }, 0L, 1L);
        // The captured thread name shows the supplier ran on the scheduler's worker thread, not
        // the test thread.
        CompletableFuture<String> async = scheduler.supplyAsync(() -> "from " + Thread.currentThread().getName());
        // An exception thrown by a sync supplier completes the future exceptionally instead of
        // propagating to the caller.
        CompletableFuture<Integer> failing = scheduler.supplySync(() -> {
            throw new IllegalStateException("boom");
        });
        // Two ticks are enough to dispatch the 2-tick asyncLater and to run the failing
        // supplySync.
        server.tick(2);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("async false"), ran);
        assertEquals("from Craft Scheduler Thread", async.get(5, TimeUnit.SECONDS));
        assertTrue(failing.isCompletedExceptionally());
    }

    @Test
    void ensuresThePrimaryThread() throws InterruptedException {
        BloomScheduler scheduler = enable().scheduler();
        // This passes without error because the test thread is the server's primary thread.
        scheduler.ensurePrimaryThread("Teleport");
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        Thread thread = new Thread(() -> {
            try {
                scheduler.ensurePrimaryThread("Teleport");
            } catch (IllegalStateException e) {
                failures.add(e);
            }
        }, "async-worker");
        thread.start();
        thread.join();
        // The message names the operation and the offending thread, which the test checks through
        // its opening text.
        assertTrue(failures.get(0).getMessage().startsWith(
                "Teleport must be called from the main server thread, but was called from thread 'async-worker'"));
        assertTrue(scheduler.isPrimaryThread());
    }
}
