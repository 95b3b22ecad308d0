package io.allarix.biko.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A speech engine reached over http, chosen by the "speakEngine" pref. */
@Entity(tableName = "httpTTS")
data class HttpTTS(
    @PrimaryKey
    var id: Long = 0,
    var name: String = "",
    var url: String = ""
)
