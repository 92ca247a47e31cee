package com.obtetec.gettaxi;

import com.obtetec.util.TaskRunner;

/**
 * Holds one volatile task handle per job, so every thread sees the latest assigned handle.
 */
public class ServiceState {
	/**
	 * we must keep each thread. and stop or start for control their state.
	 */
	public volatile TaskRunner mTaskRunnerRequest = null;
	public volatile TaskRunner mTaskRunnerCancel = null;
	public volatile TaskRunner mTaskRunnerPay = null;
	public volatile TaskRunner mTaskRunnerLog = null;
	public volatile TaskRunner mTaskRunnerAd = null;
}
