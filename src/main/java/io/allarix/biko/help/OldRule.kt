package io.allarix.biko.help

import com.jayway.jsonpath.Configuration
import com.jayway.jsonpath.JsonPath
import com.jayway.jsonpath.Option
import com.jayway.jsonpath.ParseContext
import io.allarix.biko.data.entities.BookSource
import io.allarix.biko.utils.GSON

object OldRule {

    /** JsonPath whose reads give null instead of throwing on a missing path. */
    val jsonPath: ParseContext by lazy {
        JsonPath.using(Configuration.builder().options(Option.SUPPRESS_EXCEPTIONS).build())
    }

    /** One source from its JSON object; null when the JSON is invalid or has no bookSourceUrl. */
    fun jsonToBookSource(json: String): BookSource? {
        val source = try {
            GSON.fromJson(json.trim(), BookSource::class.java)
        } catch (e: Exception) {
            null
        } ?: return null
        // Gson leaves an explicit JSON null in the field, whatever its Kotlin type says
        @Suppress("SENSELESS_COMPARISON")
        if (source.bookSourceUrl == null || source.bookSourceUrl.isBlank()) return null
        return source
    }
}
