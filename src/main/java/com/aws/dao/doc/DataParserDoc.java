/*
 * A plain value holder; unlike CateChannelDoc and RankChannelDoc, none of its fields carries
 * DynamoDBAttribute. The no-argument constructor leaves both lists empty and the strings null,
 * while the full constructor stores exactly what it is given.
 */
package com.aws.dao.doc;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Scraping rules of one content source (parser.json / BookContentFetcherCollection): its hosts,
 * search and directory paths, the CSS selector of the chapter text and the text replacements.
 */
@DynamoDBDocument
public class DataParserDoc implements Serializable {
	/**
	 * id, searchEnabled and name have no getters and are read through the public fields.
	 */
	public int id;
	/**
	 * A list of hosts; it starts empty, not null, unless the full constructor replaces it.
	 */
	public List<String> baseUrl = new ArrayList<>();
	public String bakBaseUrl;
	public String searchUrl;
	public String defaultDirPath;
	public String contentRegRule;
	public List<StringKVDoc> contentReplacements = new ArrayList<>();
	public boolean searchEnabled;
	public String name;

	public DataParserDoc() {
	}

	public DataParserDoc(int id, List<String> baseUrl, String bakBaseUrl, String searchUrl, String defaultDirPath,
			String contentRegRule, List<StringKVDoc> contentReplacements, boolean searchEnabled, String name) {
		// Lists are stored as passed, without copying, so a null argument leaves the field null
		// and later changes to the caller's list show through.
		this.id = id;
		this.baseUrl = baseUrl;
		this.bakBaseUrl = bakBaseUrl;
		this.searchUrl = searchUrl;
		this.defaultDirPath = defaultDirPath;
		this.contentRegRule = contentRegRule;
		this.contentReplacements = contentReplacements;
		this.searchEnabled = searchEnabled;
		this.name = name;
	}

	public List<String> getBaseUrl() {
		return baseUrl;
	}
	public String getBakBaseUrl() {
		return bakBaseUrl;
	}
	public String getSearchUrl() {
		return searchUrl;
	}
	public String getDefaultDirPath() {
		return defaultDirPath;
	}
	public String getContentRegRule() {
		return contentRegRule;
	}
	public List<StringKVDoc> getContentReplacements() {
		return contentReplacements;
	}
}
