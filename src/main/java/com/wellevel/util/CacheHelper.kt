/*
 * Maps cached data to string keys, stores and loads Gson-serialised objects through ACache, and
 * unpacks bundled web resources into a private cache directory. copyAssetsWebCacheResource reads
 * web_config.json from assets, and for each URL it asks webResource for a descriptor whose
 * cacheFileName names the copied file. readWebCacheFile later opens files by such a name under
 * webCachePath. The list-cache helpers pair cacheKey with saveGsonCache and loadGsonCache, so keys
 * must be built the same way on both sides.
 */
package com.wellevel.util

import android.content.Context
import android.text.TextUtils
import com.app.core.IDUtil
import com.app.core.utils.FileHelper
import com.app.core.utils.TimeUtil
import com.wellevel.ui.App
import com.wellevel.util.store.ACache
import com.google.gson.Gson
import io.allarix.biko.utils.putPrefLong
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.HashMap
import java.util.Locale

object CacheHelper {
    @JvmStatic
    fun cacheKey(url: String, urlParams: Map<String, Any>? = null): String {
        val sb = StringBuilder()
        urlParams?.keys?.forEach {
            sb.append("&")
            sb.append(it)
            sb.append("=")
            try {
                sb.append(URLEncoder.encode(urlParams[it].toString(), "utf-8"))
            } catch (e: UnsupportedEncodingException) {
                // If encoding fails, the pair stays as "name=" with no value.
                e.printStackTrace()
            }
        }
        return url + sb.toString()
    }

    @JvmStatic
    fun clearCache(context: Context?, listId: String?) {
        ACache.get(context).remove(listId)
    }

    @JvmStatic
    fun clearCaches(context: Context?, prefix: String?) {
        ACache.get(context).removeWithPrefix(prefix)
    }

    @JvmStatic
    fun <T : Serializable?> loadGsonCache(
        context: Context?,
        cacheKey: String?,
        clazz: Class<T>?
    ): T? {
        return try {
            // A missing entry gives a null string, which Gson turns into null; malformed JSON or
            // any other exception also yields null, so callers cannot tell a miss from a bad
            // entry.
            Gson().fromJson(ACache.get(context).getAsString(cacheKey), clazz)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun <T> readAssetGsonCache(
        context: Context?,
        assetFileName: String?,
        cls: Class<T>?
    ): T? {
        // Parse failures are printed and mapped to null.
        val content = FileHelper.readAssetsData(context, assetFileName)
        val gson = Gson()
        return try {
            gson.fromJson(content, cls)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun readWebCacheFile(cacheFilePath: String): InputStream? {
        // Resolves a name under webCachePath; the returned stream belongs to the caller, who must
        // close it.
        val f = File(webCachePath + "/" + cacheFilePath)
        if (!f.exists() || !f.canRead()) return null
        return try {
            FileInputStream(f)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Parsed from web_config.json: config maps each resource URL to an asset file name, and
     * timeStamp keeps the current time unless the JSON supplies one.
     */
    class WebResourceConfig : Serializable {
        var timeStamp = TimeUtil.getTimeInSeconds()
        var config: Map<String, String> = HashMap()
    }

    @JvmStatic
    fun webResource(url: String): WebResourceFileConfig? {
        var wr: WebResourceFileConfig? = null
        when {
            url.lowercase(Locale.getDefault()).contains(".js") -> {
                wr = WebResourceFileConfig()
                wr.url = url
                wr.mimeType = "text/javascript"
                wr.encoding = "utf-8"
            }
            url.lowercase(Locale.getDefault()).contains(".css") -> {
                wr = WebResourceFileConfig()
                wr.url = url
                wr.mimeType = "text/css"
                wr.encoding = "utf-8"
            }
            url.lowercase(Locale.getDefault()).contains(".png") -> {
                wr = WebResourceFileConfig()
                wr.url = url
                wr.mimeType = "image/png"
                wr.encoding = "utf-8"
            }
            url.lowercase(Locale.getDefault()).contains(".jpg") -> {
                wr = WebResourceFileConfig()
                wr.url = url
                wr.mimeType = "image/jpg"
                wr.encoding = "utf-8"
            }
            url.lowercase(Locale.getDefault()).contains(".json") -> {
                wr = WebResourceFileConfig()
                wr.url = url
                wr.mimeType = "application/json"
                wr.encoding = "utf-8"
            }
        }
        return wr
    }

    val webCachePath: String
        get() = App.INSTANCE.cacheDir.toString() + "/webCache"

    fun copyAssetsWebCacheResource() {
        val webResPath = webCachePath
        FileHelper.creatDirs(webResPath)
        val config =
            readAssetGsonCache(App.INSTANCE, "web_config.json", WebResourceConfig::class.java) ?: return
        for (url in config.config.keys) {
            val wr: WebResourceFileConfig = webResource(url) ?: continue
            val assetFileName = config.config.get(url)
            if (!TextUtils.isEmpty(assetFileName)) {
                FileHelper.copyAssetsData(
                    App.INSTANCE, assetFileName,
                    webResPath + "/" + wr.cacheFileName()
                )
            }
        }
        // Written only after every copy in the loop has been attempted.
        App.INSTANCE.putPrefLong("webResConfigTime", config.timeStamp)
    }

    class WebResourceFileConfig : Serializable {
        fun cacheFileName(): String {
            // Only the "$mimeType$encoding" part is lowercased and has "/" replaced, so "text/css"
            // plus "utf-8" appends "text#cssutf-8" to the value from IDUtil.shortID(url).
            return IDUtil.shortID(url) + "$mimeType$encoding"
                .lowercase(Locale.getDefault()).replace("/", "#")
        }

        var url: String = ""
        @JvmField
        var mimeType: String = ""
        @JvmField
        var encoding: String = ""
    }

    fun <T> saveGsonCache(context: Context?, cacheKey: String?, t: T) {
        // Passes 3600 * 18 = 64800 as saveTime.
        saveGsonCache(context, cacheKey, t, 3600 * 18)
    }

    @JvmStatic
    fun <T> saveGsonCache(
        context: Context?,
        cacheKey: String?,
        t: T,
        saveTime: Int
    ) {
        ACache.get(context).put(cacheKey, Gson().toJson(t), saveTime)
    }
}
