/*
 * Converts between named fields and a 292-byte record. formulate writes each string into a
 * zero-padded field at a fixed offset and each number as one byte or as two little-endian bytes.
 * It stores the PPP password enciphered with the SIM phone number as key. The byte-array
 * constructor reads the same offsets and deciphers the password with the key read from the record.
 * null and -1 mark unset fields, and formulate returns null until isValid passes.
 */
package com.obtetec.gdt;

public class GdtMessage24
{
	public String mGdtAddress;
	public String mPhoneSim;
	public String mGgsIpAddress;
	public String mApn;
	public String mDnsIp;
	public String mGprsServiceCode;
	public String mPhoneGgs;
	public String mBaudRate;
	public String mDataStop;
	public String mParity; 
	public String mPinCode;
	public int mGsmBand;
	public int mHeartbeat;
	public int mGpsSamplingInterval;
	public int mGpsTransmissionInterval;
	public int mFlow;
	public String mModel;
	public String mPPPUser;
	public String mPPPPass;
	public String mFirmware;

	public boolean mValid;

	public boolean isValid()
	{
		// Every field must be set, with -1 as the unset marker for the integers, so a real value
		// of -1 also fails.
		if( mGdtAddress == null || 
			mPhoneSim == null ||
			mGgsIpAddress == null ||
			mApn == null ||
			mDnsIp == null ||
			mGprsServiceCode == null ||
			mPhoneGgs == null ||
			mBaudRate == null ||
			mDataStop == null ||
			mParity == null ||
			mPinCode == null ||
			mGsmBand == -1 ||
			mHeartbeat == -1 ||
			mGpsSamplingInterval == -1 || 
			mGpsTransmissionInterval == -1 ||
			mFlow == -1 ||
			mModel == null ||
			mPPPUser == null ||
			mPPPPass == null ||
			mFirmware == null )
		{
			mValid = false;
		}
		else
		{
			mValid = true;
		}

		return mValid;
	}

	public byte[] formulate()
	{
		if( !isValid() )
		{
			return null;
		}

		// Strings occupy bytes 0–190, the numbers 191–200, and the later text fields run up to the
		// firmware field ending at byte 291.
		byte [] x = new byte[292];
	
		//header
		GdtCoder.StringToCByte( mGdtAddress, x, 0, 10);
		GdtCoder.StringToCByte( mPhoneSim, x, 10, 20);
		GdtCoder.StringToCByte( mGgsIpAddress, x, 30, 32);
		GdtCoder.StringToCByte( mApn, x, 62, 32);
		GdtCoder.StringToCByte( mDnsIp, x, 94, 32);
		GdtCoder.StringToCByte( mGprsServiceCode, x, 126, 32);
		GdtCoder.StringToCByte( mPhoneGgs, x, 158, 20);
		GdtCoder.StringToCByte( mBaudRate, x, 178, 1);
		GdtCoder.StringToCByte( mDataStop, x, 179, 1);
		GdtCoder.StringToCByte( mParity, x, 180, 1);
		GdtCoder.StringToCByte( mPinCode, x, 181, 10);


		int idz = 191;
		// A single-byte number keeps only its low eight bits, so a heartbeat of 300 is stored as
		// 44; the intervals below are little-endian, 1000 becoming 0xE8, 0x03.
		x[idz++] = (byte)(mGsmBand & 0xff);
		x[idz++] = (byte)(mHeartbeat & 0xff);
		x[idz++] = (byte)5;
		x[idz++] = (byte)49;

		x[idz++] = (byte)(mGpsSamplingInterval & 0xff);
		x[idz++] = (byte)((mGpsSamplingInterval >> 8) & 0xff);
		x[idz++] = (byte)(mGpsTransmissionInterval & 0xff);
		x[idz++] = (byte)((mGpsTransmissionInterval >> 8) & 0xff);
		x[idz++] = (byte)8;
		x[idz++] = (byte)(mFlow & 0xff);

		GdtCoder.StringToCByte( mModel, x, idz, 10);
		idz += 10;

		GdtCoder.StringToCByte( "7060", x, idz, 4);
		idz += 4;

		GdtCoder.StringToCByte( "N #", x, idz, 3);
		idz += 3;

		GdtCoder.StringToCByte( mPPPUser, x, idz, 32);
		idz += 32;

		try
		{
			// Encode appends a checksum byte, so a password of up to 31 BIG5 bytes fits the
			// 32-byte field whole, and a longer one is truncated.
			byte[] codePass = GdtCoder.Encode(mPPPPass.getBytes("BIG5"), mPhoneSim);
			String encodedPass = new String(codePass, 0, codePass.length, "BIG5");
			GdtCoder.StringToCByte( encodedPass, x, idz, 32);
		}
		catch(Exception e)
		{
			GdtCoder.StringToCByte( "", x, idz, 32);
		}
		idz += 32;
		GdtCoder.StringToCByte( mFirmware, x, idz, 10);

		return x;
	}

	public GdtMessage24()
	{
		mGdtAddress = null;
		mPhoneSim = null;
		mApn = null;
		mDnsIp = null;
		mGprsServiceCode = null;
		mPhoneGgs = null;
		mBaudRate = null;
		mDataStop = null;
		mParity = null;
		mPinCode = null;
		mGsmBand = -1;
		mHeartbeat = -1;
		mGpsSamplingInterval = -1; 
		mGpsTransmissionInterval = -1;
		mFlow = -1;
		mModel = null;
		mPPPUser = null;
		mPPPPass = null;
		mFirmware = null;

		mValid = false;
	}

	/**
	 * Parses a record laid out as formulate writes it; mValid stays false even on success, so
	 * callers evaluate the result with isValid.
	 */
	public GdtMessage24(byte[] x)
	{
		// Any other length leaves the strings null and the integers at 0, so isValid reports
		// false.
		if( x.length != 292 )
		{
			mValid = false;
			mGdtAddress = null;
			mPhoneSim = null;
			mGgsIpAddress = null;
			mApn = null;
			mDnsIp = null;
			mGprsServiceCode = null;
			mPhoneGgs = null;
			mModel = null;
			mPPPUser = null;
			mPPPPass = null;
			mFirmware = null;
			return;
		}

		//header
		mGdtAddress = GdtCoder.CByteToString(x, 0, 10);
		mPhoneSim = GdtCoder.CByteToString(x, 10, 20);
		mGgsIpAddress = GdtCoder.CByteToString(x, 30, 32);
		mApn = GdtCoder.CByteToString(x, 62, 32);
		mDnsIp = GdtCoder.CByteToString(x, 94, 32);
		mGprsServiceCode = GdtCoder.CByteToString(x, 126, 32);
		mPhoneGgs = GdtCoder.CByteToString(x, 158, 20);
		mBaudRate = GdtCoder.CByteToString(x, 178, 1);
		mDataStop = GdtCoder.CByteToString(x, 179, 1);
		mParity = GdtCoder.CByteToString(x, 180, 1);
		mPinCode = GdtCoder.CByteToString(x, 181, 10);

		mGsmBand = x[191] & 0xff;
		mHeartbeat = x[192] & 0xff;
		
		// Bytes 193, 194 and 199, which formulate fills with fixed values, and bytes 211–217 are
		// not read back.
		mGpsSamplingInterval = ((x[195]&0xff) | ((x[196]&0xff)<<8));
		mGpsTransmissionInterval = ((x[197]&0xff) | ((x[198]&0xff)<<8));
		mFlow = x[200] & 0xff;
		mModel = GdtCoder.CByteToString(x, 201, 10);
		mPPPUser = GdtCoder.CByteToString(x, 218, 32);
		mPPPPass = GdtCoder.CByteToString(x, 250, 32);
		try
		{
			// The key is the SIM number from this same record; an all-zero password field leaves
			// no checksum byte to strip, so Decode throws and the catch yields an empty password.
			byte[] codePass = GdtCoder.Decode(mPPPPass.getBytes("BIG5"), mPhoneSim);
			mPPPPass = new String(codePass, 0, codePass.length, "BIG5");
		}
		catch(Exception e)
		{
			mPPPPass = "";
		}

		mFirmware = GdtCoder.CByteToString(x, 282, 10);
	}
}
