package io.allarix.biko.data.entities.rule

/** Rules over the book page, written as described in [SearchRule]; tocUrl blank means the book page. */
data class BookInfoRule(
    var name: String? = null,
    var author: String? = null,
    var kind: String? = null,
    var wordCount: String? = null,
    var lastChapter: String? = null,
    var intro: String? = null,
    var coverUrl: String? = null,
    var tocUrl: String? = null
)
