/*
 * Serializable value holding a category's source type, display title, category name and int cover;
 * the three-argument constructor reuses the title as categoryName.
 */
package com.wellevel.store;

import java.io.Serializable;

public class WMCategory implements Serializable {

    public int srcType;
    public String title;
    public String categoryName;
    public int cover;

    public WMCategory(int srcType, String title, String categoryName, int cover) {
        this.srcType = srcType;
        this.title = title;
        this.categoryName = categoryName;
        this.cover = cover;
    }

    public WMCategory(int srcType, String title, int cover) {
        this.srcType = srcType;
        this.title = title;
        this.categoryName = title;
        this.cover = cover;
    }
}
