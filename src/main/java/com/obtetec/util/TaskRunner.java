/*
 * Runs TaskItems one at a time, in FIFO order, on whichever thread executes run(). submit and
 * reschedule append items under the mQueue lock and notify the waiting worker. run takes each item
 * off the queue inside the lock and runs it outside the lock. abort clears mRun and wakes the
 * worker; the loop ends once the current task finishes. When run ends, the queue is cleared and
 * closed, so later calls are rejected.
 */
package com.obtetec.util;

import com.obtetec.net.L;

import java.util.LinkedList;
import java.util.List;

public class TaskRunner implements Runnable {
    private List<TaskItem> mQueue = new LinkedList<TaskItem>();
    volatile private boolean mRun = true;
    private boolean mDone = false;

    public TaskRunner() {
    }

    public boolean submit(TaskItem item) {
        // A DONE or ERROR item is rejected here until idle() resets it.
        if (item.mState != TaskItem.State.NULL) {
            L.msg("item.mState %s, not in NULL state%n", item.mState);
            return false;
        }
        // run() clears mQueue and marks it done when it ends, so submits after shutdown return false.
        synchronized (mQueue) {
            if (mDone) {
                L.msg("mQueue is closed");
                return false;
            }
            item.mState = TaskItem.State.IN_QUEUE;
            mQueue.add(item);
            mQueue.notify();
        }
        return true;
    }

    public boolean isEmpty() {
        boolean empty = true;
        if (mQueue == null) return true;
        synchronized (mQueue) {
            empty = mQueue.isEmpty();
        }
        return empty;
    }

    /**
     * Moves an IN_QUEUE item to the tail. For example, the queue [A, B, C] becomes [B, C, A] after
     * reschedule(A). A NULL item is simply submitted.
     */
    public boolean reschedule(TaskItem item) {
        if (item.mState == TaskItem.State.NULL) {
            return submit(item);
        }
        synchronized (mQueue) {
            if (mDone) {
                return false;
            }
            // Items that are START, DONE or ERROR are refused, because they are no longer waiting
            // in the queue.
            if (item.mState != TaskItem.State.IN_QUEUE) {
                L.msg("item.mState %s, not NULL/IN_QUEUE%n", item.mState);
                return false;
            }
            mQueue.remove(item);
            mQueue.add(item);
            mQueue.notify();
        }
        return true;
    }

    public void abort() {
        // mRun is volatile so the worker sees the change. The notify wakes it if it is blocked in
        // wait.
        mRun = false;
        synchronized (mQueue) {
            mQueue.notify();
        }
    }

    public void run() {
        try {
            while (mRun) {
                TaskItem item = null;
                synchronized (mQueue) {
                    while (mQueue.isEmpty()) {
                        try {
                            mQueue.wait();
                            // Without this check, an abort on an empty queue would loop back into
                            // wait and never return.
                            if (!mRun) {
                                break;
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (!mRun || mQueue.isEmpty()) break;
                    item = mQueue.remove(0);
                }
                if (item != null) {
                    // Runs outside the lock so submit() and reschedule() do not block while a task
                    // runs. An item whose run() leaves its state at START is marked DONE after it.
                    item.mState = TaskItem.State.START;
                    try {
                        item.run();
                        // If the task set its own state during run(), for example to ERROR, that
                        // state is kept.
                        if (item.mState == TaskItem.State.START) item.mState = TaskItem.State.DONE;
                    } catch (RuntimeException e) {
                        L.msg("task failed: %s%n", e);
                        item.mState = TaskItem.State.ERROR;
                    }
                }
            }
        } catch (Exception e) {
        }
        synchronized (mQueue) {
            // Items still waiting are dropped without running, and their state stays IN_QUEUE.
            mQueue.clear();
            mDone = true;
        }
    }
}
