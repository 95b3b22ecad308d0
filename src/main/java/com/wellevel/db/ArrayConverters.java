/*
 * Room type converters that store a List<String> column as Gson JSON text and read it back. A null
 * list is written as an empty JSON array, and empty text reads back as a new empty list.
 */
package com.wellevel.db;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ArrayConverters {

    @TypeConverter
    public String objectToString(List<String> list) {
        if(list == null) {
            list = new ArrayList<>();
        }
        String json = new Gson().toJson(list);
        return json;
    }

    @TypeConverter
    public List<String> stringToObject(String json) {
        if(TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // Malformed JSON is caught and read as an empty list instead of failing the query.
        try {
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            return new Gson().fromJson(json, listType);
        } catch (Exception e) {
            return new ArrayList<String>();
        }
    }
}
