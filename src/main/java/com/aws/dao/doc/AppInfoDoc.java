package com.aws.dao.doc;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

import java.io.Serializable;

/**
 * Nested document kept in AppMetaDao.appDoc. No caller reads any of its attributes.
 */
@DynamoDBDocument
public class AppInfoDoc implements Serializable {
}
