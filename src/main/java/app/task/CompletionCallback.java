/*
 * Passes a completion result on to a TokenCallback. An exception goes straight to onError.
 * Otherwise onSuccess receives the TokenResult stored at construction. When awaitThreads is set,
 * onComplete first starts a thread built from h_2 with the target, 11 and a one-count latch. It
 * then blocks until that latch opens or two seconds pass, and only after that reports success.
 */
package app.task;

import androidx.appcompat.app.h_2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import callbacks.TokenCallback;

import completion.TaskCompleter;

import service.AppExecutors;
import service.TokenResult;

public final class CompletionCallback implements TaskCompleter {
    public final TaskTarget target;
    public final TokenCallback listener;
    public final boolean awaitThreads;
    public final TokenResult value;

    public CompletionCallback(TaskTarget target, TokenCallback listener, boolean awaitThreads, TokenResult value) {
        this.target = target;
        this.listener = listener;
        this.awaitThreads = awaitThreads;
        this.value = value;
    }

    @Override
    public final void onComplete(Exception e) {
        TaskTarget target = this.target;
        TokenCallback listener = this.listener;
        if (e != null) {
            listener.onError(e);
            return;
        }
        // The value of the await is never checked, so success is reported both when the latch
        // opens and when the two seconds run out.
        if (this.awaitThreads) {
            CountDownLatch latch = new CountDownLatch(1);
            new Thread(new h_2(target, 11, latch)).start();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            ExecutorService executorService = AppExecutors.executor;
            boolean interrupted = false;
            // Wait up to two seconds for the worker, resuming the wait after interrupts.
            try {
                long nanos = timeUnit.toNanos(2);
                long deadline = System.nanoTime() + nanos;
                while (true) {
                    try {
                        latch.await(nanos, TimeUnit.NANOSECONDS);
                        break;
                    } catch (InterruptedException ignored) {
                        // The remaining time is recomputed from a fixed deadline, so repeated
                        // interrupts cannot stretch the total wait past two seconds. A remainder
                        // of zero or less makes the next await return at once.
                        nanos = deadline - System.nanoTime();
                        interrupted = true;
                    }
                }
            } finally {
                // Restores the interrupt status that was swallowed during the wait, so code
                // further up the stack still sees it.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        listener.onSuccess(this.value);
    }
}
