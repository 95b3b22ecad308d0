package io.legado.app.help.http

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

object HttpHelper {

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Blocking GET. The body is decoded with [encode], else the response's charset, else UTF-8;
     * null when it is empty. Throws IOException on network errors and non-2xx answers.
     */
    @Throws(IOException::class)
    fun simpleGet(url: String, encode: String? = null, headers: Map<String, String> = emptyMap()): String? {
        val request = Request.Builder().url(url)
        headers.forEach { (k, v) -> request.header(k, v) }
        client.newCall(request.build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()} for $url")
            val body = response.body() ?: return null
            val bytes = body.bytes()
            if (bytes.isEmpty()) return null
            val charset = encode?.let { Charset.forName(it) }
                ?: body.contentType()?.charset()
                ?: Charsets.UTF_8
            return String(bytes, charset)
        }
    }
}
