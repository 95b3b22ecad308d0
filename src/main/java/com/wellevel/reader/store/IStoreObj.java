/*
 * Item shown in a store listing: id, cover, name and description.
 */
package com.wellevel.reader.store;

public interface IStoreObj {
    String getId();

    String getCover();

    String getName();

    String getDesc();
}
