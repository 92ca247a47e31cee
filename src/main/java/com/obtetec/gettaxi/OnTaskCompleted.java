package com.obtetec.gettaxi;

/**
 * Callback of an asynchronous task: receives the task's result (null when it failed, as each task says).
 */
public interface OnTaskCompleted<T> {
    void onTaskCompleted(T data);
}
