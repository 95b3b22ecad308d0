/*
 * webResource chooses a MIME type from a URL's extension in any letter case, still matches when a
 * query string follows, and returns null for a type it does not list, such as .html.
 */
package com.wellevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CacheHelperTest {
    @Test
    public void webResourceTypesByExtensionIgnoringCaseFirstMatchWins() {
        assertEquals("text/javascript", CacheHelper.webResource("https://h/A.JS").mimeType);
        assertEquals("text/css", CacheHelper.webResource("https://h/style.Css?v=1").mimeType);
        // ".json" also contains ".js", which is tested first.
        assertEquals("text/javascript", CacheHelper.webResource("https://h/data.json").mimeType);
        assertNull(CacheHelper.webResource("https://h/page.html"));
    }
}
