/*
 * Encrypts and decrypts strings with AES-128 in CBC mode and tags the result with a format prefix.
 * Both directions derive the key from a SHA-256 digest of the key wrapped in mSalt, and ciphertext
 * is carried as lowercase hex. Encode always writes the "f2" format, which puts two time-derived
 * digits before the plaintext. Decode accepts "f1" and "f2" and returns null for any other prefix
 * or any failure.
 */
package com.obtetec.net;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Source Encoder/Decoder Utility Class
 */
public final class Coder2 {

    private static String mSalt = "中文salt";
    private static String mFuncCode = "f2";


    /**
     * The key and the IV are both the first 16 bytes of the digest, so the same key and plaintext
     * always give the same output. The hex length is a multiple of 32, because PKCS5 padding fills
     * whole 16-byte blocks.
     */
    private static String EncodeGen(String key, String plainText) {
        String hexString;
        try {
            byte[] keyBytes = (mSalt + key + mSalt).getBytes("UTF-8");
            byte[] plainTextBytes = plainText.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(keyBytes, 0, keyBytes.length);
            byte[] mdbytes = md.digest();

            byte[] aesKey = new byte[16];
            System.arraycopy(mdbytes, 0, aesKey, 0, 16);

            SecretKeySpec aesSpec = new SecretKeySpec(aesKey, "AES");
            IvParameterSpec aesIv = new IvParameterSpec(aesKey);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesSpec, aesIv);

            byte[] aesText = cipher.doFinal(plainTextBytes);
            hexString = bytesToHex(aesText);

        } catch (Exception ex) {
            // Every failure, including an unsupported charset or cipher, is reported only as null.
            return null;
        }

        return hexString;
    }

    public static String EncodeF1(String key, String plainText) {
        String encodedString;

        encodedString = EncodeGen(key, plainText);

        if (encodedString == null) return null;

        return "f1".concat(encodedString);
    }

    public static String EncodeF2(String key, String plainText) {
        String encodedString;
        Long salt = 0L;

        // Milliseconds modulo 100, padded by %02d to two digits: 1234567 gives "67" and 5 gives
        // "05". This lets Decode always strip exactly two characters.
        salt = System.currentTimeMillis() % 100L;

        encodedString = EncodeGen(key, String.format("%02d",salt) + plainText);

        if (encodedString == null) return null;

        return "f2".concat(encodedString);
    }

    public static String Encode(String key, String plainText) {
        return EncodeF2(key, plainText);
    }

    public static String Decode(String key, String cipherText) {
        // "f1" payloads carry no leading digits, so their plaintext is returned as it is.
        if (cipherText.startsWith("f1"))
            return DecodeGen(key, cipherText.substring(2));

        if (cipherText.startsWith("f2")) {
            String plain = DecodeGen(key, cipherText.substring(2));

            if (plain == null) return null;
            // Removes the two digits that EncodeF2 put in front of the plaintext.
            return plain.substring(2);
        }
        return null;
    }

    private static String DecodeGen(String key, String cipherText) {
        String decodedString;

        try {
            byte[] keyBytes = (mSalt + key + mSalt).getBytes("UTF-8");
            // A malformed hex string throws inside hexToBytes and is turned into null by the catch
            // below.
            byte[] cipherHs = hexToBytes(cipherText);
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(keyBytes, 0, keyBytes.length);
            byte[] mdbytes = md.digest();

            byte[] aesKey = new byte[16];
            System.arraycopy(mdbytes, 0, aesKey, 0, 16);

            SecretKeySpec aesSpec = new SecretKeySpec(aesKey, "AES");

            IvParameterSpec aesIv = new IvParameterSpec(aesKey);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesSpec, aesIv);

            byte[] origBytes = cipher.doFinal(cipherHs);

            decodedString = new String(origBytes, 0, origBytes.length, "UTF-8");

        } catch (Exception ex) {
            return null;
        }
        return decodedString;
    }


    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) return null;
        String sb = "";
        for (byte b : bytes) {
           // Bytes below 0x10 get a leading zero so that every byte takes two characters; for
           // example, 0x0a becomes "0a".
           if ((b & 0xff) < 0x10){
               sb += "0" + Integer.toHexString(b & 0xff);
           }
           else {
               sb += Integer.toHexString(b & 0xff);
           }
        }
        return sb;
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) return null;
        // With an odd length the last character is dropped; for example, "0af" yields the single
        // byte 0x0a.
        if (hex.length() < 2) return null;
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

}
