/*
 * Null-tolerant checks and splits on strings; a null receiver counts as no URL, no JSON and no
 * parts.
 */
package io.allarix.biko.utils

fun String?.isAbsUrl() =
    this?.let { it.startsWith("http://", true) || it.startsWith("https://", true) } ?: false

/**
 * Looks only at the trimmed first and last characters, without parsing, so "{x}" passes though it
 * is not valid JSON.
 */
fun String?.isJsonObject(): Boolean =
    this?.trim()?.let { it.startsWith("{") && it.endsWith("}") } ?: false

fun String?.isJsonArray(): Boolean =
    this?.trim()?.let { it.startsWith("[") && it.endsWith("]") } ?: false

fun String?.isJson(): Boolean = isJsonObject() || isJsonArray()

/** The trimmed, non-blank parts. */
fun String?.splitNotBlank(vararg delimiter: String): Array<String> =
    this?.split(*delimiter)?.map { it.trim() }?.filter { it.isNotEmpty() }?.toTypedArray() ?: emptyArray()

fun String?.splitNotBlank(regex: Regex): Array<String> =
    this?.split(regex)?.map { it.trim() }?.filter { it.isNotEmpty() }?.toTypedArray() ?: emptyArray()
