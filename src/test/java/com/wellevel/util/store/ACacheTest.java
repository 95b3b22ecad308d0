/*
 * Checks ACache entries with a lifetime in seconds, and removing them by key prefix, using the
 * cache that ACache.get returns for the application.
 */
package com.wellevel.util.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The DDB list pages and configs are cached with a lifetime and dropped by key prefix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ACacheTest {

    @Test
    public void entryExpiresAfterItsSaveTime() throws Exception {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // This entry lives for 1 second. The other is saved with 0 and is still readable after the
        // 1.1 s wait.
        cache.put("ddb:plistBook=7:null", "page1", 1);
        cache.put("parser_config", "{}", 0);
        assertEquals("page1", cache.getAsString("ddb:plistBook=7:null"));

        // 1100 ms is just past the 1-second lifetime, so the first entry must be gone while the 0
        // entry stays.
        Thread.sleep(1100);
        assertNull(cache.getAsString("ddb:plistBook=7:null"));
        assertEquals("{}", cache.getAsString("parser_config"));
    }

    @Test
    public void removeWithPrefixDropsOnlyMatchingKeys() {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("ddb:listComments=a:null", "c1", 600);
        cache.put("ddb:listComments=b&k=1", "c2", 600);
        cache.put("ddb:listBookGallery=a:null", "g1", 600);

        // The prefix ends with "=", so keys of both shapes (":null" and "&k=1") are removed and
        // the listBookGallery key is kept.
        cache.removeWithPrefix("ddb:listComments=");
        assertNull(cache.getAsString("ddb:listComments=a:null"));
        assertNull(cache.getAsString("ddb:listComments=b&k=1"));
        assertEquals("g1", cache.getAsString("ddb:listBookGallery=a:null"));
    }
}
