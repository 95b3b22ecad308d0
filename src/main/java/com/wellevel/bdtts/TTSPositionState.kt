/*
 * Tracks the text span being read aloud as a start and an end, each a line index plus an offset,
 * with an optional tag id. Callers set the end, then nextSection moves the start to it.
 */
package com.wellevel.bdtts

import com.google.gson.Gson

data class TTSPositionState(
    var startLineIdx : Int = 0,             //段落开始索引
    var startLineOffset : Int = 0,          //段落开始的文本offset

    /**
     *  播放段落的结束位置
     */
    var endLineIdx : Int = 0,               //段落结束索引
    var endLineOffset : Int = 0,            //段落结束的文本offset
    var tagId : String? = null              //当前段落标记ID
) {
    //判断当前区域是否播放字符数为0的段落
    fun isEmpty() : Boolean {
        return (startLineIdx == endLineIdx) && (startLineOffset == endLineOffset)
    }

    fun nextSection() {
        startLineIdx = endLineIdx
        startLineOffset = endLineOffset

        endLineIdx = 0
        endLineOffset = 0
    }

    fun reset() {
        tagId = null

        startLineIdx = 0
        startLineOffset = 0

        endLineIdx  = 0
        endLineOffset = 0
    }

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
