/*
 * Abstract unit of work for TaskRunner, whose state moves from NULL to IN_QUEUE, START, then DONE
 * or ERROR. TaskRunner accepts only NULL items, so idle must reset a finished item before it can
 * be resubmitted.
 */
package com.obtetec.util;

public abstract class TaskItem {
    public enum State { NULL, IN_QUEUE, START, DONE, ERROR };
    /**
     * Volatile, because the runner thread and submitting threads both read and write it.
     */
    volatile public State mState = State.NULL;
    volatile public Exception mException;
    public ITask mITask;
    public interface ITask  {
        public void evtTask(TaskItem taskItem, State state, Object o);
    }

    public void setITask(ITask task) {
        mITask = task;
    }

    public void done(TaskItem t) {
        System.out.printf("done:%n");
    }

    public void error(TaskItem t, Exception e) {
        System.out.printf("err: %s%n", e);
    }

    public void idle() {
        if ((mState == State.DONE) || (mState == State.ERROR)) {
            mState = State.NULL;
        }
    }
    abstract public void run();
    public void close(TaskItem t){
    }
}
