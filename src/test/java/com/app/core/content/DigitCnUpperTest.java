/*
 * Checks DigitCnUpper.cvt on numbers from zero to one hundred million, covering skipped places and
 * leading tens.
 */
package com.app.core.content;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Chapter numbers in titles ("第12章") are rewritten in Chinese numerals. */
public class DigitCnUpperTest {
    @Test
    public void writesNumbersAsChapterTitlesReadThem() {
        assertEquals("零", DigitCnUpper.cvt(0));
        assertEquals("七", DigitCnUpper.cvt(7));
        assertEquals("十", DigitCnUpper.cvt(10));
        assertEquals("十二", DigitCnUpper.cvt(12));
        assertEquals("一百零五", DigitCnUpper.cvt(105));
        assertEquals("一百一十", DigitCnUpper.cvt(110));
        // An empty place between digits becomes one 零: 2010 has an empty hundreds place, giving
        // 二千零一十. After a higher place, the tens keep their 一, unlike the bare 十 of 12.
        assertEquals("二千零一十", DigitCnUpper.cvt(2010));
        assertEquals("一万零一", DigitCnUpper.cvt(10001));
        assertEquals("一千零一万", DigitCnUpper.cvt(10010000));
        assertEquals("十一万二千", DigitCnUpper.cvt(112000));
        assertEquals("一亿零一", DigitCnUpper.cvt(100000001));
    }
}
