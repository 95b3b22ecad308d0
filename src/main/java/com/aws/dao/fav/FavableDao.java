/*
 * Stores one user's favorite as a row of the appfav table. The row is keyed by user id (hash key)
 * and favorite id (range key), and the favorited item itself is kept as Gson JSON in jsonData.
 * create(IFavable) turns an item into a row and stamps favTime, and load turns a row back into an
 * item, copying favTime onto it. The other two factories build rows that carry only key fields, so
 * their other fields stay at 0 or null. equals and hashCode use only the two key fields, matching
 * how a row is identified.
 */
package com.aws.dao.fav;

import androidx.annotation.NonNull;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.app.core.utils.TimeUtil;
import com.aws.dao.business.BookGalleryDao;
import com.aws.ddb.DDBRangeKeyObj;
import com.wellevel.firebase.AccountSyncService;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Objects;

@DynamoDBTable(tableName = "appfav")
public class FavableDao implements Serializable, DDBRangeKeyObj {
    @DynamoDBAttribute
    @DynamoDBHashKey
    @DynamoDBIndexHashKey(globalSecondaryIndexName = "userId-favTime-index")
    public @NonNull
    String userId = AccountSyncService.getCurrentUserID();

    @DynamoDBAttribute
    @DynamoDBRangeKey
    public String favId;

    @DynamoDBAttribute
    public int type;

    @DynamoDBAttribute
    public long favTime;

    @DynamoDBAttribute
    public String jsonData;

    @DynamoDBIgnore
    public static FavableDao create(String uid, String dartId) {
        // Only userId and favId are set. type stays 0, which equals IFavable.FavType_BookGallery,
        // favTime stays 0 and jsonData stays null.
        FavableDao dao = new FavableDao();
        dao.setUserId(uid);
        dao.setFavId(dartId);
        return dao;
    }

    @DynamoDBIgnore
    public static FavableDao create(@NonNull IFavable obj) {
        FavableDao dao = new FavableDao();
        dao.setUserId(AccountSyncService.getCurrentUserID());
        dao.favId = obj.favId();
        dao.favTime = TimeUtil.getTimeInSeconds();
        dao.type = obj.type();
        // The hash key that is finally stored is the item's own uid(), because this assignment
        // comes after the current-user value.
        dao.userId = obj.uid();
        Gson gson = new Gson();
        // toJson(Object) writes the fields of the object's runtime class, so load can only rebuild
        // it when type names the class to read back.
        dao.jsonData = gson.toJson(obj);
        return dao;
    }

    @DynamoDBIgnore
    public static FavableDao createWithUID(String uid) {
        FavableDao dao = new FavableDao();
        // favId stays null, so the object carries only the hash key.
        dao.setUserId(uid);
        return dao;
    }

    @DynamoDBIgnore
    public static IFavable load(@NonNull FavableDao dao) {
        IFavable obj = null;
        // Only type 0 (FavType_BookGallery) is decoded, as BookGalleryDao, and any other type
        // returns null. Gson also returns null for a null jsonData, so a row holding only keys
        // yields null.
        if (dao.type == IFavable.FavType_BookGallery) {
            Gson gson = new Gson();
            obj = gson.fromJson(dao.jsonData, BookGalleryDao.class);
        }
        if (obj != null) {
            // favTime is taken from the row, not from the JSON, so the rebuilt item carries the
            // time stored with the favorite.
            obj.setFavTime(dao.favTime);
        }
        return obj;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final FavableDao dao = (FavableDao) o;
        return Objects.equals(this.favId, dao.favId)
                && Objects.equals(this.userId, dao.userId);
    }

    public String getFavId() {
        return favId;
    }

    public long getFavTime() {
        return favTime;
    }

    public String getJsonData() {
        return jsonData;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(favId, userId);
    }
    @Override
    public Object hashKey() {
        return userId;
    }
    @Override
    public Object rangeKey() {
        return favId;
    }
    @Override
    public void setHashKey(Object o) {
        // o.toString() throws NullPointerException on null, and non-String keys are stored as
        // their string form.
        this.userId = o.toString();
    }
    @Override
    public void setRangeKey(Object o) {
        this.favId = o.toString();
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    public void setFavTime(long favTime) {
        this.favTime = favTime;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
