package com.wellevel.reader.node;

import com.app.core.IDUtil;

public final class NodeIdUtil {

    public static String shortId(String id) {
        return IDUtil.shortID(id);
    }

    /**
     * Example: prefix "book" and key "42" give "00_" + shortID("book_42").
     */
    public static String prefixedShortId(String prefix, String key) {
        return "00_" + IDUtil.shortID(prefix + "_" + key);
    }

    /**
     * Db id of a book from its name and author: the same id prefixedShortId gives the books of
     * the built-in sources, so a book keeps its id whichever source it is read from.
     */
    public static String entityId(String name, String author) {
        return prefixedShortId(name, author);
    }
}
