package io.allarix.biko

object AppPattern {
    /** Separators between the group names of one book source. */
    val splitGroupRegex = Regex("[,;，；]")
}
