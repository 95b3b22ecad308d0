/*
 * Room type converter that stores a single Chapter as Gson JSON text and reads it back.
 */
package com.wellevel.db;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.app.core.content.Chapter;
import com.google.gson.Gson;

public class ChapterConverters {
    @TypeConverter
    public String chapterListToString(Chapter chapter) {
        Gson gson = new Gson();
        return gson.toJson(chapter);
    }

    @TypeConverter
    public Chapter stringToChapter(String json) {
        // Null or empty text, and any JSON that fails to parse, give null instead of an exception.
        if (TextUtils.isEmpty(json)){
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, Chapter.class);
        } catch (Exception e) {
            return null;
        }
    }
}
