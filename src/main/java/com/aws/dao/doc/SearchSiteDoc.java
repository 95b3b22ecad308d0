/*
 * Describes one search source as a nested mapper document with a numeric srcType, a display name
 * and an input hint, and builtin() supplies the default entry. Identity rests on srcType alone, so
 * equals and hashCode ignore name and searchHint.
 */
package com.aws.dao.doc;

import android.os.Build;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
* 搜索引擎站点的数据
*/
@DynamoDBDocument
public class SearchSiteDoc implements Serializable {
   @DynamoDBAttribute
   public int srcType;
   
   @DynamoDBAttribute
   public String name;
   
   @DynamoDBAttribute
   public String searchHint;
   
   public SearchSiteDoc(){}
   public SearchSiteDoc(int srcType, String name, String searchHint) {
	   this.srcType = srcType;
	   this.name = name;
	   this.searchHint = searchHint;
  }
   
   /**
    * Builds a new instance on every call with srcType 258; it equals any other doc whose srcType
    * is 258.
    */
   public static SearchSiteDoc builtin() {
	   return new SearchSiteDoc(258, "默认","支持搜寻【书名/作者名】") ;   
   }

   public String getName() {
       return name;
   }

   public String getSearchHint() {
       return searchHint;
   }

   public int getSrcType() {
       return srcType;
   }

   @Override
   public boolean equals(Object o) {
       if (this == o) return true;
       if (o == null || getClass() != o.getClass()) return false;
       SearchSiteDoc that = (SearchSiteDoc) o;
       return srcType == that.srcType ;
   }

   @Override
   public int hashCode() {
	   // Objects.hash needs API level 19; both branches compute the same value, 31 plus srcType,
	   // for example 289 for the builtin 258.
	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		   return Objects.hash(srcType);
	   }
       return Arrays.hashCode(new Object[]{ srcType });
   }

   public void setName(String name) {
       this.name = name;
   }

   public void setSearchHint(String searchHint) {
       this.searchHint = searchHint;
   }

   public void setSrcType(int srcType) {
       this.srcType = srcType;
   }
}
