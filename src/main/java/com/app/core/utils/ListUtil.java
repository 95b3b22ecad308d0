package com.app.core.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListUtil {

    /**
     * Joins the items with commas: [3, 5] gives "3,5"; null or empty gives "".
     */
    public static String toList(List<?> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * Reads back a comma-joined list of ints. Blank or non-numeric entries are skipped; the result
     * is a new, modifiable list.
     */
    public static List<Integer> fromStrIntList(String str) {
        List<Integer> ret = new ArrayList<>();
        if (str == null || str.isEmpty()) {
            return ret;
        }
        for (String part : str.split(",")) {
            try {
                ret.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignore) {
            }
        }
        return ret;
    }

    /**
     * Shuffles the list in place. A null list is left alone.
     */
    public static <T> void randList(List<T> list) {
        if (list != null && list.size() > 1) {
            Collections.shuffle(list);
        }
    }
}
