/*
 * Pairs a given ExecutorService with a new, empty CallbackList; each holder gets its own list.
 */
package messaging;

import java.util.concurrent.ExecutorService;

import collection.CallbackList;

public final class ExecutorHolder
{
    public final ExecutorService executor;
    public final CallbackList work;
    
    public ExecutorHolder(final ExecutorService executor) {
        this.work = new CallbackList<>();
        this.executor = executor;
    }
}
