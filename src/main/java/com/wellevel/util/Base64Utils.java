/*
 * Converts between Base64 text and raw bytes with the sauronsoftware codec; decode takes the input
 * string's bytes in the platform default charset.
 */
package com.wellevel.util;

import it.sauronsoftware.base64.Base64;

public class Base64Utils {
    public static byte[] decode(String input) throws Exception {
        byte[] decode = Base64.decode(input.getBytes());
        return decode;
    }

    //byte[] 编码为 Base64 字符串
    public static String encode(byte[] result) throws Exception {
        return new String(Base64.encode(result));
    }

    private static final int CACHE_SIZE = 1024;
}
