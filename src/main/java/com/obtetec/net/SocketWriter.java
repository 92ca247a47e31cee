/*
 * Queues byte arrays from any thread and writes them in order to a socket's output stream on the
 * thread that runs it. write and the writer loop share the list as both data and monitor. abort
 * stops the loop and discards what is queued, while closeAfterFlush lets the queue drain and then
 * closes the socket. After run returns the queue is null and later writes are dropped.
 */
package com.obtetec.net;

import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;

public class SocketWriter implements Runnable {
	private volatile Socket mSocket;
	private volatile OutputStream mOut;
	private volatile List<byte[]> mQueue = new LinkedList<byte[]>();
	private volatile boolean mRun = true;
	// Flag for storing if close on empty.
	private volatile boolean mCloseOnEmpty = false;

	public SocketWriter(Socket s) {
		mSocket = s;
		mCloseOnEmpty = false;
	}

	public SocketWriter() {
		mCloseOnEmpty = false;
	}

	public boolean setSocket(Socket s) {
		mSocket = s;
		return true;
	}

	public void write(byte[] buff) {
		int len = buff.length;
		// The copy lets the caller reuse its buffer as soon as write returns.
		byte[] b = new byte[len];
		System.arraycopy(buff, 0, b, 0, len);
		List<byte[]> q = mQueue;
		if (q != null) {
			synchronized (q) {
				q.add(b);
				q.notify();
			}
		}
	}

	public void closeAfterFlush() {
		mCloseOnEmpty = true;
		wakeWriter();
	}

	public void abort() {
		mRun = false;
		wakeWriter();
	}

	private void wakeWriter() {
		List<byte[]> q = mQueue;
		if (q != null) {
			synchronized (q) {
				q.notify();
			}
		}
	}

	private boolean queueEmpty() {
		synchronized (mQueue) {
			return mQueue.isEmpty();
		}
	}

	public void run() {
		byte[] b;
		try {
			mOut = mSocket.getOutputStream();
			while (mRun) {
				while (queueEmpty()) {
					try {
						if (mCloseOnEmpty) {
							mRun = false;
							break;
						}
						synchronized (mQueue) {
							// Rechecking under the lock keeps a notify sent between queueEmpty and
							// wait from being missed.
							if (mRun && !mCloseOnEmpty && mQueue.isEmpty()) {
								mQueue.wait();
							}
						}
					} catch (Exception wx) {
						// interrupted, wait again
						continue;
					}
					if (!mRun) {
						break;
					}
				}
				if (mRun) {
					if (!queueEmpty()) {
						synchronized (mQueue) {
							b = mQueue.remove(0);
						}
						if (b != null) {
							mOut.write(b);
						}
					} else {
						break;
					}
				}
			}
		} catch (Exception e) {
			;
		}
		synchronized (mQueue) {
			try {
				mQueue.clear();
			} catch (Exception e) {
				;
			}
		}
		// close socket if requested
		if (mCloseOnEmpty) {
			try {
				mSocket.close();
			} catch (Exception e2) {
				;
			}
		}
		mQueue = null;
		mSocket = null;
	}

}
