/*
 * Picks a text encoding name: getTextCode guesses a file's charset with the universalchardet
 * detector, and coverEncoding maps a stored charset name to the one to use, folding several
 * Chinese charsets into GBK.
 */
package com.app.core.content;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.mozilla.universalchardet.UniversalDetector;

public class ContentHelper {
    /**
     * 返回一个最合适的编码
     *
     * @param code 库中指定的编码
     * @return String
     */
    public static String coverEncoding(String code) {
        // A null name, such as getTextCode may yield when the detector cannot decide, falls back
        // to lowercase "gbk".
        if (code == null)
            return "gbk";
        // The match is exact and case-sensitive, so "BIG5" becomes "GBK" but "big5" or "UTF-8"
        // pass through unchanged.
        if (code.equals("GB18030") || code.equals("ISO-2022-CN") || code.equals("BIG5")
                || code.equals("EUC-TW") || code.equals("HZ-GB-2312")) {
            code = "GBK";
        }
        return code;
    }

    /**
     * 判断文本文件的编码
     *
     * @param fileName 文本路径
     * @return String
     */
    public static String getTextCode(String fileName) {
        byte[] buf = new byte[4096];
        FileInputStream fis = null;
        String encoding = "";
        try {
            fis = new FileInputStream(fileName);
            UniversalDetector detector = new UniversalDetector(null);
            int nread;
            // The file is fed in 4096-byte chunks and reading stops at end of file or as soon as
            // the detector has decided.
            while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
                detector.handleData(buf, 0, nread);
            }
            // dataEnd lets the detector settle on an answer when the file ends before it is sure.
            detector.dataEnd();
            encoding = detector.getDetectedCharset();
            detector.reset();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Stays "" when opening or reading the file fails.
        return encoding;
    }
}
