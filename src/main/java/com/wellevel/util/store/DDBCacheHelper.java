package com.wellevel.util.store;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.QueryResultPage;

import java.util.List;

/**
 * Holder of DDBQueryResultPage, the one page type the book lists show whatever the source.
 */
public class DDBCacheHelper {

    /**
     * One page of a book list with the cursor of the next page: a DynamoDB LastEvaluatedKey, a
     * server "next" path, or, for page-numbered sources, the next page id. A null cursor means
     * the list has no further page. nextPageId is the page the loader just fetched.
     */
    public static class DDBQueryResultPage<T> {
        private final List<T> results;
        private final Object lastEvaluatedKey;
        private final Object nextPath;
        private final int nextPageId;

        /**
         * A DynamoDB page; a null page gives null results, which the callers treat as a failure.
         */
        public DDBQueryResultPage(QueryResultPage<T> page, int nextPageId) {
            this.results = page == null ? null : page.getResults();
            this.lastEvaluatedKey = page == null ? null : page.getLastEvaluatedKey();
            this.nextPath = this.lastEvaluatedKey;
            this.nextPageId = nextPageId;
        }

        /**
         * A page of a page-numbered source: there may be more while the page is not empty.
         */
        public DDBQueryResultPage(List<T> results, int nextPageId) {
            this.results = results;
            this.lastEvaluatedKey = results == null || results.isEmpty() ? null : String.valueOf(nextPageId);
            this.nextPath = this.lastEvaluatedKey;
            this.nextPageId = nextPageId;
        }

        /**
         * A page of a full-path list; next is the path of the following page, empty at the end.
         */
        public DDBQueryResultPage(List<T> results, String next, int nextPageId) {
            this.results = results;
            this.nextPath = next == null || next.isEmpty() ? null : next;
            this.lastEvaluatedKey = this.nextPath;
            this.nextPageId = nextPageId;
        }

        public List<T> getResults() {
            return results;
        }

        public Object getLastEvaluatedKey() {
            return lastEvaluatedKey;
        }

        public Object getNextPath() {
            return nextPath;
        }

        public int getNextPageId() {
            return nextPageId;
        }
    }
}
