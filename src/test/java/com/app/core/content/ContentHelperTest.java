/*
 * Writes a GB18030 text file into a temporary folder and checks three things: that ContentHelper
 * names its charset, that it folds that charset to GBK, and that a null or missing input gets an
 * answer without an exception.
 */
package com.app.core.content;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A local book's charset is detected before its text is read (GBK books are common). */
public class ContentHelperTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void detectsGbkBookAndMapsItsFamilyToGbk() throws Exception {
        StringBuilder text = new StringBuilder();
        // Forty lines of Chinese text give the detection a sizeable GB18030 sample rather than a
        // few bytes.
        for (int i = 0; i < 40; i++) {
            text.append("第").append(i).append("章 天色已晚，他推开门走进了那座古老的院子，月光洒在青石板上。\n");
        }
        File book = dir.newFile("book.txt");
        Files.write(book.toPath(), text.toString().getBytes(Charset.forName("GB18030")));

        String detected = ContentHelper.getTextCode(book.getPath());
        assertEquals("GB18030", detected);
        assertEquals("GBK", ContentHelper.coverEncoding(detected));
        // A null charset still maps to a value, the lower-case gbk, unlike the upper-case GBK
        // given for a detected name.
        assertEquals("gbk", ContentHelper.coverEncoding(null));
        assertEquals("", ContentHelper.getTextCode(new File(dir.getRoot(), "missing.txt").getPath()));
    }
}
