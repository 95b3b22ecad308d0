/*
 * Turns Base64 text into plain text using AES in CBC mode, the decryption step both fetchers apply
 * to encrypted chapters.
 */
package com.app.core.content.s3;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class XS {

    /**
     * Every checked failure comes out as InvalidKeyException, which callers turn into
     * ChapterContentErrorException.
     */
    public static String decrypt(String key, String body) throws InvalidKeyException {
        byte[] bodyBytes = Base64.decode(body, Base64.DEFAULT);
        byte[] keyBytes = null;
        try {
            // The key string's UTF-8 bytes are used directly as the AES key, so they must be 16,
            // 24 or 32 bytes long or init throws InvalidKeyException, rethrown below.
            keyBytes = key.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = null;
            // With no padding, the decoded body must be a whole number of 16-byte blocks, or
            // doFinal throws IllegalBlockSizeException.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // The IV is a fixed constant, the same for every call and key.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec("abcdefgh12345678".getBytes(StandardCharsets.UTF_8)));
            byte[] plainTextBytes = cipher.doFinal(bodyBytes);
            String s = new String(plainTextBytes);
            // trim drops leading and trailing characters up to U+0020, including any zero bytes
            // left in the final block.
            return s.trim();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new InvalidKeyException();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            throw new InvalidKeyException();
        } catch (BadPaddingException e) {
            e.printStackTrace();
            throw new InvalidKeyException();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            throw e;
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            throw new InvalidKeyException();
        } catch (InvalidAlgorithmParameterException e) {
            throw new InvalidKeyException();
        }
    }
}
