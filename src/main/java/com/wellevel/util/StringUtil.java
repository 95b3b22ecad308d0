/*
 * String helpers: a blank check that treats whitespace-only text as empty, whitespace removal, and
 * a regex character class of Chinese and Western punctuation.
 */
package com.wellevel.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isNullOrEmpty(String sourceStr) {
        if (sourceStr == null || sourceStr.trim().equals("")) {
            return true;
        } else {
            return false;
        }
    }

    public static String replaceBlank(String sourceStr) {

        String dest = "";
        if (sourceStr != null) {
            // \s* also matches empty spans, but replacing those with "" changes nothing, so the
            // net effect is deleting every whitespace run; null input yields "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(sourceStr);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 特殊标点符号
     */
    public static String isSentenceFlag(String sentence) {
        String arg = "[\"{}\\(\\)\\[\\]（）：。；，！“”\\*&.?？!,…:;]";

        return arg;
    }
}
