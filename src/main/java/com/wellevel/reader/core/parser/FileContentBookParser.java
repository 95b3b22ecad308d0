/*
 * Gives random and sequential char access to a UTF-16LE byte array by splitting it into 50K-byte
 * parts and keeping one decoded part current at a time. A position is a byte offset built from the
 * current part number and a char index inside it. readNextChar and readBackChar move that index,
 * and when it runs off either end rollBuffer swaps in the neighbouring part. Each roll takes the
 * part from cacheBuffers if the background HandlerThread has already decoded it, otherwise decodes
 * it on the calling thread, then asks that thread to prefetch the following part. Teardown is
 * handed to the same thread after its pending prefetches are discarded.
 */
package com.wellevel.reader.core.parser;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.EOFException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The constructor loads no part, so setPosition must run before the first read; readChar throws
 * EOFException while buffer is null.
 */
public class FileContentBookParser {

    /**
     * Even byte length of one part, so a two-byte char never straddles two parts and each decode
     * sees an even byte count.
     */
    private static final int partSize = 1024 * 50;//50K

    /**
     * Parts decoded ahead by the worker, keyed by part number; filled on the worker thread and
     * taken out by rollBuffer on the reading thread.
     */
    private Map<Integer, BufferHolder> cacheBuffers;
    private FileContentBookReader bookReader = null;

    private int partNumMax = 0;
    public int index = 0;
    public int totalSize;

    private BgWorkThread workThread;

    private BufferHolder buffer;

    public FileContentBookParser(byte[] content) {
        cacheBuffers = Collections.synchronizedMap(new HashMap<Integer, BufferHolder>());
        bookReader = new FileContentBookReader(content);

        totalSize = bookReader.getTotalLen();
        // Index of the last part: 102400 bytes gives 2 with no remainder, so it drops to 1, while
        // 102401 bytes keeps 2 because the extra byte needs a third part.
        partNumMax = totalSize / partSize;
        if (totalSize % partSize == 0) {
            partNumMax--;
        }

        workThread = new BgWorkThread();
        workThread.startWork();
    }

    /**
     * Returns the char at index, first rolling to the next part when index has passed the buffer
     * end, or to the previous part when it went below zero. getPosition yields -2 for index -1 in
     * part 0, so both checks stop a backward read before the file start, and the second check also
     * stops a forward read past the last part.
     */
    private char readChar() throws Exception {
        if (buffer == null || getPosition() == totalSize || getPosition() == -2) {
            throw new EOFException();
        }
        if ((index == -1 && buffer.partIndex <= 0) || (index == buffer.getBuffer().length && ((buffer.partIndex + 1) * partSize) >= totalSize)) {
            throw new EOFException();
        }

        if (index == buffer.getBuffer().length) {
            rollBuffer(buffer.partIndex + 1);
            index = 0;
        } else if (index <= -1) {
            rollBuffer(buffer.partIndex - 1);
            index = buffer.getBuffer().length - 1;
        }
        return buffer.getBuffer()[index];
    }

    /**
     * Does nothing if nextIndex is already current; otherwise a cached part is used as is, and an
     * uncached one is decoded here synchronously.
     */
    private void rollBuffer(int nextIndex) throws Exception {
        if (buffer != null && nextIndex == buffer.partIndex) return;
        if (nextIndex < 0) {
            throw new RuntimeException("Negative buffer num");
        }
        if (nextIndex > partNumMax) {
            throw new RuntimeException("Buffer num too large");
        }
        // remove rather than get, so a part leaves the cache once it becomes current and the map
        // holds only prefetched parts not yet used.
        BufferHolder cachedBuffer = cacheBuffers.remove(nextIndex);
        boolean shouldlookfor = false;

        synchronized (this) {
            if (cachedBuffer != null && nextIndex == cachedBuffer.partIndex)
                buffer = cachedBuffer;
            else {
                buffer = new BufferHolder(bookReader, nextIndex);
                shouldlookfor = true;
            }
        }
        if (shouldlookfor && buffer != null)//得到最新的buffer(顺序方向),这个耗时长
            buffer.read();


        if (workThread != null) {//提前加载下一块
            workThread.rollbuffer(nextIndex + 1);
        }
    }

    /**
     * With a worker, cleanup happens on that thread through the exit message; without one it is
     * done inline. workThread is cleared either way, so a later call takes the inline branch.
     */
    public synchronized void destroy() {
        if (workThread != null)
            workThread.stopWork();
        else {
            if (bookReader != null) bookReader.destroy();
            bookReader = null;
            cacheBuffers.clear();
            buffer = null;
        }
        workThread = null;
    }

    public synchronized int getPosition() {
        int realPosition = 0;
        if (buffer != null) {
            try {
                // Each char is two bytes: part 1 with index 10 gives 51200 + 20 = 51220.
                realPosition = buffer.partIndex * partSize + index * 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return realPosition;
    }

    //最后的position是文件长度，所以pos/partSize的值会==partNumMax
    public boolean isEnd(int position) {
        // With 60000 bytes and part 1 loaded, offset 60000 gives part 1 and char 8800 / 2 = 4400,
        // equal to that part's 4400 chars, so it counts as the end.
        int partIndex = position / partSize;
        int charIndex = (position % partSize) / 2;
        return buffer != null && buffer.getBuffer() != null &&
                (partIndex >= partNumMax) && (charIndex >= buffer.getBuffer().length);
    }

    /**
     * True for byte offsets 0 to 3, the first two chars of part 0, once any part is loaded.
     */
    public boolean isStart(int position) {
        int partIndex = position / partSize;
        int charIndex = (position % partSize) / 2;
        return buffer != null && partIndex <= 0 && charIndex <= 1;
    }

    /**
     * Reads at index then steps back, so the returned char is the one at the position before the
     * step; readNextChar mirrors this forward.
     */
    public char readBackChar() throws Exception {
        char ch = readChar();
        index--;
        return ch;
    }

    public char readNextChar() throws Exception {
        char ch = readChar();
        index++;
        return ch;
    }

    /**
     * Clamps the part into 0..partNumMax and the char index into the loaded buffer, so an
     * out-of-range offset lands on the nearest readable char and an odd offset rounds down to its
     * char. Load failures are only printed.
     */
    public synchronized void setPosition(int pos) {
        int partIndex = pos / partSize;
        try {
            if (partIndex < 0) {
                partIndex = 0;
            } else if (partIndex > partNumMax) {
                partIndex = partNumMax;
            }
            rollBuffer(partIndex);

            index = (pos % partSize) / 2;
            if (index < 0) {
                index = 0;
            } else if (index >= buffer.getBuffer().length) {
                index = buffer.getBuffer().length - 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and decodes a part without touching shared state; the worker then publishes it into
     * the cache.
     */
    private static BufferHolder doRollBuffer(FileContentBookReader bookReader, int nextIndex) throws Exception {
        BufferHolder newbuffer = new BufferHolder(bookReader, nextIndex);
        newbuffer.read();
        return newbuffer;
    }

    private class BgWorkThread extends HandlerThread {
        private static final int what_workbody = 1;
        private static final int what_exit = 2;
        private Handler workingHandler = null;

        public BgWorkThread() {
            // The second argument is the thread priority; the time suffix gives each parser's
            // thread its own name.
            super("t_bookloader" + System.currentTimeMillis(), 2);
        }

        /**
         * Ignored once stopWork has cleared the handler, so prefetch requests after destroy send
         * nothing.
         */
        public synchronized void rollbuffer(int realpartindex) {//预先加载下一个buffer
            if (workingHandler != null)
                workingHandler.sendMessage(Message.obtain(workingHandler, what_workbody, realpartindex, 0));
        }

        public void startWork() {
            this.start();
            // getLooper waits until the started thread has created its looper, so the handler
            // below runs its messages on the worker thread.
            Looper looper = this.getLooper();
            if (looper != null) {
                workingHandler = new Handler(looper) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == what_workbody) {
                            try {
                                // Discards any other queued prefetch requests, so only the part in
                                // this message is decoded.
                                removeMessages(what_workbody);
                                // Local copy because the exit message or destroy can null
                                // bookReader while this runs.
                                FileContentBookReader reader = bookReader;
                                if (reader != null) {
                                    BufferHolder newbuffer = doRollBuffer(reader, msg.arg1);
                                    if (newbuffer != null) {
                                        synchronized (FileContentBookParser.this) {
                                            if (cacheBuffers != null)
                                                cacheBuffers.put(newbuffer.partIndex, newbuffer);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (msg.what == what_exit) {//作最后处理了
                            // Pending work is dropped before the reader is destroyed under the
                            // parser lock; quitSafely exists only from API 18, so older devices
                            // use quit.
                            removeCallbacksAndMessages(null);
                            synchronized (FileContentBookParser.this) {
                                if (bookReader != null) bookReader.destroy();
                                bookReader = null;
                                buffer = null;
                                cacheBuffers.clear();
                            }
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    BgWorkThread.this.quitSafely();
                                } else {
                                    BgWorkThread.this.quit();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            System.gc();
                        }
                    }
                };
            }
        }

        /**
         * Clears pending work, queues the exit message, then nulls the handler so rollbuffer stops
         * sending.
         */
        public synchronized void stopWork() {
            if (workingHandler != null) {
                workingHandler.removeCallbacksAndMessages(null);
                workingHandler.sendEmptyMessage(what_exit);
            }
            workingHandler = null;
        }
    }

    /**
     * One part: partIndex is fixed at creation and the char array is filled only by read().
     */
    static class BufferHolder {
        volatile int partIndex;
        volatile int blockSize = partSize;
        private char[] buffer;
        FileContentBookReader reader;

        public BufferHolder(FileContentBookReader reader, int partIndex) {
            this.partIndex = partIndex;
            this.reader = reader;
        }

        /**
         * Decodes byte pairs as little-endian UTF-16, one char per pair, so char i comes from
         * bytes 2i and 2i+1: 0x41 0x00 gives 'A', 0x2D 0x4E gives U+4E2D. Each step reads two
         * bytes, so the input length must be even.
         */
        private String unicodebytes2str(byte[] unicodebytes) {
            if (unicodebytes == null) return "";
            StringBuffer unicodestr = new StringBuffer("");
            for (int i = 0; i < unicodebytes.length; ) {
                byte low = unicodebytes[i++];
                byte high = unicodebytes[i++];
                char c;
                if (low == (byte) 0xFF && high == (byte) 0xFE) {//bom(BOM==0xFEFF) becomes a space
                    c = ' ';
                } else //change CRtext line end to normal
                    if (low == (byte) 0x0D && high == (byte) 0x00) {
                        c = ' ';
                    } else {
                        c = (char) low;
                        // Casting a negative byte gives 0xFFxx, so this mask keeps only the low
                        // byte, e.g. 0xE4 becomes 0x00E4 before the high byte is ORed in.
                        c &= 0x00FF;
                        c |= (high << 8);
                        c &= 0xFFFF;
                    }
                unicodestr.append(c);
            }
            return unicodestr.toString();
        }

        public synchronized void clear() {
            buffer = null;
            reader = null;
        }

        public synchronized char[] getBuffer() {
            return buffer;
        }

        /**
         * Always requests a full part, even for the last one; the reader copies only the bytes
         * that exist and the rest of the array stays zero.
         */
        public void read() throws IOException {
            byte[] bytes = new byte[blockSize];
            int _read = (reader != null) ? reader.read(bytes, partIndex * partSize, blockSize) : -1;
            // FileContentBookReader.read returns 0 or the array length, so this fires only when
            // reader is null, e.g. after clear().
            if (_read == -1) throw new IOException();
            // Only the zero chars in the unfilled tail of the last part are dropped, so each char
            // slot keeps its byte offset and whitespace at the part edges stays.
            String s = unicodebytes2str(bytes);
            int end = s.length();
            while (end > 0 && s.charAt(end - 1) == '\0') end--;

            buffer = s.substring(0, end).toCharArray();
        }
    }
}
