/*
 * Fills home sections 4 to 7 of a HomeDataV3 from the user's saved book tags, and separately maps
 * a tag list to a style code. personalizeHomeData resolves the saved tag ids through AppConfigData
 * and takes tags from the front of the list. Each of the first three tags fills one of sections 4,
 * 5 and 6 with up to 9 shuffled cached books, a heading and a deep link. Any tags left over are
 * pooled into section 7, with the first tag as a fallback source.
 */
package com.wellevel.databrain.fire;

import com.app.core.bb.HomeDataV3;
import com.app.core.databrain.AppConfigData;
import com.app.core.databrain.BookTag;
import com.app.core.js.JsVo;
import com.app.core.utils.ListUtil;
import com.biko.reader.R;
import com.wellevel.databrain.DataHelper;
import com.wellevel.db.PrimerBook;
import com.wellevel.ui.App;
import com.wellevel.util.AppSettings;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ContentPersonalizeHelper {
    /**
     * These are suffixes, despite the name: the pick from randTitlePrefix is appended after the
     * tag title, once for each section.
     */
    static final String[] titlePrefixes = new String[]{
            "追书榜",
            "热门榜",
            "人气榜",
            "精选集",
            "专题",
            "精选书单"
    };

    /**
     * A tag with tagId 209 returns 2 at once, even after other tags were counted. Otherwise p == 1
     * counts toward bb, p == 0 toward nv, and other p values count toward neither. The result is 1
     * only when nv is strictly larger: p values 0, 0, 1 give 1, while 0, 1 or an empty list give
     * 0.
     */
    public static int generateUserStyle(List<BookTag> ls) {
        int nv = 0;
        int bb = 0;
        for (BookTag tag : ls) {
            if (tag.tagId == 209) {
                return 2;
            }
            if (tag.p == 1) {
                bb++;
            } else if (tag.p == 0) {
                nv++;
            }
        }
        return (nv > bb) ? 1 : 0;
    }


    /**
     * Returns false only for null input. Otherwise it overwrites sections as far as the tags
     * reach, sets the personalized flag and returns true, even when the user has no saved tags.
     */
    public static boolean personalizeHomeData(HomeDataV3 homeData) {
        if (homeData == null) return false;
        final AppConfigData cData = AppConfigData.defaults(true);
        List<Integer> tagIds = AppSettings.getInstance().getUserBookTags();
        List<BookTag> bookTagList = new ArrayList<>();
        for (int tagId : tagIds) {
            bookTagList.add(cData.getTagById(tagId));
        }
        // the first tag is also the fallback source for section 7
        BookTag tag = null;
        if (!bookTagList.isEmpty()) {
            // Taking element 0 each time uses the tags in saved order, so each later block sees
            // only the tags earlier blocks left.
            tag = bookTagList.remove(0);
            List<PrimerBook> primerBookList = DataHelper.fetchUserFetchPrimerBookByTagFromCache(tag.tagId, 50);
            List list = new ArrayList<>();
            for (PrimerBook item : primerBookList) {
                list.add(PrimerBook.toListBook(item));
            }
            // Shuffle, then trim: 50 cached books yield a random 9, while 4 books yield all 4 in a
            // new order. temp is a subList view backed by list.
            ListUtil.randList(list);
            List temp = list.size() > 9 ? list.subList(0, 9) : list;
            String tit = tag.tagTitle + randTitlePrefix();
            homeData.setTitle4(tit);
            homeData.setData4(temp);
            homeData.setMoreTitle4("更多");
            homeData.setUri4(tagRecommendListUri(tit, tag));
        }
        if (!bookTagList.isEmpty()) {
            BookTag nextTag = bookTagList.remove(0);
            List<PrimerBook> primerBookList = DataHelper.fetchUserFetchPrimerBookByTagFromCache(nextTag.tagId, 50);
            List list = new ArrayList<>();
            for (PrimerBook item : primerBookList) {
                list.add(PrimerBook.toListBook(item));
            }
            ListUtil.randList(list);
            List temp = list.size() > 9 ? list.subList(0, 9) : list;
            String tit = nextTag.tagTitle + randTitlePrefix();
            homeData.setTitle5(tit);
            homeData.setData5(temp);
            homeData.setMoreTitle5("更多");
            homeData.setUri5(tagRecommendListUri(tit, nextTag));
        }
        if (!bookTagList.isEmpty()) {
            BookTag nextTag = bookTagList.remove(0);
            List<PrimerBook> primerBookList = DataHelper.fetchUserFetchPrimerBookByTagFromCache(nextTag.tagId, 50);
            List list = new ArrayList<>();
            for (PrimerBook item : primerBookList) {
                list.add(PrimerBook.toListBook(item));
            }
            ListUtil.randList(list);
            List temp = list.size() > 9 ? list.subList(0, 9) : list;
            String tit = nextTag.tagTitle + randTitlePrefix();
            homeData.setTitle6(tit);
            homeData.setData6(temp);
            homeData.setMoreTitle6("更多");
            homeData.setUri6(tagRecommendListUri(tit, nextTag));
        } else {
            // With fewer than three tags, section 6 is blanked with empty strings and an empty
            // list. Sections 4 and 5 have no such branch and keep whatever they held.
            homeData.setTitle6("");
            homeData.setData6(new ArrayList<>());
            homeData.setMoreTitle6("");
            homeData.setUri6("");
        }
        //意犹未尽 7
        if (!bookTagList.isEmpty()) {
            List list = new ArrayList<>();
            // Books from every remaining tag are joined without removing duplicates.
            while (!bookTagList.isEmpty()) {
                BookTag nextTag = bookTagList.remove(0);
                List<PrimerBook> primerBookList = DataHelper.fetchUserFetchPrimerBookByTagFromCache(nextTag.tagId, 50);
                for (PrimerBook item : primerBookList) {
                    list.add(PrimerBook.toListBook(item));
                }
            }
            // This is reached only when there were four or more tags, so tag was set above. If the
            // extra tags gave no books, the list is refilled from the first tag, and removeAll
            // (which compares with equals) drops those already in section 4.
            if (list.isEmpty()) {
                List<PrimerBook> primerBookList = DataHelper.fetchUserFetchPrimerBookByTagFromCache(tag.tagId, 50);
                for (PrimerBook item : primerBookList) {
                    list.add(PrimerBook.toListBook(item));
                }
                list.removeAll(homeData.getData4());
            }
            ListUtil.randList(list);
            // Section 7 keeps at most 15: three tags with 50 books each pool 150 books and show a
            // random 15.
            List temp = list.size() > 15 ? list.subList(0, 15) : list;
            String tit = "意犹未尽?";
            homeData.setTitle7(tit);
            homeData.setData7(temp);
            homeData.setMoreTitle7("");
            homeData.setUri7("");
        } else {
            homeData.setTitle7("");
            homeData.setData7(new ArrayList<>());
            homeData.setMoreTitle7("");
            homeData.setUri7("");
        }
        homeData.setPersonalized(true);
        return true;
    }


    private static String randTitlePrefix() {
        // A fresh unseeded generator on every call, so each section gets an independent pick.
        Random rand = new Random();
        int ind = rand.nextInt(titlePrefixes.length);
        return titlePrefixes[ind];
    }


    private static String tagRecommendListUri(String tit, BookTag tag) {
        String host = App.INSTANCE.getResources().getString(R.string.app_host);
        String scheme = App.INSTANCE.getResources().getString(R.string.app_scheme);
        String target_url = scheme + "://" + host;
        JsVo.JsListInfo listInfo = new JsVo.JsListInfo();
        listInfo.id = "" + tag.tagId;
        listInfo.title = tit;
        listInfo.ltype = "0";
        listInfo.urlType = 4;
        try {
            StringBuilder sb = new StringBuilder(target_url);
            sb.append("/booklist?listinfo=");
            sb.append(URLEncoder.encode(new Gson().toJson(listInfo), "utf-8"));
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

}
