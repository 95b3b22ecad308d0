/*
 * Room type converter that stores a List of Chapter as a Gson JSON array and restores it, turning
 * missing or unreadable input into an empty list.
 */
package com.wellevel.db;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.app.core.content.Chapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChapterListConverters {
    @TypeConverter
    public String chapterListToString(List<Chapter> chapterList) {
        // A null list is written as the empty JSON array "[]" rather than the text null.
        if (chapterList == null){
            chapterList = new ArrayList<>();
        }
        Gson gson = new Gson();
        return gson.toJson(chapterList);
    }

    @TypeConverter
    public List<Chapter> stringToChapterList(String json) {
        if (TextUtils.isEmpty(json)){
            return new ArrayList<>();
        }
        try {
            Gson gson = new Gson();
            // TypeToken keeps the element type Chapter, which type erasure would otherwise drop,
            // so Gson builds Chapter objects instead of generic maps.
            Type listType = new TypeToken<List<Chapter>>() {}.getType();
            return gson.fromJson(json, listType);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
