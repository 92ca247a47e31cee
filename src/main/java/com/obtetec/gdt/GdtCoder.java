/*
 * Provides a position-shift cipher over a fixed character table, plus helpers that move strings
 * into and out of fixed-width, zero-padded byte fields. Encode shifts each table character forward
 * by its key character's table position and appends one checksum character. Decode shifts back and
 * drops that last byte. Characters outside the table pass through both unchanged. The field
 * helpers default to the BIG5 charset.
 */
package com.obtetec.gdt;

import java.io.UnsupportedEncodingException;

public class GdtCoder
{
	static public final String CODE_TABLE = "zyxwvutsra0b1c2d3e4f5g6h7i8j9k+lm/nopq";
	static public final int CODE_LEN = CODE_TABLE.length();

	static public byte[] StringToByte(String src)
	{
		byte [] x = new byte[src.length()];
		for( int i = 0; i < x.length; i ++ ) x[i] = (byte)(src.charAt(i) & 0xff);
		return x;
	}

	static private byte EncodeX(Character x, Character k)
	{
		int ipos = CODE_TABLE.indexOf(x);
		if( ipos == -1 ) return (byte)x.charValue();

		// Positions wrap at the table length: with 38 entries, 'q' (position 37) under key 'y'
		// (position 1) gives 38, which wraps to 0, 'z'.
		ipos += CODE_TABLE.indexOf(k);

		if( ipos >= CODE_LEN ) ipos -= CODE_LEN;
		return (byte)(CODE_TABLE.charAt(ipos) & 0xff);
	}

	static public byte[] Encode(byte[] rawData, String sKey) throws UnsupportedEncodingException
	{
		return Encode(rawData, sKey.getBytes("ASCII"));
	}

	static public byte[] Encode(byte[] rawData, byte[] key) 
	{
		int nRawDataLen = rawData.length;
		int nKeyLen = key.length ;
		// The extra slot holds the checksum character, so the output is one byte longer than the
		// input; the key must be non-empty because its length is the modulus.
		byte[] pCodeData = new byte[nRawDataLen + 1];

		int nCheapSum = 0;
		for(int i = 0; i < nRawDataLen; i ++)
		{
			pCodeData[i] = EncodeX((char)rawData[i], (char)key[i % nKeyLen]);
			nCheapSum = (nCheapSum + (pCodeData[i] & 0xff) ) & 0xff;
		}

		// The sum is over the unsigned encoded bytes, kept within one byte, then mapped onto the
		// table; a sum of 200 gives 200 % 38 = 10, the character '0'.
		nCheapSum = nCheapSum % CODE_LEN;
		pCodeData[nRawDataLen] = (byte)(CODE_TABLE.charAt(nCheapSum) & 0xff);
		return pCodeData;
	}

	static private byte DecodeX(Character x, Character k)
	{
		int ipos = CODE_TABLE.indexOf(x);
		if( ipos == -1 ) return (byte)x.charValue();

		ipos -= CODE_TABLE.indexOf(k);

		if( ipos < 0 ) ipos += CODE_LEN;
		return (byte)(CODE_TABLE.charAt(ipos) & 0xff);
	}

	static public byte[] Decode(byte[] codeData, String sKey) throws UnsupportedEncodingException
	{
		return Decode(codeData, sKey.getBytes("ASCII"));
	}

	static public byte[] Decode(byte[] codeData, byte[] key) 
	{
		int nCodeDataLen = codeData.length;
		int nKeyLen = key.length;
		// The last input byte is the checksum and is not decoded, so the result is one byte
		// shorter than the input.
		byte[] pRawData = new byte[nCodeDataLen - 1];
		
		int nCheapSum = 0;
		for(int i = 0; i < nCodeDataLen - 1; i ++)
		{
			nCheapSum = (nCheapSum + (codeData[i] & 0xff) ) & 0xff;
			pRawData[i] = DecodeX((char)codeData[i], (char)key[i % nKeyLen]);
		}

		// the trailing checksum character is computed but not verified
		nCheapSum = nCheapSum % CODE_LEN;
		char xSum = CODE_TABLE.charAt(nCheapSum);

		return pRawData;
	}

	static public void StringToCByte(String src, byte[] dst, int idx, int length)
	{
		StringToCByte(src, dst, idx, length, "BIG5");
	}

	static public void StringToCByte(String src, byte[] dst, int idx, int length, String charset)
	{
		byte [] x;
		try
		{
			x = src.getBytes(charset);
		}
		catch(Exception e)
		{
			// An unsupported charset leaves the destination untouched, not even zero-filled.
			return;
		}

		int i;
		int n = length;
		// At most length bytes are copied, so a longer encoding is cut off, possibly inside a
		// multi-byte character; "ab" in a 4-byte field gives a, b, 0, 0.
		if( n > x.length )
			n = x.length;
		for(i = 0; i < n; i ++ ) 
			dst[idx+i] = x[i];

		// pad the rest of the field with zeros
		for(; i < length; i ++) dst[idx+i] = 0;
	}

	static public String CByteToString(byte[] x, int idx, int length)
	{
		if( length == 0 )
			return "";
		return CByteToString(x, idx, length, "BIG5");
	}

	static public String CByteToString(byte[] x, int idx, int length, String charset)
	{
		if( length == 0 )
			return "";

		int i = idx + length -1;
		// Trailing zero bytes are treated as padding, so an all-zero field yields "" and a failed
		// charset decode yields null.
		while( i >= idx && x[i] == 0 ) { i --; length --; }

		if( length == 0 )
			return "";

		String s = null;
		try
		{
			s = new String(x, idx, length, charset);
		}
		catch(Exception e)
		{
		}

		return s;
	}


}
