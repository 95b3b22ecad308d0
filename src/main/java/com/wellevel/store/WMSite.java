/*
 * Serializable holder for a site's source type, name and cover id.
 */
package com.wellevel.store;

import java.io.Serializable;

public class WMSite implements Serializable {

    public int srcType;
    public String name;
    public int coverId;

}
