/*
 * Keeps a TCP connection open to one host and port on its own thread, and reconnects after a
 * 3-second pause each time the link drops or a connect fails, until abort() is called. run() loops
 * over connectAndRun(), which throws away the previous writer and socket, connects with a
 * 20-second timeout, hands the socket to a SocketWriter on its own thread, then reads into a
 * 1024-byte buffer and passes each chunk to the ITcpClient listener. The write overloads copy or
 * encode outgoing bytes and pass them to the current writer. abort() sets the flag and shuts the
 * socket down, so the blocking read ends and the loop exits; the listener then gets a disconnect
 * event and isStopped() turns true.
 */
package com.obtetec.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

//================================================================================================
//================================================================================================
//================================================================================================
public class TcpClient extends Thread 
{
	final private static String TAG = "com.obtetec.net.TcpClient";
	//--------------------------------------------------------------------------
	volatile private String        mHost;
	volatile private int           mPort;
	/**
	 * These fields are volatile because run() replaces them on this thread while write(), abort()
	 * and isConnected() read them from the callers' threads.
	 */
	volatile private Socket        mSocket   = null;
	volatile private SocketWriter  mWriter   = null;
	volatile private ITcpClient    mITcpClient;
	/**
	 * Only abort() sets this flag. run() checks it between connection attempts, and it becomes the
	 * abort argument of the disconnect event.
	 */
	volatile private boolean       mAbort    = false;
	volatile private boolean       mStopped  = false;
	//--------------------------------------------------------------------------
	private void write_( byte[] msg )
	{
		// Any failure from the writer is logged and dropped, so the caller gets no sign that a
		// message was not sent.
		try 
		{
			mWriter.write(msg);
		}
		catch( Exception er )
		{
			System.out.printf( "TcpClient: write_ %s%n", er.toString() );
		}
		return;
	}
	
	public void write( byte[] msg )
	{
		final int LEN = msg.length;
		// The writer gets a private copy, so later changes the caller makes to msg do not reach
		// the outgoing bytes.
		final byte[] BUF = new byte[LEN];
		System.arraycopy( msg, 0, BUF, 0, LEN );
		write_( BUF );
		return;
	}

	public void write( byte[] msg, final int LEN )
	{
		// LEN is clamped to the array length. For example, a 10-byte msg with LEN 16 sends 10
		// bytes, and a negative LEN throws from the array allocation.
		final int LEN2 = ( ( LEN > msg.length ) ? msg.length : LEN );
		final byte[] BUF = new byte[LEN2];
		System.arraycopy( msg, 0, BUF, 0, LEN2 );
		write_(BUF);
		return;
	}
	//--------------------------------------------------------------------------
	public void write( String msg, String encoding )
	{
		try
		{
			// An unknown encoding name is swallowed below, and in that case nothing is sent.
			write_( msg.getBytes(encoding) );
		}
		catch( Exception er )
		{
		}
		return;
	}

	public void write( String msg )
	{
		write( msg, "UTF-8" );
		return;
	}

	public boolean isConnected()
	{
		// The socket is read once into a local, so all three checks test the same object even if
		// run() replaces or nulls mSocket meanwhile.
		final Socket s = mSocket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	public boolean isStopped()
	{
		return mStopped;
	}

	//--------------------------------------------------------------------------
	public TcpClient( ITcpClient ext, String host, int port )
	{
		mHost		= host;
		mPort		= port;
		mITcpClient	= ext;
		mStopped = false;
		return;
	}
	//--------------------------------------------------------------------------
	public interface ITcpClient
	{
		/**
		 * Every callback runs on this client thread. In the reader callback only the first len
		 * bytes of msg are valid, and the next read overwrites that same buffer.
		 */
		public void evtTcpClientReader(TcpClient tcpclient, byte[] msg, int len);

		public void evtTcpClientConnected(TcpClient tcpclient);

		public void evtTcpClientDisconnected(TcpClient tcpclient, boolean abort);
	}
	//--------------------------------------------------------------------------
	private void connectAndRun() throws Exception
	{
		Thread mWriterThread;
		try
		{
			// The writer from the previous connection is stopped before a new one takes its place.
			// The new writer only receives a socket after the connect succeeds.
			if( mWriter != null )
				mWriter.abort();
		}
		catch( Exception er )
		{
			System.out.printf("%s: mWriter.abort(): %s%n", TAG, er.toString() );
		}
		mWriter = new SocketWriter();
		System.out.printf("TcpClient: new mWriter()%n");

		try
		{
			if( mSocket != null )
				mSocket.close();
		}
		catch( Exception er )
		{
			System.out.printf("%s: mSocket.close(): %s%n", TAG, er.toString() );
		}
		System.out.printf("TcpClient: connectAndRun()%n");
		mSocket = new Socket();
		InputStream is;

		try
		{
			// This call blocks for up to 20000 ms. On failure the catch block logs the error and
			// returns, and run() then waits and retries.
			mSocket.connect( new InetSocketAddress(mHost,mPort), 20000 );
			System.out.printf("TcpClient: connected%n");
			mWriter.setSocket(mSocket);
			System.out.printf("TcpClient: mWriter.setSocket()%n");
			is = mSocket.getInputStream();
			System.out.printf("TcpClient: getInputStream()%n");
			mWriterThread = new Thread( mWriter );
			mWriterThread.start();
			System.out.printf("TcpClient: Writer thread started%n");
		}
		catch( Exception er )
		{
			StackTraceElement[] stack = er.getStackTrace();
			// The log names the second stack frame by file name without its extension, method and
			// line.
			System.out.printf("[%s.%s.%d] %s%n", stack[1].getFileName().split("\\.")[0],
					stack[1].getMethodName(), stack[1].getLineNumber(),
					er.toString() );
			return;
		}

		// The connected event fires only after the writer thread is running, so writes made from
		// the callback have a live writer.
		if( mITcpClient != null )
			mITcpClient.evtTcpClientConnected(this);

		byte[] buffer = new byte[1024];
		int len = 0;
		try
		{
			// The loop ends when read returns -1 on an orderly close, or when an IOException is
			// thrown, for example after abort() shuts the socket down.
			while( (len = is.read(buffer)) >= 0 )
			{
				if( mITcpClient != null )
					mITcpClient.evtTcpClientReader(this, buffer, len);
			}
		}
		catch( IOException er )
		{
			System.out.printf("%s: read: %s%n", TAG, er.toString() );
		}
		System.out.printf("TcpClient: quit reader loop%n");
		
		return;
	}
	//--------------------------------------------------------------------------
	public void run()
	{
		try 
		{
			while( ! mAbort )
			{
				connectAndRun();
				System.out.printf("TcpClient: link broken, wait...%n");
				// There is a 3000 ms pause between attempts, and an interrupt during the pause is
				// ignored.
				try { Thread.sleep(3000); } catch( Exception er ) {}
				System.out.printf("TcpClient: link broken, done%n");
			}
			if( ! mAbort )
				System.out.printf("%s: Server closed connection unexpectedly.%n", TAG );
		} 
		catch( IOException er )
		{
			System.out.printf("%s: Unexpected I/O error: %s%n", TAG, er.toString() );
		}
		catch( Exception er )
		{
			System.out.printf("%s: Exception error: %s%n", TAG, er.toString() );
		}
		finally
		{
			// Cleanup runs however the loop ended. Exceptions from stopping the writer or closing
			// the socket are ignored.
			if( mWriter != null )
			{
				try { mWriter.abort(); mWriter = null; } catch (Exception er) {}
			}
			if( mAbort )
				System.out.printf("%s: connection aborted, shutting down.", TAG );
			try { mSocket.close(); mSocket = null; }
			catch( Exception er )
			{
			}
			// The disconnect event is sent once, after the reconnect loop has finished. mStopped
			// turns true only after the listener returns.
			if( mITcpClient != null )
				mITcpClient.evtTcpClientDisconnected(this, mAbort);
		}
		mStopped = true;
		return;
	}
	//--------------------------------------------------------------------------
	synchronized public void abort()
	{
		// The flag is set before the socket is shut down, so when the blocked read returns, run()
		// sees the abort and does not reconnect.
		mAbort = true;
		try
		{
			mSocket.shutdownOutput();
		}
		catch( Exception er )
		{
		}
		try
		{
			mSocket.shutdownInput();
		}
		catch( Exception er )
		{
		}
		try
		{
			mSocket.close();
		}
		catch( Exception er )
		{
		}
		return;
	}
	//--------------------------------------------------------------------------
}
//================================================================================================
//================================================================================================
//================================================================================================
