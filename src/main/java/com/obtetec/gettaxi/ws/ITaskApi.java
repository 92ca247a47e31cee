package com.obtetec.gettaxi.ws;

/**
 * Callback of a TaskApi: done() when the server answered, error() when the call failed.
 */
public interface ITaskApi {
    void done(TaskApi task);

    void error(TaskApi task, Exception e);
}
