package io.allarix.biko.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import io.allarix.biko.data.entities.rule.BookInfoRule
import io.allarix.biko.data.entities.rule.ContentRule
import io.allarix.biko.data.entities.rule.SearchRule
import io.allarix.biko.data.entities.rule.TocRule
import io.allarix.biko.utils.GSON

/**
 * A rule-based web book source, read by Gson from source JSON. Rules are described in
 * [io.allarix.biko.data.entities.rule.SearchRule]; urls may be relative to [bookSourceUrl].
 */
@Entity(tableName = "book_sources")
@TypeConverters(BookSource.Converters::class)
data class BookSource(
    @PrimaryKey
    var bookSourceUrl: String = "",
    var bookSourceName: String = "",
    var bookSourceGroup: String? = null,
    var enabled: Boolean = true,
    /** Request headers as a JSON object, e.g. {"User-Agent":"..."}. */
    var header: String? = null,
    /** Charset of the pages and of the search key in [searchUrl]; the response's when null. */
    var charset: String? = null,
    /** Search page url, with {{key}} and {{page}} replaced by the url-encoded key and the page number. */
    var searchUrl: String? = null,
    var ruleSearch: SearchRule? = null,
    var ruleBookInfo: BookInfoRule? = null,
    var ruleToc: TocRule? = null,
    var ruleContent: ContentRule? = null
) {

    class Converters {
        @TypeConverter
        fun searchRuleToString(rule: SearchRule?): String? = rule?.let { GSON.toJson(it) }

        @TypeConverter
        fun stringToSearchRule(json: String?): SearchRule? = json?.let { GSON.fromJson(it, SearchRule::class.java) }

        @TypeConverter
        fun bookInfoRuleToString(rule: BookInfoRule?): String? = rule?.let { GSON.toJson(it) }

        @TypeConverter
        fun stringToBookInfoRule(json: String?): BookInfoRule? = json?.let { GSON.fromJson(it, BookInfoRule::class.java) }

        @TypeConverter
        fun tocRuleToString(rule: TocRule?): String? = rule?.let { GSON.toJson(it) }

        @TypeConverter
        fun stringToTocRule(json: String?): TocRule? = json?.let { GSON.fromJson(it, TocRule::class.java) }

        @TypeConverter
        fun contentRuleToString(rule: ContentRule?): String? = rule?.let { GSON.toJson(it) }

        @TypeConverter
        fun stringToContentRule(json: String?): ContentRule? = json?.let { GSON.fromJson(it, ContentRule::class.java) }
    }
}
