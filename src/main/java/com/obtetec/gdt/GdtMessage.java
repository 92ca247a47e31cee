/*
 * Builds and checks a framed binary message made of an 11-byte header, a body, an XOR check byte
 * over both, and an end byte. formulate produces the whole frame. The constructor takes a header,
 * body and check byte already split apart and verifies them, and it fills the decoded fields only
 * if the check passes.
 */
package com.obtetec.gdt;

public class GdtMessage
{
	static public byte[] formulate(int msgType, int msgCode, int msgId, byte[] body)
	{
		int lenBody = 0; if( body != null ) lenBody = body.length;
		// The frame is the 11 header bytes (start byte included), the body, the check byte and the
		// end byte, so a null body gives 13 bytes.
		byte[] x = new byte[lenBody+10+1+1+1];

		x[0] = 2;
		x[1] = (byte)((msgType >> 8) & 0xff);
		x[2] = (byte)(msgType & 0xff);
		x[3] = (byte)(lenBody & 0xff);
		// The type is stored high byte first but the body length low byte first; the constructor
		// reads them back in the same orders.
		x[4] = (byte)((lenBody >> 8) & 0xff);
		x[5] = (byte)(msgId & 0xff);
		x[6] = 0;
		x[7] = 0;
		x[8] = 0;
		x[9] = 0;
		x[10] = (byte)(msgCode & 0xff);	
		
		int crc = 0;
		for( int i = 0; i < 11; i ++) crc ^= x[i];

		for( int i = 0; i < lenBody; i ++ )
		{
			x[11+i] = body[i];
			crc ^= body[i];
		}

		x[10+lenBody+1] = (byte)(crc & 0xff);
		x[10+lenBody+2] = 3;

		return x;
	}

	public byte[] mHeader;
	public byte[] mBody;
	public byte mCheckSum;
	public boolean mValid;

	public int mMsgId;
	public int mMsgType;
	public int mMsgLen;
	public int mMsgCode;
	public int mRsv;

	public GdtMessage() { mHeader = null; mBody = null; mValid = false; }

	public GdtMessage(byte[] header, byte[] body, byte checksum)
	{
		mHeader = header;
		mBody = body;
		mCheckSum = checksum;
		// The header must hold at least 11 bytes, since validate reads that many.
		if( (mValid = validate()) )
		{
			mMsgId = header[5] & 0xff;
			mMsgType = ((header[1] & 0xff) << 8) | (header[2] & 0xff);
			mMsgLen = ((header[4] & 0xff) << 8) | (header[3] & 0xff);
			mMsgCode = (header[10] & 0xff);
		}
	}

	public void setBody(byte[] b) { mBody = b; }
	public void setHeader(byte[] h) { mHeader = h; }

	public boolean validate()
	{
		if( mHeader == null ) 
			return false;

		byte crc = 0;
		for( int i = 0; i < 11; i ++) crc ^= mHeader[i];
		if( mBody != null )
		{
			for( int i = 0, n = mBody.length; i < n; i ++) crc ^= mBody[i];
		}

		if( crc != mCheckSum )
		{
			return false;
		}

		return true;
	}

}
