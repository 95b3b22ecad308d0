/*
 * Serializable chapter entry that is mapped as a DynamoDB document, with the Gson-exposed fields
 * serialized. Equality and hashing rest on id, except that two volume markers (id equal to
 * "volume", ignoring case) are equal only when they are the same object. Two values are computed
 * lazily and kept in fields: a short database id taken from id, and a display title whose first
 * number is rewritten by DigitCnUpper. toBookChapter converts the entry into the BookChapter type,
 * falling back to id when url is empty.
 */
package com.app.core.content;

import android.text.TextUtils;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.wellevel.reader.node.NodeIdUtil;
import com.google.gson.annotations.Expose;

import io.allarix.biko.data.entities.BookChapter;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@DynamoDBDocument
public class Chapter implements Serializable, Comparable, Cloneable {
  public static final String VolumeId = "volume";
  /**
   * Matches the first run of digits in a title.
   */
  static final Pattern digitPattern = Pattern.compile("[\\d]+");
  @DynamoDBAttribute
  @Expose
  public String id = "";
  @DynamoDBAttribute
  @Expose
  public long idx = -1;
  @DynamoDBAttribute
  @Expose
  public String name;
  @DynamoDBAttribute
  @Expose
  public String url = "";

  @DynamoDBAttribute
  public String fixedTitle;

  @DynamoDBAttribute
  @Expose
  public String p_id = "";

  @DynamoDBAttribute
  @Expose
  public boolean isVol = false;

  @DynamoDBAttribute
  @Expose
  public boolean volFlag;

  /**
   * Ignored by the DynamoDB mapper and carries no Expose annotation, so it is set only in memory.
   */
  @DynamoDBIgnore
  public String srcBookId = "";

  /**
   * Filled lazily by getDbChapterId unless setDbChapterId sets it first.
   */
  private String dbChapterId;

  public Chapter() {
  }

  /**
   * Rewrites only titles that fit the shape of an optional word, a digit run and up to two more
   * words, replacing the first digit run with DigitCnUpper.cvt of its value. A title with more
   * space-separated words comes back unchanged. A digit run too long for a long makes parseLong
   * throw NumberFormatException.
   */
  private static String fixedChapterTitle(String title) {
    if (Pattern.matches("\\S*\\s*\\d+\\s*\\S*\\s*\\S*", title)) {
      Matcher matcher = digitPattern.matcher(title);
      if (matcher.find()) {
        String digit = title.substring(matcher.start(), matcher.end());
        String digitC = DigitCnUpper.cvt(Long.parseLong(digit));
        title = title.replaceFirst(digit, digitC);
      }
    }
    return title;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (obj == null || !(obj instanceof Chapter)) return false;

    Chapter other = (Chapter) obj;
    // Both being volumes means only identity counts, and identity was already ruled out above, so
    // this branch returns false. If only one side is a volume, the comparison falls through to id.
    if (isVolume()) {
      if (other.isVolume()) {
        return obj == this;
      }
    }

    // A null id on the other chapter gives false even when this id is also null, while hashCode
    // maps a null id to 0.
    if (other.id != null) return other.id.equals(this.id);

    return false;
  }

  @Override
  public int hashCode() {
    return id == null ? 0 : id.hashCode();
  }

  /**
   * Synchronized so that concurrent callers do not compute the value at the same time. An empty
   * result from shortId is not cached and is recomputed on each call.
   */
  public synchronized String getDbChapterId() {
    if (TextUtils.isEmpty(this.dbChapterId)) {
      this.dbChapterId = NodeIdUtil.shortId(getId());
    }
    return dbChapterId;
  }

  public String getFixedTitle() {
    return fixedTitle;
  }

  /**
   * Stores the computed title in fixedTitle, so getFixedTitle returns it after the first call.
   */
  public String getFixedTitleSafty() {
    if (TextUtils.isEmpty(fixedTitle)) {
      fixedTitle = fixedChapterTitle(this.name);
    }
    return fixedTitle;
  }

  public String getId() {
    return id;
  }

  public long getIdx() {
    return idx;
  }

  public String getName() {
    return name;
  }

  public String getP_id() {
    return p_id;
  }

  public String getUrl() {
    return url;
  }

  public boolean isVol() {
    return isVol;
  }

  public boolean isVolFlag() {
    return volFlag;
  }

  public boolean isVolume() {
    return VolumeId.equalsIgnoreCase(id);
  }

  public void setDbChapterId(String dbChapterId) {
    this.dbChapterId = dbChapterId;
  }

  public void setFixedTitle(String fixedTitle) {
    this.fixedTitle = fixedTitle;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setIdx(long idx) {
    this.idx = idx;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setP_id(String p_id) {
    this.p_id = p_id;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setVol(boolean isVol) {
    this.isVol = isVol;
  }

  public void setVolFlag(boolean volFlag) {
    this.volFlag = volFlag;
  }

  /**
   * An empty url sends id as the url, and idx is narrowed to int, so the default of -1 stays -1.
   */
  public BookChapter toBookChapter(String bookUrl) {
    BookChapter bookChapter = new BookChapter();
    bookChapter.setTitle(this.name);
    if (TextUtils.isEmpty(this.url)) {
      bookChapter.setUrl(this.id);
    } else {
      bookChapter.setUrl(this.url);
    }
    bookChapter.setIndex((int) this.getIdx());
    bookChapter.setId(getId());
    bookChapter.setBookUrl(bookUrl);
    return bookChapter;
  }

  @Override
  public int compareTo(Object o) {
    return 0;
  }
}
