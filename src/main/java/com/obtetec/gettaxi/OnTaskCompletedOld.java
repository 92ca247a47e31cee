package com.obtetec.gettaxi;

/**
 * Older callback shape: the task hands over its raw reply string.
 */
public interface OnTaskCompletedOld {
    void onTaskCompleted(String result);
}
