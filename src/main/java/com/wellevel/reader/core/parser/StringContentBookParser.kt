/*
 * Treats a book's text as a cursor that reads one character at a time in either direction.
 * readNextChar and readBackChar return the character at the shared index and then step it,
 * setIndex clamps jumps into range, and destroy drops the text and resets the index.
 */
package com.wellevel.reader.core.parser

import com.wellevel.widget.XMViewUtil

import java.io.EOFException

class StringContentBookParser(private var buffer: String?) {
    private var index = 0

    @Synchronized
    fun getIndex(): Int {
        return index
    }

    @Synchronized
    @Throws(Exception::class)
    private fun readChar(): Char {
        val buffer = buffer
        if (buffer != null) {
            // Throws EOFException once the index passes either end, which is how stepping callers
            // find the boundary.
            if (getIndex() >= buffer.length || getIndex() < 0) throw EOFException()
        } else throw EOFException()
        return this.buffer!![index]
    }

    @Synchronized
    fun IndexDeCrease() {
        index--
    }

    @Synchronized
    fun IndexIncrease() {
        index++
    }

    @Synchronized
    fun destroy() {
        buffer = null
        index = 0
    }

    fun doChangeLanMode() {
        buffer = if (buffer != null) {
            XMViewUtil.ReadLocaleString(buffer!!)
        } else {
            null
        }
    }

    fun isEnd(aPos: Int): Boolean {
        return if (buffer != null) {
            // The last character already counts as the end: with length 10, aPos 9 returns true.
            aPos >= buffer!!.length - 1
        } else false
    }

    fun isStart(@Suppress("UNUSED_PARAMETER") aPos: Int): Boolean {
        return buffer != null && index <= 0
    }

    @Synchronized
    @Throws(Exception::class)
    fun readBackChar(): Char {
        val c = readChar()
        index--
        return c
    }

    @Synchronized
    @Throws(Exception::class)
    fun readNextChar(): Char {
        val c = readChar()
        index++
        return c
    }

    @Synchronized
    fun setIndex(pos: Int) {
        if (buffer != null) {
            try {
                @Suppress("NAME_SHADOWING")
                var pos = pos
                // Clamps into range: with length 10, -3 becomes 0 and 12 becomes 9.
                if (pos < 0) {
                    pos = 0
                } else if (pos >= buffer!!.length) {
                    pos = buffer!!.length - 1
                }
                index = pos
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun totalSize(): Int {
        return if (buffer != null) buffer!!.length else 0
    }
}
