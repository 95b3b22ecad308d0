/*
 * Encrypts a chapter with AES in CBC mode and Base64-encodes it, then checks that XS.decrypt
 * returns the exact text and that a key of the wrong length is refused.
 */
package com.app.core.content.s3;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An encrypted "S3" chapter (mode != 0) is Base64 AES/CBC text that XS turns back into the chapter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XSTest {
    /**
     * Sixteen UTF-8 bytes, which makes an AES-128 key; decrypt must be given this same key.
     */
    private static final String KEY = "k3y-for-mode-07!";

    private static String encrypt(String key, String text) throws Exception {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        // NoPadding: the server pads with spaces to whole blocks, which decrypt trims off
        byte[] padded = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
        Arrays.fill(padded, plain.length, padded.length, (byte) ' ');
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        // The IV is fixed at sixteen bytes, one AES block, and the round trip holds only if
        // XS.decrypt uses this same IV.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("abcdefgh12345678".getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(padded));
    }

    @Test
    public void decryptsChapterEncryptedWithTheModeKey() throws Exception {
        // The round trip must keep the line break and the full-width indent in the middle of the
        // text.
        String chapter = "第一章 风起\n　　夜色如墨，长街尽头传来马蹄声。";
        assertEquals(chapter, XS.decrypt(KEY, encrypt(KEY, chapter)));
    }

    @Test(expected = InvalidKeyException.class)
    public void keyOfWrongLengthIsRejected() throws Exception {
        // Five bytes is not an AES key length (16, 24 or 32), so an InvalidKeyException is
        // expected to reach the caller.
        XS.decrypt("short", encrypt(KEY, "text"));
    }
}
