package io.allarix.biko.data.entities.rule

/** Rules over the table of contents, written as described in [SearchRule]; nextTocUrl gives the next page. */
data class TocRule(
    var chapterList: String? = null,
    var chapterName: String? = null,
    var chapterUrl: String? = null,
    var nextTocUrl: String? = null
)
