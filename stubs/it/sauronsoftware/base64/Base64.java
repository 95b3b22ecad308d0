// Stand-in for javabase64 (it.sauronsoftware.base64): Base64 without line wrapping, handed on to java.util.Base64.
package it.sauronsoftware.base64;

public class Base64 {
    public static byte[] encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encode(bytes);
    }

    /** Skips line breaks and other characters outside the Base64 alphabet. */
    public static byte[] decode(byte[] bytes) {
        return java.util.Base64.getMimeDecoder().decode(bytes);
    }
}
