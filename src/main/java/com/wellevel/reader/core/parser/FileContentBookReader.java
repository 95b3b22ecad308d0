/*
 * Serves byte ranges of an in-memory array through a forward-only DataInputStream and tracks the
 * stream offset in currentPos. Reading ahead skips the gap by consuming bytes. Reading behind
 * closes the stream, reopens it on the same array and skips from the start. Bytes move in 16K
 * chunks throughout, and once destroy closes the stream, read returns 0.
 */
package com.wellevel.reader.core.parser;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class FileContentBookReader {

    private DataInputStream datainputstream;
    private byte[] content;
    private int totalLen;
    /**
     * Byte offset the stream has reached; read sets it to the end of each range it serves.
     */
    private int currentPos = 0;
    private static final int BUFFER = 1024 * 16;//16K

    /**
     * A null array is caught here, leaving totalLen 0 and no stream.
     */
    public FileContentBookReader(byte[] content) {
        super();
        try {
            this.content = content;
            datainputstream = openDataInputStream(content);
            Log.e("BOOKREADER", "BookReader create1:" + datainputstream.hashCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DataInputStream openDataInputStream(byte[] content) throws IOException {
        totalLen = content.length;
        return new DataInputStream(new ByteArrayInputStream(content));
    }

    /**
     * Consumes pos bytes from the current stream offset. ByteArrayInputStream returns every
     * requested byte while enough remain, so each read advances by its array length: 40000 bytes
     * become two reads of 16384 and one of 7232.
     */
    private void skip(int pos, boolean shouldreset) {
        if (shouldreset) {
            destroy();
            try {
                datainputstream = openDataInputStream(content);
                Log.e("BOOKREADER", "BookReader create2:" + datainputstream.hashCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pos > 0 && datainputstream != null) {
            if (BUFFER > pos) {
                byte[] b = new byte[pos];
                try {
                    datainputstream.read(b);
                } catch (IOException e) {

                    e.printStackTrace();
                }
            } else {
                int s = pos / BUFFER;
                for (int i = 0; i < s; i++) {
                    byte[] b = new byte[BUFFER];
                    try {
                        datainputstream.read(b);
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
                byte[] b = new byte[pos - s * BUFFER];
                try {
                    datainputstream.read(b);
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            System.gc();
        }
    }

    /**
     * Nulls the stream even if close throws; afterwards read returns 0, since it checks for a null
     * stream before any reset.
     */
    public synchronized void destroy() {
        Log.e("BOOKREADER", "BookReader destroy1");
        try {
            if (datainputstream != null) {
                datainputstream.close();
                Log.e("BOOKREADER", "BookReader destroy2:" + datainputstream.hashCode() + " t:" + Thread.currentThread().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.e("BOOKREADER", "BookReader destroy3");
            datainputstream = null;
        }
    }

    public int getTotalLen() {
        return totalLen;
    }

    /**
     * Copies bytes from begin, clamped to the array end, into the start of to and returns
     * to.length, not the count copied, leaving the rest of to untouched. With 60000 bytes, begin
     * 51200 and len 51200, len becomes 8800 and one read fills to[0..8799].
     */
    public int read(byte[] to, int begin, int len) {
        if (datainputstream == null || begin < 0 || begin > totalLen) return 0;
        if (begin < currentPos) {//逆向重来
            skip(begin, true);
            currentPos = 0;
        } else {
            skip(begin - currentPos, false);
        }

        if ((begin + len) > totalLen) {
            len = totalLen - begin;
        }
        byte[] b = new byte[len];

        if (len < BUFFER) {
            try {
                datainputstream.read(b);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // 51200 bytes are read as three 16384-byte chunks and a final 2048.
            int count = 0;
            int s = len / BUFFER;
            for (int i = 0; i < s; i++) {
                byte[] c = new byte[BUFFER];
                try {
                    datainputstream.read(c);
                    System.arraycopy(c, 0, b, count, BUFFER);
                    count = count + BUFFER;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            byte[] c = new byte[len - count];
            try {
                datainputstream.read(c);
                System.arraycopy(c, 0, b, count, len - count);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        System.arraycopy(b, 0, to, 0, b.length);
        // The next call for the following range skips nothing, so sequential reads never reopen
        // the stream.
        currentPos = begin + len;
        System.gc();
        return to.length;
    }
}
