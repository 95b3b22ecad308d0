/*
 * Checks that Base64Utils.encode adds no line breaks even for 60 UTF-8 bytes, which become 80
 * encoded characters, that it pads as in "aGk=", and that decode gives back the same bytes.
 */
package com.wellevel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Base64UtilsTest {
    @Test
    public void encodesWithoutWrappingAndDecodesBack() throws Exception {
        byte[] text = "书架 bookshelf 0123456789 0123456789 0123456789 0123456789".getBytes(StandardCharsets.UTF_8);
        String encoded = Base64Utils.encode(text);
        assertEquals(-1, encoded.indexOf('\n'));
        assertEquals("aGk=", Base64Utils.encode("hi".getBytes(StandardCharsets.UTF_8)));
        assertArrayEquals(text, Base64Utils.decode(encoded));
    }
}
