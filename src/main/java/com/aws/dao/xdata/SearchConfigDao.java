/*
 * Holds the search configuration as one item in the same DynamoDB table as XKeyDao, keyed by a
 * fixed xid from XDataIDHelper. It keeps a list of search sites, a default site and two tag lists.
 * defaults() seeds a preset site list with the builtin default, and getDefaultSearchDocSafty works
 * out a usable default when asked, writing its choice back into the field.
 */
package com.aws.dao.xdata;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.aws.dao.doc.SearchSiteDoc;
import com.aws.dao.doc.TagDoc;
import com.aws.ddb.DDBHashKeyObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DynamoDBTable(tableName = XKeyDao.tabName)
public class SearchConfigDao implements Serializable, DDBHashKeyObj {

    @DynamoDBAttribute
    @DynamoDBHashKey
    public String xid = XDataIDHelper.searchConfigId();

    @DynamoDBAttribute
    public List<SearchSiteDoc> searchSiteList = new ArrayList<>();

    @DynamoDBAttribute
    public SearchSiteDoc defaultSearchDoc = null;

    @DynamoDBAttribute
    public List<TagDoc> searchTags = new ArrayList<>();

    @DynamoDBAttribute
    public List<TagDoc> homeSearchTags = new ArrayList<>();

    /**
     * Builds a preset config with ten sites in list order; the default is set to the builtin doc
     * rather than to the first list entry.
     */
    public static SearchConfigDao defaults() {
        SearchConfigDao ret = new SearchConfigDao();
        ret.getSearchSiteList().add(new SearchSiteDoc(9, "JJ文学阁", "支持搜寻【书名/作者名】"));
        ret.getSearchSiteList().add(new SearchSiteDoc(34, "笔趣读520", "支持搜寻【书名】"));
        ret.getSearchSiteList().add(new SearchSiteDoc(28, "顶点小说", "支持搜寻【书名】"));
        ret.getSearchSiteList().add(new SearchSiteDoc(23, "新趣阁", "支持搜寻【书名/作者名】"));
        ret.getSearchSiteList().add(new SearchSiteDoc(31, "小米小说", "支持搜寻【书名】"));
        ret.getSearchSiteList().add(new SearchSiteDoc(27, "笔趣读", "支持搜寻【书名】"));

        ret.getSearchSiteList().add(new SearchSiteDoc(6, "笔下文学", "支持搜寻【书名/作者名】"));
        ret.getSearchSiteList().add(new SearchSiteDoc(3, "读一读", "支持搜寻【书名/作者名】"));
        ret.getSearchSiteList().add(new SearchSiteDoc(4, "笔仙阁", "支持搜寻【书名/作者名】"));
        ret.getSearchSiteList().add(new SearchSiteDoc(19, "新求书网", "支持搜寻【书名/作者名】"));

        ret.defaultSearchDoc = SearchSiteDoc.builtin();
        return ret;
    }

    @DynamoDBIgnore
    public boolean enabled() {
        // False when the list is null or empty; getDefaultSearchDocSafty relies on this to guard
        // its get(0) call.
        return searchSiteList != null && !searchSiteList.isEmpty();
    }

    public SearchSiteDoc getDefaultSearchDoc() {
        return defaultSearchDoc;
    }

    @DynamoDBIgnore
    public SearchSiteDoc getDefaultSearchDocSafty() {
        if (defaultSearchDoc == null && enabled()) {
            defaultSearchDoc = getSearchSiteList().get(0);
        }
        if (defaultSearchDoc == null) {
            defaultSearchDoc = SearchSiteDoc.builtin();
        }
        return defaultSearchDoc;
    }

    public List<TagDoc> getHomeSearchTags() {
        return homeSearchTags;
    }

    @DynamoDBIgnore
    public SearchSiteDoc getSearchSiteByType(int type) {
        if (searchSiteList != null) {
            for (SearchSiteDoc it : searchSiteList) {
                if (it.srcType == type) {
                    return it;
                }
            }
        }
        return null;
    }

    public List<SearchSiteDoc> getSearchSiteList() {
        return searchSiteList;
    }

    public List<TagDoc> getSearchTags() {
        return searchTags;
    }

    public String getXid() {
        return xid;
    }

    @Override
    @DynamoDBIgnore
    public Object hashKey() {
        return xid;
    }

    public void setDefaultSearchDoc(SearchSiteDoc defaultSearchDoc) {
        this.defaultSearchDoc = defaultSearchDoc;
    }

    @Override
    @DynamoDBIgnore
    public void setHashKey(Object key) {
        // A null key throws NullPointerException here.
        xid = key.toString();
    }

    public void setHomeSearchTags(List<TagDoc> tags) {
        this.homeSearchTags = tags;
    }

    public void setSearchSiteList(List<SearchSiteDoc> searchSiteList) {
        this.searchSiteList = searchSiteList;
    }

    public void setSearchTags(List<TagDoc> searchTags) {
        this.searchTags = searchTags;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }
}
