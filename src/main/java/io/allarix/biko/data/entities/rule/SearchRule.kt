package io.allarix.biko.data.entities.rule

/**
 * Rules of a book source. A rule is "selector@selector...@extractor": each selector is a jsoup CSS
 * selector applied to the elements the previous one found (an empty one keeps them), and the last
 * part, after the last "@", picks the value: text, ownText, html, or an attribute name such as
 * href or src (urls are made absolute). Without "@" the whole rule is a selector and gives text.
 * A list rule (bookList, chapterList) is a plain selector; the other rules of its group then apply
 * inside each element it finds. Examples: "div.result", "h3 a@text", "a.cover@img@src", "@href".
 */
data class SearchRule(
    var bookList: String? = null,
    var name: String? = null,
    var author: String? = null,
    var kind: String? = null,
    var wordCount: String? = null,
    var lastChapter: String? = null,
    var intro: String? = null,
    var coverUrl: String? = null,
    var bookUrl: String? = null
)
