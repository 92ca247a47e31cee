/*
 * Checks Coder1's round trip: Encode adds exactly one trailing checksum character and changes the
 * text, a space passes through unchanged, and Decode returns null once that trailing character is
 * altered.
 */
package com.obtetec.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class Coder1Test {

    @Test
    public void encodedTextDecodesBackAndCarriesAChecksum() {
        String plain = "0912345678/Taxi-go";
        String encoded = Coder1.Encode(plain);
        assertEquals(plain.length() + 1, encoded.length());
        assertNotEquals(plain, encoded.substring(0, plain.length()));
        assertEquals(plain, Coder1.Decode(encoded));
    }

    @Test
    public void charactersOutsideTheTableStayAsTheyAre() {
        String encoded = Coder1.Encode("a b");
        assertEquals(' ', encoded.charAt(1));
        assertEquals("a b", Coder1.Decode(encoded));
    }

    @Test
    public void wrongChecksumDecodesToNull() {
        String encoded = Coder1.Encode("abc");
        char last = encoded.charAt(encoded.length() - 1);
        // Replaces the last character with a different one ('B' if it was 'A', otherwise 'A'), so
        // the checksum can never stay the same.
        String tampered = encoded.substring(0, encoded.length() - 1) + (last == 'A' ? 'B' : 'A');
        assertNull(Coder1.Decode(tampered));
    }
}
