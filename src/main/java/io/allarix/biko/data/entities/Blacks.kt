/*
 * Room entity for table t_blacks, where each name and author pair must be unique; rows can be
 * passed as Parcelables.
 */
package io.allarix.biko.data.entities

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

@Entity(
    tableName = "t_blacks", indices = [Index(
        "name", "author", unique = true
    )]
)
@Parcelize
data class Blacks(
    @PrimaryKey var id: String, var name: String, val author: String = "", var level: Int = 0
) : Parcelable {
    /**
     * Equality and hash use only id, so copies that differ in other fields compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Blacks) {
            return other.id == this.id
        }
        return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
