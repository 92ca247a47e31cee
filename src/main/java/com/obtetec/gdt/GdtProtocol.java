/*
 * Splits a received byte stream into frames and builds outgoing frames. Each frame is an 11-byte
 * header whose bytes 3 and 4 give the body length (low byte first), then that many body bytes,
 * then a 2-byte tail. processInput can be fed arbitrary chunks, because the state, offset and
 * header/body buffers keep a partial frame between calls. Each finished frame becomes a
 * GdtMessage; it is kept in mMsg only if it validates and updateProtocolState accepts it.
 * formulate stamps outgoing frames with a sequence number that wraps at 256.
 */
package com.obtetec.gdt;

import java.util.Arrays;

/**
 * 通用派遣協定類別;
 */
public class GdtProtocol {

	//通用派遣指令
	public static final int GDT_LOGIN =				0x24 ; //登入
	public static final int GDT_LOGIN_OK =			0x60 ; //登入成功
	public static final int GDT_KEEP_ALIVE =		0x60 ; //心跳連接
	public static final int GDT_HEARTBEAT =			0x61 ; //心跳連接
	public static final int GDT_MT_LOGIN =			0x403 ; //登入
	public static final int GDT_MT_HEARTBEAT =		0x304; //心跳報文
	public static final int GDT_INTERFACE =		    0x3B ; //設備參數,監控任務
	public static final int GDT_MT_INTF_H2D =		0x804 ; //下發司機名稱字串
	public static final int GDT_MT_INTF_D2H =		0x408 ; //請求狀態

    /**
     * Reset to 0 at the start of each processInput call, so it counts only the messages found in
     * the latest call; slots past it may still hold older messages.
     */
    protected int mCount;                           //報文個數
    /**
     * Doubles in size when full, for example from 100 to 200 slots.
     */
    public GdtMessage[] mMsg = new GdtMessage[100];  //輸出的報文
    /**
     * Bytes already copied into the section being filled (header, body or tail); set back to 0
     * whenever the parser moves to the next section.
     */
    protected int mLen;
    protected int mMsgLen;
    protected byte[] mHeader;                       //報文頭

	/**
	 * Parser section: 0 header, 1 body, 2 tail.
	 */
	protected int mState;
	protected byte[] mBody;
    protected byte[] mTail;                         //報文尾 
    protected String mKey;
    /**
     * Incremented modulo 256 by formulate, so it stays within 0 to 255.
     */
    protected volatile int mId;                         //序號

	public static final String CHAR_SET = "BIG5"; //編碼

	//登入成功
    protected boolean mLoginOk;
    
    /**
     * 構造函數;
     */
    public GdtProtocol()
	{
		mState = 0;
		mLen = 0;
		// One header buffer is reused for every frame, which is why a finished frame gets a clone
		// of it.
		mHeader = new byte[11];
		mBody = null;
		mTail = new byte[2]; 
		mKey = "123456789123456";
		mId = 0;
        mLoginOk = false;
	}
    
    /**
     * 協定狀態更新;
     * @param msg GdtMessage
     * @return boolean true:正常報文, false:心跳報文
     */
	protected boolean updateProtocolState(GdtMessage msg )
	{
		// Heartbeats return false so processInput does not store them.
		if( msg.mMsgCode == GDT_HEARTBEAT ) { //心跳包
			return false;
		}
		else if( msg.mMsgCode == GDT_LOGIN_OK ) { //登入成功
            // Any accepted message whose code is 0x60 sets this flag; nothing in this class sets
            // it back to false.
            mLoginOk = true;
		}
		return true;
	}

	/**
	 * 字串解析函數;
	 * (1)支持歧義報文,長包
	 * @param buf 接收數據
	 * @param dataLen 長度
	 * @return int 返回解析後的報文個數
	 */
	public int processInput( byte[] buf, int dataLen) 
	{
		GdtMessage msg;
		int idx = 0;
		int n, len, m;

		mCount = 0;
		while( dataLen > 0 ) {
			switch( mState ) {
			case 0 : //包頭解析
				// Example: with 7 header bytes already held and 10 new bytes, len is 4 and n is 4,
				// so the header completes and 6 bytes remain for the body.
				len = 11-mLen;
				n = (dataLen<len)?dataLen:len;
				for( m=0;m<n;m++) {
					mHeader[mLen+m] = buf[idx+m];
				}
				mLen += n;
				idx += n;
				dataLen -= n;
				if( mLen>=11 ) { //包頭解析完成
					// Example: header[3]=0x10 and header[4]=0x01 give 0x0110, a 272-byte body.
					mMsgLen = ((mHeader[4]&0xff) << 8) | (mHeader[3]&0xff); //包長度
					mLen = 0;
					if( mMsgLen == 0 ) { //包長度為0
						mState = 2; //進入包尾解析
						mBody = null;
					}
					else { //有包內容
						mState = 1; //進入包內容解析
						// Each frame gets a new array, so a stored message keeps its own body
						// after the next frame starts.
						mBody=new byte[mMsgLen]; 
					}
				}
				break;
			case 1 : //包內容解析
				len = mMsgLen-mLen;
				n = (dataLen<len)?dataLen:len;
				for( m=0;m<n;m++) {
					mBody[mLen+m] = buf[idx+m];
				}
				mLen += n;
				idx += n;
				dataLen -= n;
				if( mLen >= mMsgLen ) { //包內容解析完成
					mLen = 0;
					mState = 2; //進入包尾解析
				}
				break;
			case 2 : //包尾解析
				len = 2-mLen;
				n = (dataLen<len)?dataLen:len;
				for( m=0;m<n;m++) {
					mTail[mLen+m] = buf[idx+m];
				}
				mLen += n;
				idx += n;
				dataLen -= n;
				if( mLen >= 2 ) { //包尾解析完成
					msg = new GdtMessage(mHeader.clone(), mBody, mTail[0]);
					//判斷包內容、包尾校驗碼是否正確,心跳包不輸出
					if( msg.validate() && this.updateProtocolState(msg) ) {
                        if( mCount >= mMsg.length ) {
                            mMsg = Arrays.copyOf(mMsg, mMsg.length * 2);
                        }
                        mMsg[mCount++] = msg;
					}
					mLen = 0;
					mState = 0; //進入包頭解析
				}
				break;
			default : //異常
				break;
			}
		}
		return mCount;
	}

	/**
	* 封裝報文
	* @param msgCode int 報文代碼
	* @param subMsgCode int 子報文代碼
	* @param data 數據，可null
	*/
	public byte[] formulate( int msgCode, int subMsgCode, byte data[])
	{
        byte buf[];
		// The frame uses the current id; the increment after it makes 255 wrap to 0.
		buf = GdtMessage.formulate(msgCode, subMsgCode, mId, data);
		mId = (mId+1)&0xff;
		return buf;
	}
}
