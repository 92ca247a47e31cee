/*
 * Prefixes each message with the caller's file, method and line, then prints it to standard
 * output. When a TcpClient exists, the message is also handed to that client. All shared state is
 * guarded by the L class monitor, and out replaces a stopped client with a new one to the same
 * host and port.
 */
package com.obtetec.net;

import java.util.Formatter;

public final class L {
	private static volatile TcpClient mTcpClient;
	private static volatile String mHost = "127.0.0.1";
	private static volatile int mPort = 12014;
	
	public static void initConnectionParameter(String ip, int port) {
		synchronized(L.class) {
			// Repeating the same host and port while a client exists leaves it running, while a
			// new pair aborts the old client first.
			if (mHost.compareTo(ip) == 0 && port == mPort && mTcpClient != null)
				return;
			
			if (mTcpClient != null) {
				if (mHost.compareTo(ip) == 0 && port == mPort)
					return;
				mTcpClient.abort();
				mTcpClient = null;
			}
			
			mHost = ip;
			mPort = port;
			mTcpClient = new TcpClient(null, mHost, mPort);
			System.out.printf("L: init %s:%d%n", mHost, mPort);
			mTcpClient.start();
		}
	}
	
	public static synchronized void abortConnection() {
		if (mTcpClient == null)
			return;
		try {
			mTcpClient.abort();
		} catch (Exception e) {
			;
		}
		mTcpClient = null;
	}
	
	private static synchronized void out(final String str) {
		System.out.print(str);
		if (mTcpClient != null) {
			if (!mTcpClient.isStopped()) {
				mTcpClient.write(str);
			} else {
				// The message that found the client stopped is only printed and never reaches the
				// replacement client.
				abortConnection();
				mTcpClient = new TcpClient(null, mHost, mPort);
				System.out.printf("L: out %s:%d%n", mHost, mPort);
				mTcpClient.start();
			}
		}
	}
	
	//-----------------------------------------------------
	// short message
	public static void msg(final String msg) {
		StackTraceElement[] st = (new Throwable()).getStackTrace();
		// Frame 1 is the caller of msg, and for "Foo.java" the split keeps "Foo", giving a prefix
		// like "[Foo.run.42] ". A one-argument call lands here, so a "%" in msg is printed as-is.
		out("[" + st[1].getFileName().split("\\.")[0] + "." + st[1].getMethodName() + "." + st[1].getLineNumber() + "] " + msg);
	}
	
	//-----------------------------------------------------
	// throwable
	public static void msg(final String msg, Throwable th) {
    	// The location comes from frame 1 of th's own stack, not from the caller of msg, so th
    	// needs at least two frames.
    	StackTraceElement[] ste = th.getStackTrace();
    	out("[" + ste[1].getFileName().split("\\.")[0] + "." + ste[1].getMethodName() + "." + ste[1].getLineNumber() + "] " + msg + th.toString() + "\n");
	}

	//-----------------------------------------------------
	// formatted
	public static void msg(final String format, final Object... args) {
		StackTraceElement[] st = (new Throwable()).getStackTrace();
		Formatter f = new Formatter();
		f.format("[%s.%s.%d] ", st[1].getFileName().split("\\.")[0], st[1].getMethodName(), st[1].getLineNumber());
		f.format(format, args);
		out(f.toString());
		f.close();
	}
	
}
