/*
 * Describes one error report on a book chapter as a DynamoDB mapper item in the "apperror" table,
 * keyed by user id and a per-instance random UUID. Field initializers fill the key, the timestamp
 * and empty strings as soon as an instance is built, so a report from either static factory can be
 * saved without further setup. Setters return the instance so calls can be chained.
 */
package com.aws.dao;

import android.text.TextUtils;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.app.core.utils.DateFormatUtil;
import com.wellevel.firebase.AccountSyncService;

import java.io.Serializable;
import java.util.UUID;

@DynamoDBTable(tableName = "apperror")
public class BookErrorDao implements Serializable {

    /**
     * Read from the current account when the object is constructed, not when it is saved, so a
     * report built before sign-in keeps whatever that call returned then; setUserId overrides it.
     */
    @DynamoDBAttribute
    @DynamoDBHashKey
    private String userId = AccountSyncService.getCurrentUserID();

    /**
     * A fresh random UUID for each instance, so two reports from the same user never share a key
     * and each save adds a new item instead of overwriting an earlier one.
     */
    @DynamoDBAttribute
    @DynamoDBRangeKey
    private String uuid = UUID.randomUUID().toString();

    @DynamoDBAttribute
    private boolean pushFlag = false;

    @DynamoDBAttribute
    private String sphone = "";

    @DynamoDBAttribute
    private String ssuggest = "";

    @DynamoDBAttribute
    private String bookId = "";

    @DynamoDBAttribute
    private String chapter = "";

    @DynamoDBAttribute
    private String error_content;

    /**
     * Stamped once when the object is created; a report saved later still carries its creation
     * time.
     */
    @DynamoDBAttribute
    private String sDate = DateFormatUtil.getNowDateString();

    /**
     * Holds the same string as the table annotation; the mapper ignores it.
     */
    @DynamoDBIgnore
    public static final String tabName = "apperror";

    public BookErrorDao() {
    }

    public BookErrorDao(String bookId) {
        this.bookId = bookId;
    }

    /**
     * A null or empty chapter or error text becomes "", so those two attributes are always
     * non-null strings; for example, chapter null is stored as "". bookId and suggest are stored
     * as given and may be null, and the phone is always "".
     */
    public static BookErrorDao createWithErrorContent(String bookId, String chapter, String errorContent, String suggest) {
        BookErrorDao dao = new BookErrorDao();
        dao.bookId = bookId;
        dao.chapter = TextUtils.isEmpty(chapter) ? "" : chapter;
        dao.error_content = TextUtils.isEmpty(errorContent) ? "" : errorContent;
        dao.sphone = "";
        dao.ssuggest=suggest;
        return dao;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapter() {
        return chapter;
    }

    public String getError_content() {
        return error_content;
    }

    public String getSphone() {
        return sphone;
    }

    public String getSsuggest() {
        return ssuggest;
    }

    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getsDate() {
        return sDate;
    }

    public boolean isPushFlag() {
        return pushFlag;
    }

    /**
     * Each setter returns this, so calls chain, e.g. new
     * BookErrorDao(id).setChapter(c).setSsuggest(s).
     */
    public BookErrorDao setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public BookErrorDao setChapter(String chapter) {
        this.chapter = chapter;
        return this;
    }

    public BookErrorDao setError_content(String error_content) {
        this.error_content = error_content;
        return this;
    }



    public BookErrorDao setPushFlag(boolean pushFlag) {
        this.pushFlag = pushFlag;
        return this;
    }

    public BookErrorDao setSphone(String sphone) {
        this.sphone = sphone;
        return this;
    }

    public BookErrorDao setSsuggest(String ssuggest) {
        this.ssuggest = ssuggest;
        return this;
    }

    public BookErrorDao setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public BookErrorDao setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public BookErrorDao setsDate(String sDate) {
        this.sDate = sDate;
        return this;
    }


    /**
     * Applies the same chapter and error-text normalization as the shorter overload, but stores
     * the phone argument unchanged, including null.
     */
    public static BookErrorDao createWithErrorContent(String bookId, String chapter, String errorContent, String suggest, String phone, String emailorPhone) {
        BookErrorDao dao = new BookErrorDao();
        dao.bookId = bookId;
        dao.chapter = TextUtils.isEmpty(chapter) ? "" : chapter;
        dao.error_content = TextUtils.isEmpty(errorContent) ? "" : errorContent;
        dao.sphone = phone;
        dao.ssuggest=suggest;
        return dao;
    }
}
