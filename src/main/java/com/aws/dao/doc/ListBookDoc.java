/*
 * A nested mapper document describing one book for list display: id, title, author, cover, brief,
 * category name, finished flag, user count and reason. Equality and hashing use bookid alone, so
 * hash-based collections treat two docs for the same book as one, whatever their other fields
 * hold.
 */
package com.aws.dao.doc;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

import java.io.Serializable;
import java.util.Objects;

@DynamoDBDocument
public class ListBookDoc implements Serializable{

	@DynamoDBAttribute
	public String bookid;
	public String getBookid() {
		return bookid;
	}
	public void setBookid(String bookid) {
		this.bookid = bookid;
	}
	@DynamoDBAttribute
	public String title;
	@DynamoDBAttribute
	public String author;
	@DynamoDBAttribute
	public String cover;
	@DynamoDBAttribute
	public String brief;
	@DynamoDBAttribute
	public String cateName;
	@DynamoDBAttribute
	public boolean finished;
	@DynamoDBAttribute
	public int usercount ;
	@DynamoDBAttribute
	public String reason;
	
	public String getAuthor() {
		return author;
	}
	public String getBrief() {
		return brief;
	}
	public String getCateName() {
		return cateName;
	}
	public String getCover() {
		return cover;
	}
	public String getReason() {
		return reason;
	}
	public String getTitle() {
		return title;
	}
	public int getUsercount() {
		return usercount;
	}
	public boolean isFinished() {
		return finished;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public void setCateName(String cateName) {
		this.cateName = cateName;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUsercount(int usercount) {
		this.usercount = usercount;
	}
	/**
	 * Requires the exact same class rather than using instanceof, so a subclass instance never
	 * equals a ListBookDoc; two docs whose bookid is null are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ListBookDoc that = (ListBookDoc) o;
		return Objects.equals(bookid, that.bookid);
	}
	/**
	 * Hashing bookid alone keeps this consistent with equals; a null bookid hashes to 31, because
	 * the seed 1 times 31 plus 0 gives 31.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(bookid);
	}
}
