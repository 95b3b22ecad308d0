package io.allarix.biko.help

import com.wellevel.ui.App
import io.allarix.biko.utils.getPrefInt

object AppConfig {
    /** Speech rate setting n, spoken at (n + 5) / 10 times normal speed; 5 is normal. */
    val ttsSpeechRate: Int
        get() = App.INSTANCE.getPrefInt("ttsSpeechRate", 5)
}
