package io.allarix.biko.data.entities.rule

/**
 * Rules over a chapter page, written as described in [SearchRule]: each element content finds is a
 * paragraph; nextContentUrl gives the next page of the same chapter.
 */
data class ContentRule(
    var content: String? = null,
    var nextContentUrl: String? = null
)
