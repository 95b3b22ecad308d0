package io.allarix.biko.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/** Applies the "language" pref: "" follows the system, "zh" simplified and "tw" traditional Chinese. */
object LanguageUtils {

    /**
     * Updates the context's resources to the chosen locale and returns a context configured with
     * it (for attachBaseContext).
     */
    @Suppress("DEPRECATION")
    fun setConfiguration(context: Context): Context {
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(getSetLocale(context))
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context.createConfigurationContext(configuration)
    }

    fun getSystemLocale(): Locale? {
        val locales = Resources.getSystem().configuration.locales
        return if (locales.isEmpty) null else locales[0]
    }

    /** True when the context's locale is the one the pref asks for (always, when it follows the system). */
    fun isSameWithSetting(context: Context): Boolean {
        val locale = context.resources.configuration.locales[0]
        return when (context.getPrefString("language", "")) {
            "zh" -> locale == Locale.SIMPLIFIED_CHINESE
            "tw" -> locale == Locale.TRADITIONAL_CHINESE
            else -> true
        }
    }

    private fun getSetLocale(context: Context): Locale {
        return when (context.getPrefString("language", "")) {
            "zh" -> Locale.SIMPLIFIED_CHINESE
            "tw" -> Locale.TRADITIONAL_CHINESE
            else -> getSystemLocale() ?: Locale.getDefault()
        }
    }
}
