/*
 * Typed list whose items are the chapter contents returned in one batch.
 */
package com.app.core.content.s3;

import com.app.core.vo.ListMsg;

public class S3BatchContent extends ListMsg<S3ChapterContent> {
}
