/*
 * Holds objects in a process-wide static map under string keys; put, get and pull are
 * synchronized, and pull removes the entry it returns.
 */
package com.wellevel.ui;

import java.util.HashMap;
import java.util.Map;

public class AppParamUtils {

    public static Map<String, Object> maps = new HashMap<>();

    public synchronized static void put(String key, Object value) {
        maps.put(key, value);
    }

    public static String getKey(Object object) {
        // For example, an AboutActivity instance gives "AboutActivity_".
        return object.getClass().getSimpleName() + "_";
    }

    public synchronized static Object get(String k) {
        return maps.get(k);
    }

    public synchronized static Object pull(String k) {
        return maps.remove(k);
    }
}
