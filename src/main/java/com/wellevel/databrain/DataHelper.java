/*
 * Builds book recommendation lists from the user's book tags, drawing either from a paged remote
 * query or from the local book table. Each tag-based loader walks the tags in order, gives the
 * first few tags larger pools and quotas, shuffles each pool, collects books, shuffles the
 * combined list, caps its size and drops titles containing a fixed substring through processBook
 * or processListBook. Those two filters change the list they are given and return it, so callers
 * get the same list object back. An empty tag list yields an empty result.
 */
package com.wellevel.databrain;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.QueryResultPage;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.app.core.exception.AWSClientException;
import com.app.core.exception.AWSInitException;
import com.app.core.exception.NetErrorResourceNotFoundException;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.utils.ListUtil;
import com.app.core.vo.ListBook;
import com.aws.ddb.DDBUtil;
import com.wellevel.db.PrimerBook;
import com.wellevel.ui.App;
import com.wellevel.util.AppSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataHelper {

    /**
     * Pages through the remote query ten items at a time, running at most ceil(limit/10) pages:
     * limit 25 gives 3 pages and up to 30 books, while a limit of 0 or less runs no query and
     * returns an empty list. Each page resumes from the previous page's continuation key.
     */
    public static List<PrimerBook> fetchUserFetchPrimerBookByTag(int tagId, int limit) throws NetErrorResourceNotFoundException, NetErrorTimeoutException, AWSClientException, AWSInitException {
        List<PrimerBook> resultBooks = new ArrayList<PrimerBook>();
        int requestSize = 10;
        int turn = (int)Math.ceil((float)limit / (float)requestSize);
        Map<String, AttributeValue> lastEvaluatedKey = null;
        for (int i = 0; i < turn; i++) {
            QueryResultPage<PrimerBook> result =  DDBUtil.listPrimerBook("appintro", tagId, lastEvaluatedKey, requestSize);
            if (result != null && result.getResults() != null) {
                resultBooks.addAll(result.getResults());
            }
            if (result != null) {
                lastEvaluatedKey = result.getLastEvaluatedKey();
            } else {
                lastEvaluatedKey = null;
            }
            // A null result has already set lastEvaluatedKey to null, so the short-circuit stops
            // before getResults() is called on it; a missing key or a page shorter than ten means
            // nothing more to fetch.
            if (lastEvaluatedKey == null || result.getResults() == null || result.getResults().size() < requestSize) {
                break;
            }
        }

        return processBook(resultBooks);
    }

    /**
     * Reads the same tag's recommendations from the local table instead of the network, passing
     * limit straight to the query, then filters titles.
     */
    public static List<PrimerBook> fetchUserFetchPrimerBookByTagFromCache(int tagId, int limit) {
        List<PrimerBook> books = new ArrayList<PrimerBook>();
        List<PrimerBook> localBooks = App.INSTANCE.dbHelper.primerBookDao().queryRecommendByTagId(tagId, limit);
        books.addAll(localBooks);

        return processBook(books);
    }

    /**
     * Quotas by tag position: the first tag takes 20 from a pool of 40, the second and third take
     * 10 from 40 each, and every later tag takes 3 from 30. For three tags that is at most 40
     * candidates before filtering, trimmed to 10.
     */
    public static List<ListBook> loadDetailRecommendBooks() {
        List<ListBook> allBooks = new ArrayList<ListBook>();
        List<Integer> userTags = AppSettings.getInstance().getUserBookTags();
        Iterator<Integer> iterator = userTags.iterator();
        // The flags clear one per iteration, so the branches pick out the first, second and third
        // tags; with fewer tags the later branches never run.
        boolean first = true;
        boolean second = true;
        boolean last = true;
        while (iterator.hasNext()) {
            int perCound = 10;
            int count = 0;
            int randBook = 30;
            int tagID = iterator.next();
            if (first) {
                first = false;
                randBook = 40;
                perCound = 20;
            } else if (second) {
                randBook = 40;
                second = false;
                perCound = 10;
            } else if (last) {
                last = false;
                randBook = 40;
                perCound = 10;
            } else {
                perCound = 3;
            }
            // Unlike the other local loaders this passes 1 as the second query argument; shuffling
            // the pool means each call takes a different subset.
            List<PrimerBook> books = App.INSTANCE.dbHelper.primerBookDao().queryRecommendByTagIdWithMinPrior(tagID, 1, randBook);
            ListUtil.randList(books);
            Iterator<PrimerBook> bookIterator = books.iterator();
            while (bookIterator.hasNext() && count < perCound) {
                count++;
                PrimerBook primerBook = bookIterator.next();
                allBooks.add(PrimerBook.toListBook(primerBook));
            }
        }
        ListUtil.randList(allBooks);
        // Filtering runs after the shuffle but before the cap, so removed titles do not shrink the
        // result below 10 while enough candidates remain.
        allBooks = processListBook(allBooks);
        // subList returns a view backed by allBooks, not a separate list.
        List<ListBook> result =  allBooks.size() > 10 ? allBooks.subList(0, 10) : allBooks;
        return result;
    }


    /**
     * books holds book IDs to leave out; pools are 30, 20 and then 10 per tag, quotas 5, 4 and
     * then 3. Because a book is added before the quota check, a tag contributes up to selfPerFetch
     * + 1 unseen books: with selfPerFetch 5 the counter reaches 5 on the fifth book, and the sixth
     * is added before the loop breaks.
     */
    public static List<PrimerBook> loadFistRecommendBooks(List<String> books) {
        List<PrimerBook> allBooks = new ArrayList<PrimerBook>();
        List<Integer> userTags = AppSettings.getInstance().getUserBookTags();
        Iterator<Integer> iterator = userTags.iterator();
        boolean first = true;
        boolean second = true;
        boolean last = true;
        while (iterator.hasNext()) {
            // Tags after the third keep these defaults of 3 and 10.
            int selfPerFetch = 3;
            int randomSize = 10;
            int totalCount = 0;
            int tagID = iterator.next();
            if (first) {
                first = false;
                randomSize = 30;
                selfPerFetch = 5;
            } else if (second) {
                randomSize = 20;
                selfPerFetch = 4;
                second = false;
            } else if (last) {
                last = false;
                selfPerFetch = 3;
            }
            List<PrimerBook> primerBooks = App.INSTANCE.dbHelper.primerBookDao().queryRecommendByTagIdWithMinPrior(tagID, 0, randomSize);
            ListUtil.randList(primerBooks);
            Iterator<PrimerBook> bookIterator = primerBooks.iterator();
            while (bookIterator.hasNext()) {
                PrimerBook book = bookIterator.next();
                // Books whose ID is in the exclusion list are skipped and do not count toward the
                // quota.
                if (!books.contains(book.getBookid())) {
                    allBooks.add(book);
                    if (totalCount < selfPerFetch) {
                        totalCount++;
                    } else {
                        break;
                    }
                }

            }

        }
        ListUtil.randList(allBooks);
        // The cap of 6 comes before processBook, so filtered titles can leave fewer than 6.
        allBooks =  allBooks.size() > 6 ? allBooks.subList(0, 6) : allBooks;
        return processBook(allBooks);
    }

    /**
     * Same per-tag selection as loadFistRecommendBooks, but the title filter runs before the cap
     * of 12, and only the surviving books are converted to ListBook.
     */
    public static List<ListBook> loadSearchRecommendBooks(List<String> books) {
        List<PrimerBook> allBooks = new ArrayList<PrimerBook>();
        List<Integer> userTags = AppSettings.getInstance().getUserBookTags();
        Iterator<Integer> iterator = userTags.iterator();
        boolean first = true;
        boolean second = true;
        boolean last = true;
        while (iterator.hasNext()) {
            int selfPerFetch = 3;
            int randomSize = 10;
            int totalCount = 0;
            int tagID = iterator.next();
            if (first) {
                first = false;
                randomSize = 30;
                selfPerFetch = 5;
            } else if (second) {
                randomSize = 20;
                selfPerFetch = 4;
                second = false;
            } else if (last) {
                last = false;
                selfPerFetch = 3;
            }
            List<PrimerBook> primerBooks = App.INSTANCE.dbHelper.primerBookDao().queryRecommendByTagIdWithMinPrior(tagID, 0, randomSize);
            ListUtil.randList(primerBooks);
            Iterator<PrimerBook> bookIterator = primerBooks.iterator();
            while (bookIterator.hasNext()) {
                PrimerBook book = bookIterator.next();
                if (!books.contains(book.getBookid())) {
                    allBooks.add(book);
                    if (totalCount < selfPerFetch) {
                        totalCount++;
                    } else {
                        break;
                    }
                }

            }

        }
        ListUtil.randList(allBooks);

        allBooks =  processBook(allBooks);
        allBooks =  (allBooks.size() > 12 ? allBooks.subList(0, 12) : allBooks);
        List<ListBook> temp  = new ArrayList<>();
        for (PrimerBook book : allBooks) {
            temp.add(PrimerBook.toListBook(book));
        }
        return temp;
    }


    /**
     * Uses queryRecommendByTagIdOrderByPrior with pools of 30, 20, 20 and then 10 and quotas of 5,
     * 4, 3 and then 3, counting one extra book per tag like the other exclusion-list loaders, and
     * caps at 5 before filtering.
     */
    public static List<PrimerBook> loadShelfRecommendPrimerBook(List<String> books) {
        List<PrimerBook> allBooks = new ArrayList<PrimerBook>();
        List<Integer> userTags = AppSettings.getInstance().getUserBookTags();
        Iterator<Integer> iterator = userTags.iterator();
        boolean first = true;
        boolean second = true;
        boolean last = true;
        while (iterator.hasNext()) {
            int selfPerFetch = 5;
            int randomSize = 10;
            int totalCount = 0;
            int tagID = iterator.next();
            if (first) {
                first = false;
                randomSize = 30;
                selfPerFetch = 5;
            } else if (second) {
                randomSize = 20;
                selfPerFetch = 4;
                second = false;
            } else if (last) {
                last = false;
                selfPerFetch = 3;
                randomSize = 20;
            } else {
                selfPerFetch = 3;
            }
            List<PrimerBook> primerBooks = App.INSTANCE.dbHelper.primerBookDao().queryRecommendByTagIdOrderByPrior(tagID, 0, randomSize);
            // The shuffle discards whatever order the query returned.
            ListUtil.randList(primerBooks);
            Iterator<PrimerBook> bookIterator = primerBooks.iterator();
            while (bookIterator.hasNext()) {
                PrimerBook book = bookIterator.next();
                if (!books.contains(book.getBookid())) {
                    allBooks.add(book);
                    if (totalCount < selfPerFetch) {
                        totalCount++;
                    } else {
                        break;
                    }
                }
            }

        }
        ListUtil.randList(allBooks);
        allBooks = (allBooks.size() > 5 ? allBooks.subList(0, 5) : allBooks);
        return processBook(allBooks);
    }

    /**
     * Removes in place every book whose title contains the fixed substring; after a removal i
     * steps back so the element that slid into slot i is checked. For titles [X, X, Y] where X
     * matches: i=0 removes the first X, i returns to 0 and removes the second, then Y stays. An
     * empty list comes back unchanged.
     */
    public static List<PrimerBook> processBook(List<PrimerBook> sourceBooks) {
        int i = 0;
        while (i < sourceBooks.size()) {
            if (sourceBooks.get(i).title.contains("抗日")) {
                sourceBooks.remove(i);
                i--;
            }
            i++;
        }
        return sourceBooks;
    }


    /**
     * Same in-place filter for ListBook, reading titles through getTitle().
     */
    public static List<ListBook> processListBook(List<ListBook> sourceBooks) {
        int i = 0;
        while (i < sourceBooks.size()) {
            if (sourceBooks.get(i).getTitle().contains("抗日")) {
                sourceBooks.remove(i);
                i--;
            }
            i++;
        }
        return sourceBooks;
    }
}
