/*
 * Builds and caches the root directory for book files, and reports on storage. BookCachePathSafty
 * picks the external storage root when it is mounted and writable, otherwise the app cache dir,
 * and appends App.INSTANCE.rootDirName. Init creates that directory. The other helpers sanitise
 * path segments and measure free space.
 */
package com.wellevel.util

import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.app.core.utils.FileHelper
import com.wellevel.ui.App
import kotlin.jvm.JvmField

object PathUtil {
    const val DIR_NAME = "dir.txt"

    @JvmStatic
    fun formatStringForPath(subPath: String): String {
        val rgx = Regex("[\\&\\/\\+\\*\\.\\?\\^\\:]")
        // Each of & / + * . ? ^ : becomes "-", so "a/b.txt" gives "a-b-txt".
        return subPath.replace(rgx, "-")
    }

    @JvmField
    var BOOK_CACHE_PATH = ""

    // 只在路径为空时计算一次，之后一直返回同一个路径
    @Synchronized
    fun BookCachePathSafty(context: Context): String {
        // Storage state is checked only on the first call; later calls return the stored path even
        // if the mount state has changed.
        if (BOOK_CACHE_PATH.isEmpty()) {
            var CACHE_PATH: String
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                && Environment.getExternalStorageDirectory().canWrite()
            ) {
                CACHE_PATH = Environment.getExternalStorageDirectory().path
            } else {
                CACHE_PATH = App.INSTANCE().cacheDir.path
            }
            try {
                BOOK_CACHE_PATH = CACHE_PATH + "/" + App.INSTANCE.rootDirName
            } catch (e: Exception) {
                e.printStackTrace()
                BOOK_CACHE_PATH = CACHE_PATH + "/" + App.INSTANCE.rootDirName
            }
        }
        return BOOK_CACHE_PATH
    }

    fun Init(context: Context) {
        FileHelper.creatDirs(BookCachePathSafty(context))
    }

    /**
     * 获取指定路径的可用空间大小
     *
     * @return 单位字节
     */
    fun getSdcardFreeSize(rootPath: String?): Long {
        var stat: StatFs? = null
        var blockSize: Long = 0
        var availableBlocks: Long = 0
        try {
            stat = StatFs(rootPath)
            // The Long getters exist from API 18; older devices use the int versions widened to
            // Long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.blockSizeLong
                availableBlocks = stat.availableBlocksLong
            } else {
                blockSize = stat.blockSize.toLong()
                availableBlocks = stat.availableBlocks.toLong()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If StatFs fails, both values stay 0 and the result is 0; otherwise, for example, 1000
        // free blocks of 4096 bytes give 4,096,000.
        return availableBlocks * blockSize
    }
    /**
     * sd卡是否可用
     */
    fun sdcardIsOk(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                && Environment.getExternalStorageDirectory().canWrite()
    }
}
