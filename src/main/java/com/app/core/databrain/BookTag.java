/*
 * Serializable book tag identified by its numeric id, with a title and a gender flag.
 */
package com.app.core.databrain;

import java.io.Serializable;
import java.util.Objects;

public class BookTag implements Serializable {

    public int tagId;

    public String tagTitle;

    // 1 for boy tags, 0 for girl tags
    public int p;

    public BookTag() {
    }

    /**
     * Stores gender in p, so callers pass 1 or 0 here.
     */
    public BookTag(int tagId, String tagTitle, int gender) {
        this.tagId = tagId;
        this.tagTitle = tagTitle;
        this.p = gender;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagTitle() {
        return tagTitle;
    }

    public void setTagTitle(String tagTitle) {
        this.tagTitle = tagTitle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // BookTag.
        if (o == null || getClass() != o.getClass()) return false;
        BookTag bookTag = (BookTag) o;
        // Only tagId counts: two tags with id 101 but different titles or p values are equal, and
        // hashCode matches this by hashing tagId alone.
        return tagId == bookTag.tagId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(tagId);
    }
}
