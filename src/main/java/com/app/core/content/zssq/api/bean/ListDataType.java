/*
 * Integer codes for kinds of book list data, with values 0 to 6; the class has no other members.
 */
package com.app.core.content.zssq.api.bean;

public class ListDataType {
    public static final int ListDataType_S3 = 0;
    public static final int ListDataType_DDB = 1;
    public static final int ListDataType_API_CATE = 2;
    public static final int ListDataType_API_TOP = 3;
    public static final int ListDataType_PrimerBookDDB = 4;
    public static final int ListDataType_API_OTHER_TOP = 5;
    public static final int ListDataType_API_CLASSIC_TOP = 6;
}
