/*
 * Keys a record in the "blackreadings" DynamoDB table by a URL-encoded resource string built from
 * a book title, an author, or both, and stores a search key and a TagUri beside it. The three
 * static factories differ only in the raw string they encode before placing it in resUri. Every
 * other field keeps its default.
 */
package com.aws.dao;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.aws.ddb.DDBHashKeyObj;
import com.wellevel.reader.node.TagUri;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@DynamoDBTable(tableName = "blackreadings")
public class ReadingStateDao implements Serializable, DDBHashKeyObj {


    @DynamoDBAttribute
    public TagUri adHtml = null;

    @DynamoDBAttribute
    public String searchKey = "";

    /**
     * Hash key; it defaults to "" and keeps that value if encoding fails inside a factory.
     */
    @DynamoDBAttribute
    @DynamoDBHashKey
    public String resUri = "";

    public TagUri getAdHtml() {
        return adHtml;
    }

    /**
     * Stores the key's string form; a null key throws NullPointerException.
     */
    @Override
    public void setHashKey(Object hashKey) {
        this.resUri = hashKey.toString();
    }

    public String getResUri() {
        return resUri;
    }

    @Override
    public Object hashKey() {
        return resUri;
    }

    /**
     * Encodes "0_title##" followed by the title. For example, "A B" gives "0_title%23%23A+B",
     * because URLEncoder turns # into %23 and a space into +. A null title becomes the text
     * "null". UTF-8 is always supported, so the catch branch is not reached in practice.
     */
    @DynamoDBIgnore
    public static ReadingStateDao createForBookWithTitle(String bookTitle) {
        ReadingStateDao retObj = new ReadingStateDao();
        try {
            String bookuri = "0_" + "title" + "##" + bookTitle;
            bookuri = URLEncoder.encode(bookuri, "utf-8").toString();
            retObj.resUri = bookuri;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Same as the title form, with "author" as the field name.
     */
    @DynamoDBIgnore
    public static ReadingStateDao createForBookWithAuthor(String bookAuthor) {
        ReadingStateDao retObj = new ReadingStateDao();
        try {
            String bookuri = "0_" + "author" + "##" + bookAuthor;
            bookuri = URLEncoder.encode(bookuri, "utf-8").toString();
            retObj.resUri = bookuri;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Joins both parts with a single # before encoding, so "X" and "Y" give
     * "0_title##X#author##Y", which encodes to "0_title%23%23X%23author%23%23Y".
     */
    @DynamoDBIgnore
    public static ReadingStateDao createForBookWithNameAndAuthor(String bookName, String bookAuthor) {
        ReadingStateDao retObj = new ReadingStateDao();
        try {
            String bookuri = "0_" + "title" + "##" + bookName + "#" + "author" + "##" + bookAuthor;
            bookuri = URLEncoder.encode(bookuri, "utf-8").toString();
            retObj.resUri = bookuri;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retObj;
    }

    public void setAdHtml(TagUri adHtml) {
        this.adHtml = adHtml;
    }

    public void setResUri(String resUri) {
        this.resUri = resUri;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchKey() {
        return searchKey;
    }

}
