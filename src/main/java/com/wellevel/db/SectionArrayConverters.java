/*
 * Converts a List<SectionInfo> to JSON text and back with Gson, so Room can store the list in one
 * column. A null list is written as "[]". Empty text, or JSON that fails to parse, reads back as
 * an empty list.
 */
package com.wellevel.db;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.app.core.vo.SectionInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SectionArrayConverters {

    @TypeConverter
    public String objectToString(List<SectionInfo> data) {
        if (data == null) {
            data = new ArrayList<>();
        }

        Gson gson = new Gson();
        String json = gson.toJson(data);
        return json;
    }

    @TypeConverter
    public List<SectionInfo> stringToObject(String data) {
        if (TextUtils.isEmpty(data)) {
            return new ArrayList<>();
        }

        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // SectionInfo objects rather than generic maps.
            Type listType = new TypeToken<List<SectionInfo>>() {
            }.getType();
            return new Gson().fromJson(data, listType);
        } catch (Exception e) {
            return new ArrayList<>();
        }

    }
}
