/*
 * One default-configured Gson, shared by the app and created on first use.
 */
package io.allarix.biko.utils

import com.google.gson.Gson

val GSON: Gson by lazy { Gson() }
