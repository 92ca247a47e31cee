/*
 * Builds and parses messages made of a 10-byte address, a two-byte little-endian id, a
 * five-character interface type and a payload. For types 00311 and 00312 the payload is a frame:
 * start byte, three-digit length, four one-character fields, the text and an end byte. Type 00312
 * frames are enciphered with GdtCoder under the stored key. Every other type is modem data carried
 * without the frame, and when sending, type 00912 is enciphered. Outgoing ids can come from the
 * object's sequence counter.
 */
package com.obtetec.gdt;

import java.nio.charset.Charset;
import java.util.Formatter;
import java.util.concurrent.atomic.AtomicInteger;

public class GdtMessage3b
{
	static public final String NULL_STR = "";

	public volatile String mInterface;
	public volatile int mLen;
	public volatile String mDevId;
	public volatile String mApId;
	public volatile String mChnl;
	public volatile String mPriority;
	public volatile String mMsg;

	public volatile String mGdtAddress;
	public volatile int mId;

	public volatile boolean mValid;

	public volatile boolean mForModem;

	public volatile byte[] mKey;
	/**
	 * Supplies ids to the formulate overload that takes none, starting from 0 after construction.
	 */
	public volatile AtomicInteger mSeq = new AtomicInteger();

	public GdtMessage3b(String gdtAddr)
	{
		mGdtAddress = gdtAddr;
		mId = 0;
		mKey = null;
		mSeq.set(0);
	}

	public GdtMessage3b(String gdtAddr, String key)
	{
		mGdtAddress = gdtAddr;
		mId = 0;

		try
		{
			// A null key or failed conversion leaves mKey null, and then no payload is enciphered.
			mKey = key.getBytes("ASCII");
		}
		catch(Exception e)
		{
			mKey = null;
		}

		mSeq.set(0);
	}

	public GdtMessage3b(byte[] x) { init(x, null); }

	public GdtMessage3b(byte[] x, String sKey) 
	{ 
		byte[] rawKey = null;
		try
		{
			rawKey = sKey.getBytes("ASCII");
		}
		catch(Exception e)
		{
			rawKey = null;
		}
		init(x, rawKey); 
	}

	private void reset()
	{
		mGdtAddress = null;
		mId = -1;
		mInterface = null;
		mLen = -1;
		mDevId = null;
		mApId = null;
		mChnl = null;
		mPriority = null;
		mMsg = null;
		mValid = false;
		mSeq.set(-1);
	}

	private void init(byte[] x, byte[] key)
	{	
		mValid = true;
		// 21 is the shortest input parsed: the 17-byte header plus the start byte and the three
		// length digits.
		if( x.length < 21 ) 
		{ 
			mValid = false;
		}

		if( ! mValid )
		{
			reset();
			return;
		}

		mGdtAddress = GdtCoder.CByteToString(x, 0, 10);
		mId = (x[10] & 0xff) | ((x[11] & 0xff) << 8);
		mInterface = GdtCoder.CByteToString(x, 12, 5);
	
		byte[] dx = new byte[x.length - 17];
		System.arraycopy(x, 17, dx, 0, x.length - 17);
		// Any interface other than 00311 and 00312 is modem data; its whole payload becomes mMsg,
		// and the four one-character fields are set to "?".
		mForModem = (mInterface.compareTo("00312") == 0||  mInterface.compareTo("00311") == 0)  ? false : true;
		if( mForModem )
		{
			mLen = dx.length;
			mDevId = "?";
			mApId = "?";
	 		mChnl = "?";
	 		mPriority = "?";
			mMsg = GdtCoder.CByteToString(dx, 0, mLen);
			return;
		}

		if( mInterface.compareTo("00312") == 0 && key != null && key.length > 0 )
		{
			try
			{
				// Decode also strips the trailing checksum byte; a failed decode is ignored and
				// the payload is parsed as received.
				dx = GdtCoder.Decode(dx, key);
			}
			catch(Exception ex)
			{

			}
		}


		try
		{
			mLen = Integer.valueOf(GdtCoder.CByteToString(dx, 1, 3));
		}
		catch(NumberFormatException e)
		{
			reset();
			return;
		}
		
		// A frame is five bytes longer than its declared length (start byte, three digits and end
		// byte); the body "hello" declares 9 (5 plus the four fields) in a 14-byte frame.
		if(dx.length -5 != mLen || dx[0] != (byte)2 || dx[dx.length-1] != (byte)3)
		{
			reset();
			return;
		}	

		mDevId = GdtCoder.CByteToString(dx, 4, 1);
	 	mApId = GdtCoder.CByteToString(dx, 5, 1);
	 	mChnl = GdtCoder.CByteToString(dx, 6, 1);
	 	mPriority = GdtCoder.CByteToString(dx, 7, 1);

		// The text starts after the four fields and spans the declared length minus those four;
		// each U+2571 character in it becomes a fullwidth slash.
		mMsg = GdtCoder.CByteToString(dx, 8, mLen - 4).replaceAll("\u2571", "／");
	}

	public boolean isValid()
	{
		if(	mGdtAddress == null || 
			mId == -1 ||
		 	mInterface == null ||
		 	mLen < 1 || 
		 	mDevId == null ||
		 	mApId == null ||
		 	mChnl == null ||
		 	mPriority == null ||
			mMsg == null )
		{
			mValid = false;
		}
		else
		{
			mValid = true;
		}

		return mValid;
	}

	synchronized public byte[] formulate(
		String type,
		String devId,
		String apId,
		String chNumber,
		String priority,
		String data)
	{
		// The counter's next value becomes this message's id and is also kept in mId.
		mId = mSeq.getAndIncrement();
		
		return formulate(mId, type, devId, apId, chNumber, priority, data);
	}
	
	synchronized public byte[] formulate(
		int id,
		String type,
		String devId,
		String apId,
		String chNumber,
		String priority,
		String data)
	{	
		if( mGdtAddress == null || 
			mGdtAddress.length() != 10 ||
			type == null ||
			type.length() != 5) 
		{ 
			return null;
		}
		
		boolean isModem = (type.compareTo("00312") == 0 || type.compareTo("00311") == 0) ? false : true;

		if( ! isModem) 
		{
			if( devId == null ||
				devId.length() != 1||
				apId == null ||
				apId.length() != 1||
				chNumber == null ||
				chNumber.length() != 1||
				priority == null ||
				priority.length() != 1) 
			{ 
				return null;
			}
		}

		String body;

		if( data == null ) 
		{ 
			body = NULL_STR;
		}
		else 
		{ 
			body = data;
		}

		String bodyEncode = body;

		if(isModem)
		{
			System.out.printf("m3bf-g0%n");
			// The if governs the whole try, so among modem types only 00912 with a non-empty key
			// is enciphered; others go out as given.
			if( type.compareTo("00912") == 0 && mKey != null && mKey.length > 0)
			try
			{
				System.out.printf("m3bf-g1%n");
				byte[] rawBody = body.getBytes("BIG5");

				System.out.printf("m3bf-g2%n");
				byte[] encodeBody = GdtCoder.Encode(rawBody, mKey);
				System.out.printf("m3bf-g3%n");
				bodyEncode = new String(encodeBody, 0, encodeBody.length, "BIG5");
				System.out.printf("m3bf-g4%n");
				
			}
			catch(Exception e)
			{
				bodyEncode = NULL_STR;
			}
		}
		else
		{
			// The length counts BIG5 bytes, not characters, plus the four one-character fields, so
			// a 5-byte body is written as 009.
			int lenData = body.getBytes(Charset.forName("BIG5")).length;
			int lenTotal = lenData + 4;
			String xFormat = "%c%03d%s%s%s%s%s%c";
			if(lenTotal == 4) body = NULL_STR;
			Formatter formatter = new Formatter();
			Object[] args;
			
			args = new Object[8];
			args[0] = (Integer)2;
			args[1] = (Integer)lenTotal;
			args[2] = devId;
			args[3] = apId;
			args[4] = chNumber;
			args[5] = priority;
			args[6] = body;
			args[7] = (Integer)3;

			formatter.format(xFormat, args);
			bodyEncode = formatter.toString();
			formatter.close();	

			if( type.compareTo("00312") == 0 && mKey != null && mKey.length > 0)
			{
				try
				{	
					System.out.printf("m3bf-d0%n");
					byte[] rawData = bodyEncode.getBytes("BIG5");
					System.out.printf("m3bf-d1%n");
					byte[] codeData = GdtCoder.Encode(rawData, mKey);
					System.out.printf("m3bf-d2%n");
					bodyEncode = new String(codeData, 0, codeData.length, "BIG5");
					System.out.printf("m3bf-d3%n");

				}
				catch(Exception e)
				{
					bodyEncode = NULL_STR;
				}	
			}

		}
		System.out.printf("m3bf-r0%n");
		if(bodyEncode == null)  return null;

		System.out.printf("m3bf-r1, id %d%n", id);

		Formatter formatter = new Formatter();
		// The two placeholder characters after the address reserve bytes 10 and 11 for the id
		// written below; they land there only when the address encodes to ten BIG5 bytes.
		formatter.format("%s%c" + "%c%s%s",
			mGdtAddress,
			(Integer)1,
			(Integer)1,
			type, 
			bodyEncode);
		String s = formatter.toString();
		formatter.close();	

		System.out.printf("m3bf-r2%n");
		try
		{
			byte[] x = s.getBytes("BIG5");
	
			// bytes 10 and 11 carry the message id, little-endian
			x[10] = (byte)(id & 0xff);
			x[11] = (byte)((id >> 8) & 0xff);

			return x;
		}
		catch(Exception ec)
		{
			return null;
		}

	}

}
