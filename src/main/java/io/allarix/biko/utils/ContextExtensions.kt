/*
 * Typed get and put helpers over the app's default SharedPreferences, callable on any Context.
 * Getters return the stored value, or the given default when the key is missing. Each put opens
 * its own editor and saves with apply. The new value can be read at once from memory, while the
 * disk write happens in the background.
 */
package io.allarix.biko.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

@Suppress("DEPRECATION")
private val Context.defaultPrefs: SharedPreferences
    get() = PreferenceManager.getDefaultSharedPreferences(this)

fun Context.getPrefBoolean(key: String, defValue: Boolean = false) =
    defaultPrefs.getBoolean(key, defValue)

fun Context.putPrefBoolean(key: String, value: Boolean) =
    defaultPrefs.edit().putBoolean(key, value).apply()

fun Context.getPrefInt(key: String, defValue: Int = 0) =
    defaultPrefs.getInt(key, defValue)

fun Context.putPrefInt(key: String, value: Int) =
    defaultPrefs.edit().putInt(key, value).apply()

fun Context.getPrefLong(key: String, defValue: Long = 0L) =
    defaultPrefs.getLong(key, defValue)

fun Context.putPrefLong(key: String, value: Long) =
    defaultPrefs.edit().putLong(key, value).apply()

fun Context.getPrefString(key: String, defValue: String? = null): String? =
    defaultPrefs.getString(key, defValue)

fun Context.putPrefString(key: String, value: String?) =
    defaultPrefs.edit().putString(key, value).apply()
