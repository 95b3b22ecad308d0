/*
 * Shared contract for book records: text fields, an optional variable store, an identifier derived
 * from name and author, and a tag list built from word count and kind.
 */
package io.allarix.biko.data.entities

import com.wellevel.reader.node.NodeIdUtil
import io.allarix.biko.utils.splitNotBlank

interface BaseBook {

    /**
     * Recomputed on every read, so changing name or author changes it.
     */
    val dbIdSafty: String
        get() = NodeIdUtil.prefixedShortId(name, author)

    var name: String

    var author: String

    var kind: String?
    var coverUrl: String?
    var wordCount: String?

    var tocHtml: String?
    var infoHtml: String?
    var bookUrl: String
    var originOrder: Int

    // Default implementation does not store variables
    fun putVariable(key: String, value: String) {
    }

    val variableMap: HashMap<String, String>


    /**
     * A non-blank word count comes first, followed by the pieces of kind split on commas and
     * newlines.
     */
    fun getKindList(): List<String> {
        val kinds = arrayListOf<String>()
        wordCount?.let {
            if (it.isNotBlank()) {
                kinds.add(it)
            }
        }
        kind?.let { kind ->
            kinds.addAll(kind.splitNotBlank(",", "\n"))
        }
        return kinds
    }

}
