/*
 * Holds one page of text lines, each with a position; pushContent inserts a line at the top and
 * shifts the rest down. Every method locks the instance.
 */
package com.wellevel.reader.core.view;

public class Screen {
    public String[] content;
    public int[] positions;

    /**
     * positions has one slot more than content; pushContent copies the last line's position into
     * it before that line is dropped.
     */
    public Screen(int pageLine) {
        content = new String[pageLine];
        positions = new int[pageLine + 1];
    }

    synchronized void clear() {
        for (int i = content.length - 1; i >= 0; i--) {
            content[i] = null;
            positions[i] = 0;
        }
    }

    /**
     * With pageLine 3, lines [a, b, c] and positions [10, 20, 30, x], pushing d at 5 gives [d, a,
     * b] and [5, 10, 20, 30].
     */
    synchronized void pushContent(String content, int position) {
        positions[this.content.length] = positions[this.content.length - 1];
        for (int i = this.content.length - 1; i > 0; i--) {
            this.content[i] = this.content[i - 1];
            positions[i] = positions[i - 1];
        }
        this.content[0] = content;
        positions[0] = position;
    }

    public synchronized String getContent(int line) {
        return content[line];
    }

    /**
     * Counts lines up to the first null, so a gap ends the page early.
     */
    public synchronized int getPageSize() {
        for (int i = 0; i < content.length; i++) {
            if (content[i] == null) {
                return i;
            }
        }
        return content.length;
    }

    public synchronized int getPosition(int line) {
        return positions[line];
    }

    public synchronized void setContent(int line, String text) {
        this.content[line] = text;
    }

    public synchronized void setPosition(int i, int pos) {
        positions[i] = pos;
    }

    public synchronized int size() {
        return content.length;
    }
}
