/*
 * Checks how DDBQueryResultPage turns two kinds of input into a paging cursor: a plain list with a
 * page number, or a mapper QueryResultPage. Loading more goes on only while the cursor is
 * non-null.
 */
package com.wellevel.util.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.QueryResultPage;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.wellevel.util.store.DDBCacheHelper.DDBQueryResultPage;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/** The book lists keep loading more while a page carries a cursor and stop when it has none. */
public class DDBCacheHelperTest {

    @Test
    public void pageNumberedSourceHasMoreUntilAnEmptyPage() {
        // With a non-empty list and page 3, both getNextPath and getLastEvaluatedKey give "3".
        // With an empty list and page 4, both give null, and that ends loading.
        DDBQueryResultPage<String> page = new DDBQueryResultPage<>(Arrays.asList("a", "b"), 3);
        assertEquals("3", page.getNextPath());
        assertEquals("3", page.getLastEvaluatedKey());

        DDBQueryResultPage<String> end = new DDBQueryResultPage<>(Collections.<String>emptyList(), 4);
        assertNull(end.getNextPath());
        assertNull(end.getLastEvaluatedKey());
    }

    @Test
    public void ddbPageCarriesItsLastEvaluatedKeyAndANullPageHasNoResults() {
        QueryResultPage<String> q = new QueryResultPage<>();
        Map<String, AttributeValue> key = Collections.singletonMap("pId", new AttributeValue("7"));
        q.setResults(Arrays.asList("a"));
        q.setLastEvaluatedKey(key);
        // The mapper's key map is passed through as it is, and the int becomes nextPageId. A null
        // page gives null results instead of throwing.
        DDBQueryResultPage<String> page = new DDBQueryResultPage<>(q, 2);
        assertEquals(key, page.getLastEvaluatedKey());
        assertEquals(2, page.getNextPageId());

        assertNull(new DDBQueryResultPage<String>((QueryResultPage<String>) null, 1).getResults());
    }
}
