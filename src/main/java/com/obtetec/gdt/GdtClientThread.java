package com.obtetec.gdt;

import com.obtetec.net.L;
import com.obtetec.net.SocketWriter;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**GDT 用戶端連線 thread。<br/>
 *  連線後的設定來自mConfig。
 */
public class GdtClientThread extends Thread {
	private final String mHost;
	private final int mPort;
	private final Socket mSocket;
	private final GdtProtocol mGdt;
	/**
	 * 0 before connecting, 1 once the login is written, 2 after the first code-96 reply;
	 * heartbeats and M3B packets go out only in state 2.
	 */
	private volatile int mState;
	private volatile SocketWriter mWriter;
	private volatile boolean mAbort = false;
	private volatile boolean mStopReconnect = false;
	private volatile GdtConfig mConfig;
	public volatile String mGpsData;
	public volatile String mIntf;
	private volatile GdtMessage3b mFormatter3b;
	/** 以下兩個連用 ScheduledFuture未啟動時為null */
	private ScheduledFuture<?> mTimerJobKeepAlive = null;
	/** 以下兩個連用 ScheduledExecutorService未啟動時為null */
	private ScheduledExecutorService mTimerService = null;
	private String mThId;
	private volatile IGdtClient mClient;
	
    /**依config產生連線物件，但尚未連線。
     * @param config 
     * @param client 
     */
    public GdtClientThread(GdtConfig config, IGdtClient client) {
    	super();
    	mConfig = config;
    	mHost = mConfig.mHost; mPort = mConfig.mPort;
    	mSocket = new Socket();
    	L.msg("host %s, port %d%n", mHost, mPort);
    	mGdt = new GdtProtocol();
    	mState = 0;
    	mClient = client;
    	mGpsData = null;
    	mIntf = null;
    	// Thread id plus a space, prefixed to every log line.
    	mThId = getId() + " ";
    }
    
    /**尚未連線。
     * @param host 
     * @param port 
     * @param client 
     */
    public GdtClientThread(String host, int port, IGdtClient client) {
    	super();
    	
    	mHost = host; mPort = port;
    	mSocket = new Socket();
    	L.msg("host %s, port %d%n", mHost, mPort);
    	mGdt = new GdtProtocol();
    	mState = 0;
    	
    	mConfig = new GdtConfig();
    	// Only host and port are set; every other field keeps what new GdtConfig() gives it, and
    	// the login and M3B formatter read those fields.
    	mConfig.mHost = host; mConfig.mPort = port;
    	
    	this.mClient = client;
    	mGpsData = null;
    	mIntf = null;
    	mThId = getId() + " ";
    }

	/**
	 * @return true if the socket is connected to a server
	 */
	public boolean isConnected() {
		return mSocket.isConnected() && !mSocket.isClosed();
	}
	
    /**
     * File, method and line come from the second frame of the trace, so a trace shorter than two
     * frames throws; "GdtClientThread.java" is cut to "GdtClientThread".
     */
    private void log(String msg, Throwable e) {
        StackTraceElement[] st = e.getStackTrace();
        log("[" + (st[1].getFileName().split("\\."))[0] +
        		'.' + st[1].getMethodName() + '.' + st[1].getLineNumber() +
        		"] " + msg + e.toString());
    }    

    private void log(String msg) {
    	// Messages are dropped once run() has cleared mClient.
    	if (mClient != null) mClient.msgGdtClientLog(this, mThId + msg);
    }

	@SuppressWarnings("deprecation")
	private byte[] generateLoginMessage(GdtProtocol gdt) {
		GdtMessage24 cmd = new GdtMessage24();
		cmd.mGdtAddress = mConfig.mMobileId;
		cmd.mPhoneSim = mConfig.mSim;
		cmd.mGgsIpAddress = "";
		cmd.mApn = "tmc01";
		cmd.mDnsIp = "168.095.001.001";
		cmd.mGprsServiceCode = "*99#";
		cmd.mPhoneGgs = "";
		cmd.mBaudRate = "c";
		cmd.mDataStop = "1";
		cmd.mParity = "0";
		cmd.mPinCode = "";
		cmd.mGsmBand = 1;
		cmd.mHeartbeat = 60;
		cmd.mGpsSamplingInterval = 0;
		cmd.mGpsTransmissionInterval = 40;
		cmd.mFlow = 0;
		cmd.mModel = "02-0001";
		cmd.mPPPUser = "";
		// A check code "1234" and SIM "0900" give "1234,0900".
		cmd.mPPPPass = mConfig.mCheckCode + "," + cmd.mPhoneSim;
		cmd.mFirmware = mConfig.mFirmware;
		
		return gdt.formulate(GdtProtocol.GDT_MT_LOGIN, GdtProtocol.GDT_LOGIN, cmd.formulate());
	}

	/** GPS定位封包synchronized 同一時間僅允許一次呼叫 <br/>
	 */
	public synchronized void outputM3b(String mModel, String gpsAnti48ErrorM3b, String obdAnti48ErrorM3b, String mM7dL, String mM7dH, String gpsAnti48ErrorData) {
		log("e0: " + mState + ", " + mModel + " " + gpsAnti48ErrorData);
		if (mState != 2) return;
		byte[] m3bStr = null;
		try {
			 // A formatter exception is treated like a null result: it is logged and nothing is
			 // sent.
			 m3bStr = mFormatter3b.formulate(mModel, gpsAnti48ErrorM3b, obdAnti48ErrorM3b, mM7dL, mM7dH, gpsAnti48ErrorData);
		} catch (Exception e) {
			log("m3bf- " + e.toString());

		}
		if (m3bStr == null) {
			log("e1: m3b.formulate fail");
			return;
		}else{
			log("e1: m3b.formulate done");
		}
		byte[] m3bSend = mGdt.formulate(GdtProtocol.GDT_MT_INTF_D2H, GdtProtocol.GDT_INTERFACE, m3bStr);
		try {
			log("W0: " + mModel + " " + gpsAnti48ErrorData);
			mWriter.write(m3bSend);
			log("W1: " + mModel + " " + gpsAnti48ErrorData);
		} catch (Exception e1) {
			log("outputM3b: " + e1.toString());
		} 
	}

	/**
	 * @return the current state of the connection
	 */
	public int getConnectionState() {
		return mState;
	}
	
	private void handleInput(GdtProtocol gdt, byte[] buffer, int bytesRead) {
		for (int j = gdt.processInput(buffer, bytesRead), i = 0; i < j; ++i) {
			GdtMessage msg = gdt.mMsg[i];
			// Each slot is cleared once taken, so the array keeps no handled message.
			gdt.mMsg[i] = null;

			byte body[] = msg.mBody;
			try {	new String(body, 0, body.length, "BIG5");
			} catch (java.lang.NullPointerException oke) {				//無內容時忽略
			} catch (Exception ex) {	System.out.println("out error: " + ex.toString());
			}
			
			if (msg.mMsgCode != GdtProtocol.GDT_LOGIN) {	/* 0x24 登入訊息不處理 */
				if (msg.mMsgCode == GdtProtocol.GDT_INTERFACE){
					if (mClient != null) try {	mClient.evtGdtClientMessage(this, msg);	} catch (Exception e) {	log("evtGdtClientMessage: ", e);	}
				}else if (msg.mMsgCode == GdtProtocol.GDT_LOGIN_OK){
					if (mState != 2) {	//首次登入成功
						mState = 2;
						if (mClient != null) try {	mClient.evtGdtClientLogined(this);	} catch (Exception e) {	log("evtGdtClientLogined: ", e);	}
					}
				}
			}
		}
	}//private void handleInput(GdtProtocol gdt, byte[] buffer, int bytesRead) {
	
	/** 建立計時服務 */
	private void timerStart() {
		// Any earlier executor is shut down first, so at most one heartbeat timer exists; its
		// single thread keeps heartbeats from overlapping.
		timerStop();
		mTimerService = Executors.newScheduledThreadPool(1);
	}
	
	/** 開始定時回報心跳作業 */
	private void timerHeartbeatStart() {
		if (mTimerService == null) timerStart();
		mTimerJobKeepAlive = mTimerService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				// An exception escaping a periodic task would cancel all later runs, so every
				// failure is swallowed here.
				try {
					sendHeartbeat();
				} catch ( Exception e) {
				}
			}
		}, mConfig.mGpsInterval, mConfig.mGpsInterval, TimeUnit.MILLISECONDS);
		L.msg("mConfig.mGpsInterval %dms%n", mConfig.mGpsInterval);
	}

	/** 結束定時回報心跳作業 */
	private void timerStop() {
		if (mTimerService != null) {
			// cancel(false) lets a heartbeat that is already running finish.
			if (mTimerJobKeepAlive != null) mTimerJobKeepAlive.cancel(false);
			mTimerJobKeepAlive = null;
			mTimerService.shutdown();
			mTimerService = null;
		}
	}
	
	/** 連線、登入並持續讀取伺服器資料。 */
	@Override public void run() {
		boolean connectPassed = false;
		try {
			final Socket socket = mSocket;
			long now = System.currentTimeMillis();
			try {
				// The result is discarded; this only times name resolution for the log, and a
				// failure still lets connect() try.
				InetAddress.getByName(mHost);
			} catch (Exception e) {
				log("getByName: (" + (System.currentTimeMillis() - now) + ")", e);
			}
	 
			try {
				// Waits at most 20 seconds. The Socket comes from the constructor and cannot
				// reconnect after close, so each instance connects only once.
				socket.connect(new InetSocketAddress(mHost, mPort), 20000);
				connectPassed = true;
	 
				if (mClient != null) try {	mClient.evtGdtClientConnected(this, mConfig);	} catch (Exception e) {	log("evtGdtClientConnected: ", e);	}
				
				// Built before mState can reach 2, so outputM3b never meets it as null.
				mFormatter3b = new GdtMessage3b(mConfig.mMobileId, mConfig.mM3bKey);	//連線後依mMobileId與mM3bKey建構
				
				mWriter = new SocketWriter(this.mSocket);
				
				log("Connection established to " + socket.getInetAddress() + ":" + mPort + "(" + (System.currentTimeMillis() - now) + ")");
	 
				timerHeartbeatStart();
				
				InputStream in = this.mSocket.getInputStream();
	 
				// The login is handed over before mState becomes 1; the heartbeat timer started
				// above sends nothing until a code-96 reply sets state 2.
				mWriter.write(generateLoginMessage(mGdt));
				new Thread(mWriter).start();

				mState = 1;

				for (byte[] buffer = new byte[1024]; ; ) {
					int bytesRead = in.read(buffer);
	 
					// A negative count means end of stream, which abort() also causes by shutting
					// input down.
					if (bytesRead < 0) break;
	 
					handleInput(mGdt, buffer, bytesRead);
				}
	 
				// mAbort separates a requested close from one made by the server.
				if (!mAbort) log("Server closed connection unexpectedly.");
	 
			} catch (IOException ex) {
				log("Unexpected I/O error: (" + ( System.currentTimeMillis() - now) + ")", ex);
			} catch (Exception ex){
				log("", ex);
			} finally{
				if (mWriter != null) try {
					mWriter.abort();
					mWriter = null;
				} catch (Exception e) {
				}
				//關閉timer等background task
				try{
					timerStop();
				}catch(Exception ex){}
				//關閉連線
				if (mAbort) {
					log("Connection aborted, shutting down.");
					try {	socket.close();	} catch (Exception e) {	log("close on abort: ", e);	}
					log("Connection aborted. closed.");
				} else try {	socket.close();	} catch (Exception e) {
					log("close on normal quit: ", e);
				}
				if (mClient != null) try {	mClient.evtGdtClientDisconnected(this, mAbort, connectPassed);	} catch (Exception e) {	log("evtGdtClientDisconnected: ", e);	}
			}
		} finally {	//禁止在finally區塊中執行return或丟exception!
			// Cleared only after the disconnect event, so that event still reaches the client;
			// later log() calls are then dropped.
			mConfig = null;
			mClient = null;
		}
	}

	/** 回報心跳，有GPS資料時送M3B，否則送一般心跳封包。
	 * @throws IOException
	 */
	public void sendHeartbeat() throws IOException {
		if (mClient != null) try {	mClient.evtGdtClientHeartbeat(this, mAbort, mState);	} catch (Exception e) {	log("evtGdtClientHeartbeat: ", e);	}
		L.msg("intf %s, gpsData %s%n", mIntf, mGpsData);
		// A plain heartbeat goes out unless both interface and GPS data are set; then an M3B with
		// the four middle fields "0" is sent instead.
		if (mState == 2) if ((mGpsData == null) || (mIntf == null)) mWriter.write(mGdt.formulate(GdtProtocol.GDT_MT_HEARTBEAT, GdtProtocol.GDT_KEEP_ALIVE, null)); else {
			outputM3b(mIntf, "0", "0", "0", "0", mGpsData);
		}
	}

	public void setStopReconnect(boolean isStopReconnect){
		mStopReconnect = isStopReconnect;
	}

	public boolean getStopReconnect(){
		return mStopReconnect;
	}
	/** 設定心跳時送出的介面與GPS資料 */
	public synchronized void setGpsData(String intf, String gpsData) {
		// Logs only when both values go from unset to set.
		if ((intf != null) && (gpsData != null) && (mIntf == null) && (mGpsData == null)) L.msg("intf %s, gpsData %s%n", intf, gpsData);
		mIntf = intf;
		mGpsData = gpsData;
	}
	
	public synchronized void closeAfterFlush(){
		try {
			mWriter.closeAfterFlush();
		} catch (Exception e) {
		}
	}
	
	
	/** This can be called from the main thread to interrupt this one.
	 **/
	public synchronized void abort(){
		log("Connection aborting.");
		// Set before closing so run() reports an abort instead of an unexpected server close.
		mAbort = true;
		try {	mSocket.shutdownOutput();	} catch (Exception e) {	log("shutdownOutput: ", e);	}
		log("Connection aborting. shutdownOutput.");
		try {	mSocket.shutdownInput();	} catch (Exception e) {	log("shutdownInput: ", e);	}
		log("Connection aborting. shutdownInput.");
		try {	mSocket.close();	} catch (Exception e) {	log("close: ", e);	}
		log("Connection aborting. closed.");
	}//abort()
}
