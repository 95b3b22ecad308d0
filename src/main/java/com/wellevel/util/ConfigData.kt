/*
 * Loads book sources and blacklist entries into the app database, from bundled assets or from
 * remote URLs. importSource accepts several input shapes and sends remote lists to
 * importSourceUrl, and both end in SourceHelp.insertBookSource. initConfig seeds sources and the
 * blacklist from assets, while updateBlacks and updateSourceList refresh them from the server.
 * checkOffLineBook reads the stored blacklist, so its answer depends on which of these has run.
 */
package com.wellevel.util

import com.app.core.utils.FileHelper
import com.app.core.utils.TimeUtil
import com.app.core.vo.ListMsg
import com.wellevel.service.AppRepo
import com.wellevel.ui.App
import com.jayway.jsonpath.JsonPath
import com.jayway.jsonpath.PathNotFoundException
import io.allarix.biko.data.entities.Blacks
import io.allarix.biko.data.entities.BookSource
import io.allarix.biko.help.OldRule
import io.allarix.biko.help.SourceHelp
import io.allarix.biko.utils.GSON
import io.allarix.biko.utils.isAbsUrl
import io.allarix.biko.utils.isJson
import io.allarix.biko.utils.isJsonArray
import io.allarix.biko.utils.isJsonObject
import io.allarix.biko.utils.putPrefLong
import io.legado.app.help.http.HttpHelper
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet

object ConfigData {
    class BlackMsg : ListMsg<Blacks>()

    /**
     * Returns true only when the server flag is on and one of four DAO counts is positive; the
     * checks stop at the first hit, and a null author is queried as "".
     */
    fun checkOffLineBook(bookname: String, _author: String?): Boolean {
        if (App.INSTANCE.appServerInfo.isBlackFlag) {
            val author = _author ?: ""
            if (App.INSTANCE.db.blacksDao().check(bookname, author) > 0) {
                return true
            }
            if (App.INSTANCE.db.blacksDao().queryWithAuthor(author) > 0) {
                return true
            }
            if (App.INSTANCE.db.blacksDao().queryWithName(bookname) > 0) {
                return true
            }
            if (App.INSTANCE.db.blacksDao().queryWithNameOrAuthor(bookname, author) > 0) {
                return true
            }
        }
        return false
    }

    @Throws(IOException::class)
    fun importSource(data: String) {
        val sources = arrayListOf<BookSource>()
        val text = data.trim()
        if (text.isJsonObject()) {
            // An object with a non-empty "sourceUrls" list is treated as an index of remote URLs;
            // otherwise the object itself is converted as one source.
            val urls = try {
                JsonPath.parse(text).read<List<String>?>("$.sourceUrls")
            } catch (e: PathNotFoundException) {
                null
            }
            if (urls != null && urls.isNotEmpty()) {
                for (sourceUrl in urls) {
                    // Each URL inserts its own batch, so the local list stays empty on this path.
                    importSourceUrl(sourceUrl)
                }
            } else {
                val source = OldRule.jsonToBookSource(text)
                source?.let { sources.add(source) }
            }
        } else if (text.isJsonArray()) { // 当做 json 处理
            val items = OldRule.jsonPath.parse(text).read<List<Map<String, Any>>>("$")
            for (item in items) {
                // Each element is re-serialised to a JSON string because OldRule.jsonToBookSource
                // takes text; elements that convert to null are dropped.
                val json = OldRule.jsonPath.parse(item).jsonString()
                OldRule.jsonToBookSource(json)?.let { sources.add(it) }
            }
        } else if (text.isAbsUrl()) {
            importSourceUrl(text)
        }
        // Text that is neither JSON nor an absolute URL reaches here with an empty list.
        SourceHelp.insertBookSource(*sources.toTypedArray())
    }

    @Throws(IOException::class)
    fun importSourceUrl(url: String) {
        // A null response returns without inserting; IOException from the request propagates to
        // the caller.
        val json = HttpHelper.simpleGet(url, "UTF-8") ?: return
        val items = OldRule.jsonPath.parse(json).read<List<Map<String, Any>>>("$")
        val sourceBs = arrayListOf<BookSource>()
        for (item in items) {
            val jsonItem = OldRule.jsonPath.parse(item).jsonString()
            OldRule.jsonToBookSource(jsonItem)?.let { sourceBs.add(it) }
        }
        SourceHelp.insertBookSource(*sourceBs.toTypedArray())
    }


    @Throws(IOException::class)
    fun initConfig() {
        val source = FileHelper.readAssetsData(App.INSTANCE(), "shareBookSource.json")
        // An IOException here stops the method before the blacklist is loaded.
        importSource(source)
        val blacks = FileHelper.readAssetsData(App.INSTANCE(), "blacks.dat")
        if (blacks.isJson()) {
            try {
                val data = GSON.fromJson(blacks, BlackMsg::class.java)
                // The table is replaced only when parsing gives a non-null result; parse errors
                // leave the existing rows untouched.
                data?.let {
                    App.INSTANCE.db.blacksDao().deleteAll()
                    App.INSTANCE.db.blacksDao().insert(*(data.data.toTypedArray()))
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

    }

    fun updateBlacks() {
        // The loop runs only once: url is set to null after the first pass, so the limit of 5 is
        // never reached.
        var inter = 0
        var url: String? = "blacks.json"
        val set = CopyOnWriteArraySet<Blacks>()
        try {
            // Existing rows go into the set first, so a failed download still writes the current
            // list back.
            set.addAll(App.INSTANCE.db.blacksDao().queryAll())
            while (!url.isNullOrEmpty() && inter < 5) {
                try {
                    val data = AppRepo().blacks(url)
                    data?.let {
                        set.addAll(data.data)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                url = null
                inter++
            }
            // Deleting and reinserting replaces the table with the merged set; any failure in the
            // outer block is swallowed silently.
            App.INSTANCE.db.blacksDao().deleteAll()
            App.INSTANCE.db.blacksDao().insert(*(set.toTypedArray()))
        } catch (_: Throwable) {
        }
    }

    @Throws(IOException::class)
    fun updateSourceList() {
        App.INSTANCE.appServerInfo?.sourceList?.let { url ->
            if (url.isNotEmpty()) {
                importSourceUrl(url)
                // Recorded only when importSourceUrl returns normally; an IOException skips the
                // timestamp.
                App.INSTANCE.putPrefLong("SourceConfigTimestamp", TimeUtil.getTimeInSeconds())
            }
        }
    }

}
