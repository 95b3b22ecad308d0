/*
 * Room entity for the t_downloadbook table, keyed by dbId alone, that pairs a book's dbId with its
 * srcId.
 */
package com.wellevel.db;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

@Entity(tableName = "t_downloadbook")
public class DownloadBook implements Serializable {
    @PrimaryKey
    @NonNull
    @ColumnInfo
    public String dbId;//id

    @NonNull
    public String srcId;//源id

    /**
     * Equality uses dbId only, so two records with the same dbId but different srcId are equal,
     * which matches the table's single-column key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DownloadBook book = (DownloadBook) o;
        return dbId.equals(book.dbId);
    }

    @NonNull
    public String getDbId() {
        return dbId;
    }

    @NonNull
    public String getSrcId() {
        return srcId;
    }

    @Override
    public int hashCode() {
        // Both branches give the same value, because Objects.hash(dbId) is defined as
        // Arrays.hashCode over a one-element array; this keeps hashCode consistent with equals.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(dbId);
        }
        return Arrays.hashCode(new Object[] { dbId});
    }

    public void setDbId(@NonNull String dbId) {
        this.dbId = dbId;
    }

    public void setSrcId(@NonNull String srcId) {
        this.srcId = srcId;
    }
}
