/*
 * Contract an item fulfils so it can be saved as a favorite row.
 */
package com.aws.dao.fav;

public interface IFavable {

     int FavType_BookGallery = 0;

     String favId();
     int type();
     String uid();

     long getFavTime();
     void setFavTime(long favTime);

}
