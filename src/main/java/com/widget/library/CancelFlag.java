/*
 * One-way cancel flag; both methods lock the instance, so a cancel() on one thread is seen by
 * isCancelled() on others, and nothing resets it.
 */
package com.widget.library;

public class CancelFlag {
    private boolean cancelled = false;

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public synchronized void cancel() {
        this.cancelled = true;
    }
}
