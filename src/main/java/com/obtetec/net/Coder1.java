package com.obtetec.net;

/**
 * Source Encoder/Decoder Utility Class
 */
public final class Coder1 {

    private static final String CODE_TABLE =
            "zyxwVutsra0b1c2d3e4f5g6h7i8j9k-lm/nopqZYXWvUTSRQPONMLKJIHGFEDCBA";
    private static final String CODE_TABLE_REV =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-/";
    private static final int CODE_LEN = 64;

    /**
     * Encode a string
     * @param s	Source string to encode
     * @return	Encoded string
     */
    public static String Encode(String s) {
        Character ch;
        StringBuilder sb = new StringBuilder();
        int len = s.length();
        int p, sum = 0;

        for (int i = 0; i < len; ++i) {
            ch = s.charAt(i);
            sum += (int) ch;

            p = CODE_TABLE.indexOf((int) ch);
            if (p >= 0) ch = CODE_TABLE_REV.charAt(p);
            sb.append(ch);
        }
        ch = CODE_TABLE_REV.charAt(sum % CODE_LEN);
        sb.append(ch);

        return sb.toString();
    }

    /**
     * Decode a string
     * @param s		Encoded string
     * @return		null if error, otherwise return decoded string
     */
    public static String Decode(String s) {
        Character ch;
        StringBuilder sb = new StringBuilder();
        int len = s.length() - 1;
        int p, sum = 0;

        for (int i = 0; i < len; ++i) {
            ch = s.charAt(i);

            p = CODE_TABLE_REV.indexOf((int) ch);
            if (p >= 0) ch = CODE_TABLE.charAt(p);
            sum += (int) ch;

            sb.append(ch);
        }

        ch = CODE_TABLE_REV.charAt(sum % CODE_LEN);
        if (ch != s.charAt(len)) return null;
        return sb.toString();
    }
}
