/*
 * Streams one URL on its own thread and reports each step to an IDownloader. run walks the State
 * values in order and calls dwlEvent after each step completes. It calls dwlReader for every block
 * read, and dwlError with the step that was under way when something failed. Block size and
 * timeouts must be set before start, while abort may be called from any thread at any time.
 */
package com.obtetec.net;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

public class DownloaderThread extends Thread {
	public static enum  State {
		NULL,
		INIT_URL,
		OPEN_CONNECTION,
		CONNECT,
		GET_CONTENT_LENGTH,
		INPUT_STREAM_READY,
		DISCONNECT
	};
	
	public static interface IDownloader {
		void dwlEvent(DownloaderThread thr, State state);
		void dwlReader(DownloaderThread thr, byte[] arr, int len);
		void dwlError(DownloaderThread thr, State state, Exception e);
	}
	
	public final int DEFAULT_CONNECTION_TIMEOUT = 5000;
	public final int DEFAULT_READ_TIMEOUT = 5000;
	
	private int mConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
	private int mReadTimeout = DEFAULT_READ_TIMEOUT;

	private IDownloader mIDwl;
	private Object mRef;
	private String mUrl;
	private byte[] mData;
	private volatile boolean mAbort;
	private boolean mIsHttp;
	
	/**
	 * blockSize caps how many bytes each dwlReader call can carry. A url starting with "http" also
	 * matches "https", whose connection type extends HttpURLConnection, so the cast in run holds
	 * for both.
	 */
	public DownloaderThread(Object objRef, IDownloader idwl, String url, int blockSize) {
		mRef = objRef;
		mIDwl = idwl;
		mUrl = url;
		mData = new byte[blockSize];
		mAbort = false;
		mIsHttp = url.startsWith("http");
	}

	public Object getUser() {
		return mRef;
	}

	/** Set the connection timeout value in milliseconds. */
	public void setConnectionTimeout(int timeoutMillis) {
		mConnectionTimeout = timeoutMillis;
	}

	/** Set the socket read timeout value in milliseconds. */
	public void setReadTimeout(int timeoutMillis) {
		mReadTimeout = timeoutMillis;
	}
	
	private URLConnection openConnection(URL url, boolean followup) throws IOException {
		URLConnection connection;

		if (followup) {
			connection = url.openConnection();
		} else {
			connection = url.openConnection(Proxy.NO_PROXY);
		}

		return connection;
	}

	@Override
	public void run() {
		State state = State.NULL;
		InputStream is = null;
		try {
			state = State.INIT_URL;
			URL url = new URL(mUrl);
			mIDwl.dwlEvent(this, state);

			state = State.OPEN_CONNECTION;
			// false selects Proxy.NO_PROXY, so the connection goes direct and ignores any
			// configured proxy.
			URLConnection con = openConnection(url, false);
			mIDwl.dwlEvent(this, state);

			con.setConnectTimeout(mConnectionTimeout);
			con.setReadTimeout(mReadTimeout);
			
			state = State.CONNECT;
			con.connect();
			mIDwl.dwlEvent(this, state);
			if (mIsHttp) {
				int status = ((HttpURLConnection)con).getResponseCode();
				// Only 200 passes, so a 206 or 304 is thrown here and reported to dwlError with
				// state CONNECT.
				if (status != HttpURLConnection.HTTP_OK) {
					throw new Exception("Invalid HTTP status " + status);
				}
			}

			state = State.GET_CONTENT_LENGTH;
			con.getContentLength();
			mIDwl.dwlEvent(this, state);
			
			state = State.INPUT_STREAM_READY;
			is = new BufferedInputStream(con.getInputStream());

			mIDwl.dwlEvent(this, state);
			int len;
			// mData is reused for every block, so dwlReader must copy any bytes it keeps. abort is
			// checked only after a block is delivered, so a read already blocked ends only on
			// data, end of stream or the read timeout.
			do {
				len = is.read(mData);
				if (len == -1)
					break;
				mIDwl.dwlReader(this, mData, len);
			} while (!mAbort);
			
			state = State.DISCONNECT;
			is.close();
			is = null;
			mIDwl.dwlEvent(this, state);

		} catch (Exception e) {
			mIDwl.dwlError(this, state, e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					;
				}
			}
		}
	}
	
	public void abort() {
		mAbort = true;
	}
}
