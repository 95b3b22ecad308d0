package com.app.core.content;

/**
 * Writes a number in Chinese numerals, as chapter titles use them: 12 -> 十二, 105 -> 一百零五,
 * 2010 -> 二千零一十, 10001 -> 一万零一.
 */
public final class DigitCnUpper {
    private static final char[] DIGITS = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
    private static final String[] UNITS = {"", "十", "百", "千"};
    private static final String[] SECTIONS = {"", "万", "亿", "万亿", "亿亿"};

    public static String cvt(long num) {
        if (num < 0) {
            return "负" + cvt(-num);
        }
        if (num == 0) {
            return "零";
        }
        // groups of four digits, lowest first
        int[] parts = new int[SECTIONS.length];
        int count = 0;
        while (num > 0) {
            parts[count++] = (int) (num % 10000);
            num /= 10000;
        }
        StringBuilder sb = new StringBuilder();
        boolean needZero = false;
        for (int i = count - 1; i >= 0; i--) {
            int part = parts[i];
            if (part == 0) {
                needZero = sb.length() > 0;
                continue;
            }
            // a gap of zeros between two written groups reads as one 零
            if (sb.length() > 0 && (needZero || part < 1000)) {
                sb.append('零');
            }
            sb.append(section(part)).append(SECTIONS[i]);
            needZero = false;
        }
        // 十二, 十万, not 一十二, 一十万
        if (sb.length() > 1 && sb.charAt(0) == '一' && sb.charAt(1) == '十') {
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }

    /** 1..9999, zeros inside read as one 零, trailing zeros silent. */
    private static String section(int part) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int unit = 3, div = 1000; unit >= 0; unit--, div /= 10) {
            int d = part / div % 10;
            if (d == 0) {
                zero = sb.length() > 0;
            } else {
                if (zero) {
                    sb.append('零');
                    zero = false;
                }
                sb.append(DIGITS[d]).append(UNITS[unit]);
            }
        }
        return sb.toString();
    }
}
