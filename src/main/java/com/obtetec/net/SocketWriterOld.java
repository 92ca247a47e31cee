/*
 * Writes byte arrays queued by other threads to a socket's output stream, in order, from the
 * thread that runs it. write and the loop share the list as data and monitor. abort ends the loop
 * and drops pending data, while closeAfterFlush makes the loop exit once the queue is empty and
 * then close the socket.
 */
package com.obtetec.net;

import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;

public class SocketWriterOld implements Runnable {
	private volatile Socket mSocket;
	private volatile OutputStream mOut;
	private List<byte[]> mQueue = new LinkedList<byte[]>();
	private volatile boolean mRun = true;
	// Flag for storing if close on empty.
	private volatile boolean mCloseOnEmpty = false;

	public SocketWriterOld(Socket s) {
		mSocket = s;
		mCloseOnEmpty = false;
	}

	public SocketWriterOld() {
		mCloseOnEmpty = false;
	}

	public boolean setSocket(Socket s) {
		mSocket = s;
		return true;
	}

	public void write(byte[] buff) {
		int len = buff.length;
		byte[] b = new byte[len];
		System.arraycopy(buff, 0, b, 0, len);
		if (mQueue != null) {
			synchronized (mQueue) {
				mQueue.add(b);
				mQueue.notify();
			}
		}
	}

	public void closeAfterFlush() {
		// Only sets the flag, so a writer already waiting on the empty queue sees it only after
		// the next notify from write or abort.
		mCloseOnEmpty = true;
	}

	public void abort() {
		mRun = false;
		if (mQueue != null) {
			synchronized (mQueue) {
				mQueue.notify();
			}
		}
	}

	public void run() {
		byte[] b;
		try {
			// mSocket must be set by the constructor or by setSocket before run starts.
			mOut = mSocket.getOutputStream();
			while (mRun) {
				while (mQueue.isEmpty()) {
					try {
						if (mCloseOnEmpty) {
							mRun = false;
							break;
						}
						synchronized (mQueue) {
							if (mQueue.isEmpty() && mRun) {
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
					if (!mQueue.isEmpty()) {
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
		// With the queue nulled, any later write does nothing.
		mQueue = null;
		mSocket = null;
	}

}
