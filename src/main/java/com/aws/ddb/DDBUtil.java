/*
 * Wraps DynamoDB access through DynamoDBMapper for the app: single-item loads, saves, deletes,
 * conditional updates, batch writes and paged queries, several of them fronted by a Gson-backed
 * local cache. Every path that reaches DynamoDB first runs App.INSTANCE.doCheckAWSStateSync and
 * checkAWSClientState. It then builds a fresh mapper per attempt from the credentials
 * AWSMobileClient holds at that moment, so a refresh triggered by an expired token is picked up on
 * the next attempt. Failures are logged through UEvt and turned into the app's own checked
 * exceptions for not-found, timeout, init and client errors. Query methods return one page plus
 * its last evaluated key, which callers pass back as the exclusive start key to get the next page.
 */
package com.aws.ddb;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBSaveExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.QueryResultPage;
import com.amazonaws.services.cognitoidentity.model.ResourceNotFoundException;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ExpectedAttributeValue;
import com.app.core.exception.AWSClientException;
import com.app.core.exception.AWSInitException;
import com.app.core.exception.NetErrorResourceNotFoundException;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.utils.TimeUtil;
import com.app.core.vo.ListBook;
import com.aws.dao.AppUserDao;
import com.aws.dao.BookDataDao;
import com.aws.dao.ListBookDao;
import com.aws.dao.ShelfBookDaoV2;
import com.aws.dao.business.BookGalleryDao;
import com.aws.dao.business.CommentDao;
import com.aws.dao.business.GalleryBookDao;
import com.aws.dao.business.NoticeData;
import com.aws.dao.business.SplashData;
import com.aws.dao.databrain.JSDLPD;
import com.aws.dao.fav.FavableDao;
import com.aws.dao.xdata.AdConfigDao;
import com.aws.dao.xdata.AppInfoDao;
import com.aws.dao.xdata.AppMetaDao;
import com.aws.dao.xdata.AppTopNoticeDao;
import com.aws.dao.xdata.BookSourceDao;
import com.aws.dao.xdata.CateConfigDao;
import com.aws.dao.xdata.PushDataDao;
import com.aws.dao.xdata.RankConfigDao;
import com.aws.dao.xdata.SearchConfigDao;
import com.aws.dao.xdata.XDataIDHelper;
import com.aws.dao.xdata.XKeyDao;
import com.wellevel.databrain.fire.UEvt;
import com.wellevel.db.PrimerBook;
import com.wellevel.ui.App;
import com.wellevel.util.CacheHelper;
import com.google.gson.Gson;

import io.allarix.biko.data.entities.BookSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DDBUtil {
    /**
     * This counts attempts, not extra retries. retry starts at 3 and is decremented before each
     * try, and a retryable service error is retried only while the decremented count is still
     * above zero, so there are at most three calls in total.
     */
    private static final int max_retry_count = 3;
    /**
     * UPDATE_SKIP_NULL_ATTRIBUTES leaves a stored attribute untouched when the matching field on
     * the object is null, so a partly filled user object can be saved without wiping its other
     * columns.
     */
    private static final DynamoDBMapperConfig USER_CONFIG = new DynamoDBMapperConfig(
            DynamoDBMapperConfig.SaveBehavior.UPDATE_SKIP_NULL_ATTRIBUTES);

    private DDBUtil() {
    }

    /**
     * Splits the list into consecutive chunks of at most ten and batch-saves them in order. For 23
     * items the chunks are [0,10), [10,20) and [20,23). The first chunk that reports a failed
     * batch stops the run and returns false; chunks already written stay written and later ones
     * are never sent. Exceptions from a chunk propagate unchanged.
     */
    private static <T> boolean batchUploadDDBList(List<T> list) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException, AWSInitException, AWSClientException {
        // A null or empty list counts as success without touching the network, which also means
        // the chunk helper is never handed an empty list.
        if (list == null || list.isEmpty()) return true;
        int idx = 0;
        while (idx < list.size()) {
            int endidx = idx + 10;
            if (endidx > list.size()) {
                endidx = list.size();
            }
            // subList is a view over the caller's list, so the caller must not change the list
            // while the upload runs.
            List<T> subList = list.subList(idx, endidx);
            boolean r = batchUploadDDBListWithMax10(subList);
            if (!r) return false;
            idx = endidx;
        }
        return true;
    }

    /**
     * Writes one chunk with DynamoDBMapper.batchSave. It returns true only when no FailedBatch
     * comes back; unprocessed items are not resubmitted here and only make the result false.
     */
    private static <T> boolean batchUploadDDBListWithMax10(List<T> list) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException, AWSInitException, AWSClientException {
        App.INSTANCE.doCheckAWSStateSync();
        if (!App.INSTANCE.checkAWSClientState()) {
            UEvt.logEvent("aws_client_init_error");
            throw new AWSInitException();
        }

        int retry = max_retry_count;
        // The log position is read from the first element's class; that element exists because
        // callers never pass an empty chunk.
        String pos = "batchUpload" + list.get(0).getClass().getSimpleName();
        // Trace with max_retry_count 3: attempts run with retry at 2, 1 and 0. A retryable service
        // error continues only after the first two, and a third failure throws.
        do {
            retry--;
            try {
                // The client and mapper are rebuilt inside the loop so that credentials refreshed
                // by handleTokenExpired are used on the next attempt.
                DynamoDBMapper mapper = createMapper();
                List<DynamoDBMapper.FailedBatch> r = mapper.batchSave(list);
                if (r == null || r.isEmpty()) {
                    return true;
                } else {
                    return false;
                }
            } catch (ResourceNotFoundException e) {
                handleResourceNotFoundException(pos, e);
                throw new NetErrorResourceNotFoundException();
            } catch (AmazonServiceException e) {
                // An expired session token triggers a credentials refresh; whether the call is
                // retried still depends on isRetryable and the remaining count.
                if (e.getErrorCode().equalsIgnoreCase("ExpiredTokenException")) {
                    handleTokenExpired();
                }
                e.printStackTrace();
                boolean retryable = e.isRetryable();
                if (retryable && retry > 0) {
                    handleAmazonServiceException(pos, e, true);
                    continue;
                }
                handleAmazonServiceException(pos, e, false);
                throw new NetErrorTimeoutException();
            } catch (AmazonClientException amazonClientException) {
                handleAmazonClientException(pos, amazonClientException);
                throw new AWSClientException();
            } catch (Exception e) {
                handleException(pos, e);
                throw new NetErrorTimeoutException();
            }
        } while (retry > 0);
        return false;
    }

    /**
     * Uploads shelf rows; see batchUploadDDBList for the chunking and for what false means.
     */
    public static boolean batchUploadShelf(@NonNull List<ShelfBookDaoV2> list) throws
            NetErrorResourceNotFoundException,
            NetErrorTimeoutException, AWSInitException, AWSClientException {
        return batchUploadDDBList(list);
    }

    /**
     * Mirrors batchUploadDDBList for deletes: chunks of ten are sent in order, and the run stops
     * at the first chunk whose batchDelete reports failures.
     */
    private static <T> boolean batchDeleteDDBList(List<T> list) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException, AWSInitException, AWSClientException {
        if (list == null || list.isEmpty()) return true;
        int idx = 0;
        while (idx < list.size()) {
            int endidx = idx + 10;
            if (endidx > list.size()) {
                endidx = list.size();
            }
            List<T> subList = list.subList(idx, endidx);
            boolean r = batchDeleteDDBListWithMax10(subList);
            if (!r) return false;
            idx = endidx;
        }
        return true;
    }

    /**
     * Uses the same guard, retry and exception mapping as the upload helper but calls batchDelete.
     * A non-empty FailedBatch list yields false without resubmitting.
     */
    private static <T> boolean batchDeleteDDBListWithMax10(List<T> list) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException, AWSInitException, AWSClientException {
        App.INSTANCE.doCheckAWSStateSync();
        if (!App.INSTANCE.checkAWSClientState()) {
            UEvt.logEvent("aws_client_init_error");
            throw new AWSInitException();
        }

        int retry = max_retry_count;
        String pos = "batchDelete" + list.get(0).getClass().getSimpleName();
        do {
            retry--;
            try {
                DynamoDBMapper mapper = createMapper();
                List<DynamoDBMapper.FailedBatch> r = mapper.batchDelete(list);
                if (r == null || r.isEmpty()) {
                    return true;
                } else {
                    return false;
                }
            } catch (ResourceNotFoundException e) {
                handleResourceNotFoundException(pos, e);
                throw new NetErrorResourceNotFoundException();
            } catch (AmazonServiceException e) {
                if (e.getErrorCode().equalsIgnoreCase("ExpiredTokenException")) {
                    handleTokenExpired();
                }
                e.printStackTrace();
                boolean retryable = e.isRetryable();
                if (retryable && retry > 0) {
                    handleAmazonServiceException(pos, e, true);
                    continue;
                }
                handleAmazonServiceException(pos, e, false);
                throw new NetErrorTimeoutException();
            } catch (AmazonClientException amazonClientException) {
                handleAmazonClientException(pos, amazonClientException);
                throw new AWSClientException();
            } catch (Exception e) {
                handleException(pos, e);
                throw new NetErrorTimeoutException();
            }
        } while (retry > 0);
        return false;
    }

    /**
     * Removes shelf rows in chunks of ten; an empty list returns true without any request.
     */
    public static boolean batchDeleteShelf(@NonNull List<ShelfBookDaoV2> list) throws
            NetErrorResourceNotFoundException,
            NetErrorTimeoutException, AWSInitException, AWSClientException {
        return batchDeleteDDBList(list);
    }

    /**
     * Fetches one page of a user's shelf from userId-lastReadTime-index, highest sort-key values
     * first because scanIndexForward is false. Consistent reads are off because DynamoDB global
     * secondary indexes only support eventually consistent reads. key is the previous page's last
     * evaluated key, or null for the first page.
     */
    private static QueryResultPage<ShelfBookDaoV2> downLoadShelfV2WithPage(String u, Map<String, AttributeValue> key,
                                                                           int limit)
            throws NetErrorResourceNotFoundException, NetErrorTimeoutException, AWSInitException, AWSClientException {
        App.INSTANCE.doCheckAWSStateSync();
        if (!App.INSTANCE.checkAWSClientState()) {
            UEvt.logEvent("aws_client_init_error");
            throw new AWSInitException();
        }

        DynamoDBQueryExpression<ShelfBookDaoV2> q = new DynamoDBQueryExpression<>();
        // withHashKeyValues takes the index hash key from this object, so the query only matches
        // rows for user u.
        ShelfBookDaoV2 tt = ShelfBookDaoV2.create(u);
        q.withScanIndexForward(false)
                .withConsistentRead(false)
                .withHashKeyValues(tt)
                .withIndexName("userId-lastReadTime-index")
                .withLimit(limit);
        // Without a start key the query begins at the top of the index.
        if (key != null) {
            q.withExclusiveStartKey(key);
        }

        int retry = max_retry_count;
        String pos = "appshelf";
        do {
            retry--;
            try {
                DynamoDBMapper mapper = createMapper();
                QueryResultPage<ShelfBookDaoV2> r = mapper.queryPage(ShelfBookDaoV2.class, q);
                return r;
            } catch (ResourceNotFoundException e) {
                handleResourceNotFoundException(pos, e);
                throw new NetErrorResourceNotFoundException();
            } catch (AmazonServiceException e) {
                if (e.getErrorCode().equalsIgnoreCase("ExpiredTokenException")) {
                    handleTokenExpired();
                }
                e.printStackTrace();
                boolean retryable = e.isRetryable();
                if (retryable && retry > 0) {
                    handleAmazonServiceException(pos, e, true);
                    continue;
                }
                handleAmazonServiceException(pos, e, false);
                throw new NetErrorTimeoutException();
            } catch (AmazonClientException amazonClientException) {
                handleAmazonClientException(pos, amazonClientException);
                throw new AWSClientException();
            } catch (Exception e) {
                handleException(pos, e);
                throw new NetErrorTimeoutException();
            }
        } while (retry > 0);
        throw new NetErrorTimeoutException();
    }

    /**
     * Collects a user's shelf by following last evaluated keys, at most 8 pages of up to 15 items
     * each, so no more than 120 items are returned. For 40 shelf items the pages hold 15, 15 and
     * 10, and the loop stops once the key comes back null. If any page fails, the method throws
     * and the items gathered so far are dropped.
     */
    public static List<ShelfBookDaoV2> downloadShelfV2(String u) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException, AWSInitException, AWSClientException {
        List<ShelfBookDaoV2> r = new ArrayList<>();
        Map<String, AttributeValue> startKey = null;
        for (int n = 0; n < 8; n++) {
            QueryResultPage<ShelfBookDaoV2> p = downLoadShelfV2WithPage(u, startKey, 15);
            // A null page is treated the same as the end of the data.
            if (p != null) {
                r.addAll(p.getResults());
                startKey = p.getLastEvaluatedKey();
            } else {
                startKey = null;
            }
            if (startKey == null) {
                break;
            }
        }
        return r;
    }

    /**
     * Loads one shelf row keyed by user id and book id. A missing row throws
     * NetErrorResourceNotFoundException instead of returning null.
     */
    public static ShelfBookDaoV2 downloadFavBook(String u, String bid) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException, AWSInitException, AWSClientException {
        ShelfBookDaoV2 d = new ShelfBookDaoV2();
        d.setHashKey(u);
        d.setRangeKey(bid);
        ShelfBookDaoV2 r = loadDDBWithRangeKey("loadfav:" + u + "#" + bid, d);
        return r;
    }

    /**
     * Reports whether a favourite row exists for the user and book. Any failure, including a
     * missing row, network errors or an uninitialised client, is printed and yields false, so
     * false means either not favourited or not checked.
     */
    public static boolean checkFavState(String uid, String bookid) {
        FavableDao d = FavableDao.create(uid, bookid);
        boolean r = false;
        try {
            FavableDao ex = loadDDBWithRangeKey("checkfav", d);
            if (ex != null) {
                r = true;
            }
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
        } catch (NetErrorTimeoutException e) {
            e.printStackTrace();
        } catch (AWSInitException e) {
            e.printStackTrace();
        } catch (AWSClientException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Each call creates a new AmazonDynamoDBClient from the credentials AWSMobileClient returns at
     * that moment, plus its configuration. Nothing is kept between calls, which is why callers
     * build one per attempt.
     */
    private static DynamoDBMapper createMapper() {
        DynamoDBMapper mapper = DynamoDBMapper.builder()
                .dynamoDBClient(new AmazonDynamoDBClient(AWSMobileClient.getInstance().getCredentials()))
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration()).build();
        return mapper;
    }

    /**
     * Deletes the item identified by t's mapped key fields with the default mapper config, trying
     * a retryable service error up to three times. Log positions reuse the saveOrUpdateDDB-
     * prefix. An argument whose static type is ShelfBookDaoV2 binds to the overload below instead.
     */
    public static <T> void delete(T t) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException, AWSInitException, AWSClientException {
        App.INSTANCE.doCheckAWSStateSync();
        if (!App.INSTANCE.checkAWSClientState()) {
            UEvt.logEvent("aws_client_init_error");
            throw new AWSInitException();
        }

        int retry = max_retry_count;
        String pos = "saveOrUpdateDDB-" + t.getClass().getSimpleName();
        do {
            retry--;
            try {
                DynamoDBMapper mapper = createMapper();
                mapper.delete(t);
                return;
            } catch (ResourceNotFoundException e) {
                handleResourceNotFoundException(pos, e);
                throw new NetErrorResourceNotFoundException();
            } catch (AmazonServiceException e) {
                e.printStackTrace();
                if (e.getErrorCode().equalsIgnoreCase("ExpiredTokenException")) {
                    handleTokenExpired();
                }
                boolean retryable = e.isRetryable();
                if (retryable && retry > 0) {
                    handleAmazonServiceException(pos, e, true);
                    continue;
                }
                handleAmazonServiceException(pos, e, false);
                throw new NetErrorTimeoutException();
            } catch (AmazonClientException amazonClientException) {
                handleAmazonClientException(pos, amazonClientException);
                throw new AWSClientException();
            } catch (Exception e) {
                handleException(pos, e);
                throw new NetErrorTimeoutException();
            }
        } while (retry > 0);
    }

    /**
     * Behaves like the generic delete and is chosen when the static argument type is
     * ShelfBookDaoV2; the only difference is that it prints the stack trace after the token check.
     */
    public static void delete(ShelfBookDaoV2 t) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException, AWSInitException, AWSClientException {
        App.INSTANCE.doCheckAWSStateSync();
        if (!App.INSTANCE.checkAWSClientState()) {
            UEvt.logEvent("aws_client_init_error");
            throw new AWSInitException();
        }

        int retry = max_retry_count;
        String pos = "saveOrUpdateDDB-" + t.getClass().getSimpleName();
        do {
            retry--;
            try {
                DynamoDBMapper mapper = createMapper();
                mapper.delete(t);
                return;
            } catch (ResourceNotFoundException e) {
                handleResourceNotFoundException(pos, e);
                throw new NetErrorResourceNotFoundException();
            } catch (AmazonServiceException e) {
                if (e.getErrorCode().equalsIgnoreCase("ExpiredTokenException")) {
                    handleTokenExpired();
                }
                e.printStackTrace();
                boolean retryable = e.isRetryable();
                if (retryable && retry > 0) {
                    handleAmazonServiceException(pos, e, true);
                    continue;
                }
                handleAmazonServiceException(pos, e, false);
                throw new NetErrorTimeoutException();
            } catch (AmazonClientException amazonClientException) {
                handleAmazonClientException(pos, amazonClientException);
                throw new AWSClientException();
            } catch (Exception e) {
                handleException(pos, e);
                throw new NetErrorTimeoutException();
            }
        } while (retry > 0);
    }

    /**
     * Saves with DynamoDBMapperConfig.DEFAULT, whose UPDATE behaviour removes a stored attribute
     * when its modelled field on t is null.
     */
    public static <T> void saveOrUpdateDDB(T t) throws NetErrorTimeoutException, AWSInitException,
            NetErrorResourceNotFoundException, AWSClientException {
        saveOrUpdateDDB(t, DynamoDBMapperConfig.DEFAULT);
    }

    /**
     * Stamps the action time in seconds and the device parameters as JSON onto e itself before
     * saving, so every user save carries both. The skip-null config keeps any stored columns that
     * e leaves null.
     */
    public static void saveOrUpdateDDBUser(@NonNull AppUserDao e) throws NetErrorTimeoutException, AWSInitException,
            NetErrorResourceNotFoundException, AWSClientException {
        e.setActionTime(TimeUtil.getTimeInSeconds());
        e.setDeviceInfo(App.INSTANCE.getBaseAppParams().toGson());
        saveOrUpdateDDB(e, USER_CONFIG);
    }

    /**
     * Shared save path. Unlike the batch and delete paths, a client-side failure here also asks
     * AWSMobileClient to refresh before throwing AWSClientException, so the next call starts with
     * fresh credentials.
     */
    private static <T> void saveOrUpdateDDB(T t, DynamoDBMapperConfig config) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException, AWSInitException, AWSClientException {
        App.INSTANCE.doCheckAWSStateSync();
        if (!App.INSTANCE.checkAWSClientState()) {
            UEvt.logEvent("aws_client_init_error");
            throw new AWSInitException();
        }

        int retry = max_retry_count;
        String pos = "saveOrUpdateDDB-" + t.getClass().getSimpleName();
        do {
            retry--;
            try {
                DynamoDBMapper mapper = createMapper();
                mapper.save(t, config);
                return;
            } catch (ResourceNotFoundException e) {
                handleResourceNotFoundException(pos, e);
                throw new NetErrorResourceNotFoundException();
            } catch (AmazonServiceException e) {
                if (e.getErrorCode().equalsIgnoreCase("ExpiredTokenException")) {
                    handleTokenExpired();
                }
                e.printStackTrace();
                boolean retryable = e.isRetryable();
                if (retryable && retry > 0) {
                    handleAmazonServiceException(pos, e, true);
                    continue;
                }
                handleAmazonServiceException(pos, e, false);
                throw new NetErrorTimeoutException();
            } catch (AmazonClientException amazonClientException) {
                handleAmazonClientException(pos, amazonClientException);
                AWSMobileClient.getInstance().refresh();
                throw new AWSClientException();
            } catch (Exception e) {
                handleException(pos, e);
                throw new NetErrorTimeoutException();
            }
        } while (retry > 0);
    }

    /**
     * Saves the whole user object with an expected entry on rateFlag whose value comes from the
     * same object. DynamoDB applies the write only when the stored rateFlag exists and equals
     * e.isRateFlag(). Save failures are logged, not thrown; see updateDDBWithExpression.
     */
    public static void updateUserRateFlag(AppUserDao e) {
        ExpectedAttributeValue ea = new ExpectedAttributeValue();
        AttributeValue v = new AttributeValue();
        v.setBOOL(e.isRateFlag());
        ea.setExists(true);
        ea.setValue(v);
        DynamoDBSaveExpression uex = new DynamoDBSaveExpression().withExpectedEntry("rateFlag", ea);
        updateDDBWithExpression(e, uex);
    }

    /**
     * Conditional save keyed on fcmToken: the write applies only when the stored fcmToken exists
     * and equals e.getFcmToken().
     */
    public static void updateUserFcmToken(AppUserDao e) {
        ExpectedAttributeValue ea = new ExpectedAttributeValue();
        AttributeValue v = new AttributeValue();
        ea.setExists(true);
        v.setS(e.getFcmToken());
        ea.setValue(v);
        DynamoDBSaveExpression uex = new DynamoDBSaveExpression().withExpectedEntry("fcmToken", ea);
        updateDDBWithExpression(e, uex);
    }

    /**
     * Builds an expected entry on actionTime with exists set to false and the action time as its
     * value, then saves. Any exception that escapes the update, such as a runtime error while the
     * request is built, is printed instead of propagated.
     */
    public static void updateUserActionTime(AppUserDao e) {
        ExpectedAttributeValue ea = new ExpectedAttributeValue();
        AttributeValue v = new AttributeValue();
        ea.setExists(false);
        v.setN("" + e.getActionTime());
        ea.setValue(v);
        DynamoDBSaveExpression uex = new DynamoDBSaveExpression().withExpectedEntry("actionTime", ea);
        try {
            updateDDBWithExpression(e, uex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Conditional save keyed on userTags, which must match e.getUserTags() as a string.
     */
    public static void updateUserTags(AppUserDao e) {
        ExpectedAttributeValue ea = new ExpectedAttributeValue();
        ea.setExists(true);
        AttributeValue v = new AttributeValue();
        v.setS(e.getUserTags());
        ea.setValue(v);
        DynamoDBSaveExpression uex = new DynamoDBSaveExpression().withExpectedEntry("userTags", ea);
        updateDDBWithExpression(e, uex);
    }

    /**
     * Numeric condition: ulevel is sent as its decimal string, so 3 becomes "3", and must match
     * the stored number.
     */
    public static void updateUserULevel(AppUserDao e) {
        ExpectedAttributeValue ea = new ExpectedAttributeValue();
        AttributeValue v = new AttributeValue();
        v.setN("" + e.getUlevel());
        ea.setExists(true);
        ea.setValue(v);
        DynamoDBSaveExpression uex = new DynamoDBSaveExpression().withExpectedEntry("ulevel", ea);
        updateDDBWithExpression(e, uex);
    }

    /**
     * Conditional save of a gallery row: the stored collectcount must match e.collectcount, which
     * is sent as a decimal string.
     */
    public static void updateBookGalleryFavCount(BookGalleryDao e) {
        ExpectedAttributeValue ea = new ExpectedAttributeValue();
        ea.setExists(true);
        AttributeValue v = new AttributeValue();
        v.setN("" + e.collectcount);
        ea.setValue(v);
        DynamoDBSaveExpression uex = new DynamoDBSaveExpression().withExpectedEntry("collectcount", ea);
        updateDDBWithExpression(e, uex);
    }

    /**
     * Conditional save whose outcome is never reported to the caller. An init failure is printed,
     * and an uninitialised client makes the method return silently. Inside the loop every caught
     * error is logged and the loop continues, including not-found, non-retryable service errors
     * such as a failed condition, and client errors. The save is therefore tried at most three
     * times and then dropped without a signal.
     */
    private static <T> void updateDDBWithExpression(T t, DynamoDBSaveExpression e) {
        try {
            App.INSTANCE.doCheckAWSStateSync();
        } catch (AWSInitException e1) {
            e1.printStackTrace();
        }
        if (!App.INSTANCE.checkAWSClientState()) {
            UEvt.logEvent("aws_client_init_error");
            return;
        }

        int retry = max_retry_count;
        String pos = "saveOrUpdateDDB-" + t.getClass().getSimpleName();
        do {
            retry--;
            try {
                DynamoDBMapper mapper = createMapper();
                mapper.save(t, e);
                return;
            } catch (ResourceNotFoundException xe) {
                handleResourceNotFoundException(pos, xe);
                continue;
            } catch (AmazonServiceException xe) {
                if (xe.getErrorCode().equalsIgnoreCase("ExpiredTokenException")) {
                    handleTokenExpired();
                }
                xe.printStackTrace();
                boolean retryable = xe.isRetryable();
                if (retryable && retry > 0) {
                    handleAmazonServiceException(pos, xe, true);
                    continue;
                }
                handleAmazonServiceException(pos, xe, false);
                // Here the non-retryable flag only changes the logged retry value; the loop still
                // tries again while attempts remain.
                continue;
            } catch (AmazonClientException amazonClientException) {
                handleAmazonClientException(pos, amazonClientException);
                // The refresh runs before the next attempt so that the rebuilt mapper gets new
                // credentials.
                AWSMobileClient.getInstance().refresh();
                continue;
            } catch (Exception ex) {
                handleException(pos, ex);
                continue;
            }
        } while (retry > 0);
    }

    /**
     * Queries the base table in ascending sort order; see the six-argument overload.
     */
    public static <T> QueryResultPage<T> listData(String pos, T t, Map<String, AttributeValue> exclusiveStart,
                                                  int limit) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException, AWSInitException, AWSClientException {
        return listData(pos, t, exclusiveStart, limit, "", true);
    }

    /**
     * Queries the base table with the caller's sort direction.
     */
    private static <T> QueryResultPage<T> listData(String pos, T t, Map<String, AttributeValue> exclusiveStart,
                                                   int limit, boolean asc) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException, AWSInitException, AWSClientException {
        return listData(pos, t, exclusiveStart, limit, "", asc);
    }

    /**
     * Runs one Query with t's hash key values and returns a single page of at most limit items.
     * asc maps to scanIndexForward, so false returns the highest sort keys first. A null or empty
     * indexName queries the base table. There is no retry loop: one attempt is made, and any
     * service error is reported as a timeout.
     */
    public static <T> QueryResultPage<T> listData(String pos, T t, Map<String, AttributeValue> exclusiveStart,
                                                  int limit,
                                                  String indexName, boolean asc) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException, AWSInitException, AWSClientException {
        App.INSTANCE.doCheckAWSStateSync();
        if (!App.INSTANCE.checkAWSClientState()) {
            UEvt.logEvent("aws_client_init_error");
            throw new AWSInitException();
        }

        DynamoDBQueryExpression<T> q = new DynamoDBQueryExpression<>();
        q.withScanIndexForward(asc).withHashKeyValues(t).withLimit(limit).withConsistentRead(false);
        if (!TextUtils.isEmpty(indexName)) {
            q.withIndexName(indexName);
        }
        // A null start key means the first page.
        if (exclusiveStart != null) {
            q.withExclusiveStartKey(exclusiveStart);
        }

        try {
            DynamoDBMapper mapper = createMapper();
            // t's runtime class is the mapped class, so the unchecked cast lets a caller pass any
            // annotated item as both the key holder and the result type.
            QueryResultPage<T> r = mapper.queryPage((Class<T>) t.getClass(), q);
            return r;
        } catch (ResourceNotFoundException e) {
            handleResourceNotFoundException(pos, e);
            throw new NetErrorResourceNotFoundException();
        } catch (AmazonServiceException e) {
            if (e.getErrorCode().equalsIgnoreCase("ExpiredTokenException")) {
                handleTokenExpired();
            }
            e.printStackTrace();
            boolean retryable = e.isRetryable();
            handleAmazonServiceException(pos, e, false);
            throw new NetErrorTimeoutException();
        } catch (AmazonClientException amazonClientException) {
            handleAmazonClientException(pos, amazonClientException);
            throw new AWSClientException();
        } catch (Exception e) {
            handleException(pos, e);
            throw new NetErrorTimeoutException();
        }
    }

    /**
     * Loads one item by the hash and range key t reports. A null load result is turned into
     * ResourceNotFoundException, which the catch below logs as a 404 and rethrows as
     * NetErrorResourceNotFoundException. Callers therefore never receive null, and a missing item
     * is not retried.
     */
    public static <T extends DDBRangeKeyObj> T loadDDBWithRangeKey(String pos, T t) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException,
            AWSInitException, AWSClientException {
        App.INSTANCE.doCheckAWSStateSync();
        if (!App.INSTANCE.checkAWSClientState()) {
            UEvt.logEvent("aws_client_init_error");
            throw new AWSInitException();
        }

        int retry = max_retry_count;
        do {
            retry--;
            try {
                DynamoDBMapper mapper = createMapper();
                T r = (T) mapper.load((Class<T>) t.getClass(), t.hashKey(), t.rangeKey());
                if (r == null) {
                    throw new ResourceNotFoundException(t.hashKey().toString());
                }
                return r;
            } catch (ResourceNotFoundException e) {
                handleResourceNotFoundException(pos, e);
                throw new NetErrorResourceNotFoundException();
            } catch (AmazonServiceException e) {
                if (e.getErrorCode().equalsIgnoreCase("ExpiredTokenException")) {
                    handleTokenExpired();
                }
                e.printStackTrace();
                boolean retryable = e.isRetryable();
                if (retryable && retry > 0) {
                    handleAmazonServiceException(pos, e, true);
                    continue;
                }
                handleAmazonServiceException(pos, e, false);
                throw new NetErrorTimeoutException();
            } catch (AmazonClientException amazonClientException) {
                handleAmazonClientException(pos, amazonClientException);
                throw new AWSClientException();
            } catch (Exception e) {
                handleException(pos, e);
                throw new NetErrorTimeoutException();
            }
        } while (retry > 0);
        throw new NetErrorTimeoutException();
    }

    /**
     * A missing item is also logged as a 404 event.
     */
    public static <T extends DDBHashKeyObj> T loadDDB(String pos, T t) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException,
            AWSInitException, AWSClientException {
        return loadDDB(pos, t, true);
    }

    /**
     * Hash-key-only version of loadDDBWithRangeKey. Passing logerr false suppresses only the 404
     * log event for misses the caller expects; NetErrorResourceNotFoundException is still thrown.
     */
    public static <T extends DDBHashKeyObj> T loadDDB(String pos, T t, boolean logerr) throws NetErrorResourceNotFoundException, NetErrorTimeoutException,
            AWSInitException, AWSClientException {
        App.INSTANCE.doCheckAWSStateSync();
        if (!App.INSTANCE.checkAWSClientState()) {
            UEvt.logEvent("aws_client_init_error");
            throw new AWSInitException();
        }

        int retry = max_retry_count;
        do {
            retry--;
            try {
                DynamoDBMapper mapper = createMapper();
                T r = (T) mapper.load((Class<T>) t.getClass(), t.hashKey());
                if (r == null) {
                    throw new ResourceNotFoundException(t.hashKey().toString());
                }
                return r;
            } catch (ResourceNotFoundException e) {
                if (logerr) {
                    handleResourceNotFoundException(pos, e);
                }
                throw new NetErrorResourceNotFoundException();
            } catch (AmazonServiceException e) {
                if (e.getErrorCode().equalsIgnoreCase("ExpiredTokenException")) {
                    handleTokenExpired();
                }
                e.printStackTrace();
                boolean retryable = e.isRetryable();
                if (retryable && retry > 0) {
                    handleAmazonServiceException(pos, e, true);
                    continue;
                }
                handleAmazonServiceException(pos, e, false);
                throw new NetErrorTimeoutException();
            } catch (AmazonClientException amazonClientException) {
                handleAmazonClientException(pos, amazonClientException);
                throw new AWSClientException();
            } catch (Exception e) {
                handleException(pos, e);
                throw new NetErrorTimeoutException();
            }
        } while (retry > 0);
        throw new NetErrorTimeoutException();
    }

    /**
     * Loads a book row keyed by book id; the log position embeds the id, so id 42 logs as
     * "loadbook:42".
     */
    public static BookDataDao loadBookData(String bookid) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException,
            AWSInitException, AWSClientException {
        BookDataDao d = new BookDataDao();
        d.setHashKey(bookid);
        return loadDDB("loadbook:" + bookid, d);
    }

    /**
     * The requested key serves as both the hash key and the log position.
     */
    public static PushDataDao loadPushData(String rkey) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException,
            AWSInitException, AWSClientException {
        PushDataDao d = new PushDataDao();
        d.setHashKey(rkey);
        return loadDDB(d.hashKey().toString(), d);
    }

    /**
     * Returns a gallery row, reading the local cache first only when forceCache is true. The cache
     * key is fullid and id joined by a colon, so fullid "g1" with id "7" gives "g1:7". A cache
     * miss clears that key before loading from DynamoDB, and the loaded row then overwrites the
     * cache. With forceCache false the network is always used.
     */
    public static BookGalleryDao loadBookGallery(String id, String fullid, boolean forceCache) throws NetErrorTimeoutException, NetErrorResourceNotFoundException, AWSClientException, AWSInitException {
        String cacheKey = fullid + ":" + id;
        BookGalleryDao gdata = null;
        if (forceCache) {
            gdata = CacheHelper.loadGsonCache(App.INSTANCE, cacheKey, BookGalleryDao.class);
            if (gdata == null) {
                CacheHelper.clearCache(App.INSTANCE, cacheKey);
            }
        }
        if (gdata != null) {
            return gdata;
        }
        BookGalleryDao d = new BookGalleryDao();
        d.setRangeKey(id);
        d.setHashKey(fullid);
        gdata = loadDDBWithRangeKey("gallery_detail", d);
        // loadDDBWithRangeKey throws instead of returning null, so every successful load is
        // written to the cache.
        if (gdata != null) {
            CacheHelper.INSTANCE.saveGsonCache(App.INSTANCE, cacheKey, gdata);
        }
        return gdata;
    }

    /**
     * No key is set here: the lookup uses whatever hash key AppInfoDao holds after construction,
     * and that key is also the log position.
     */
    public static AppInfoDao loadAppData() throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException,
            AWSInitException, AWSClientException {
        AppInfoDao d = new AppInfoDao();
        return loadDDB(d.hashKey().toString(), d);
    }

    public static AppUserDao loadAppUser(String usertoken) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException,
            AWSInitException, AWSClientException {
        AppUserDao d = new AppUserDao();
        d.setHashKey(usertoken);
        return loadDDB("user_", d);
    }

    /**
     * Loads this device's "newuser_foli001" row, the mark that the new-user reward was already
     * handed out here. A missing row arrives as NetErrorResourceNotFoundException.
     */
    public static JSDLPD loadJSDLPD() throws NetErrorResourceNotFoundException, NetErrorTimeoutException,
            AWSInitException, AWSClientException {
        JSDLPD d = new JSDLPD();
        d.setHashKey("newuser_foli001");
        return loadDDBWithRangeKey("first_init", d);
    }

    public static AdConfigDao loadAdConfig() throws NetErrorResourceNotFoundException, NetErrorTimeoutException,
            AWSInitException, AWSClientException {
        AdConfigDao d = new AdConfigDao();
        return loadDDB(d.hashKey().toString(), d);
    }

    public static RankConfigDao loadRankConfig(String rkey) throws NetErrorResourceNotFoundException, NetErrorTimeoutException,
            AWSInitException, AWSClientException {
        RankConfigDao d = new RankConfigDao();
        d.setHashKey(rkey);
        return loadDDB(d.hashKey().toString(), d);
    }

    public static AppMetaDao loadAppConfig() throws NetErrorResourceNotFoundException, NetErrorTimeoutException,
            AWSInitException, AWSClientException {
        AppMetaDao d = new AppMetaDao();
        return loadDDB(d.hashKey().toString(), d);
    }

    public static XKeyDao loadXKeyForMode(int mode) throws NetErrorResourceNotFoundException, NetErrorTimeoutException,
            AWSInitException, AWSClientException {
        XKeyDao d = new XKeyDao();
        d.setHashKey(XDataIDHelper.XKeyId(mode));
        return loadDDB(d.hashKey().toString(), d);
    }

    public static AppTopNoticeDao loadAppTopNotice() throws NetErrorTimeoutException, NetErrorResourceNotFoundException,
            AWSClientException, AWSInitException {
        AppTopNoticeDao s = new AppTopNoticeDao();
        s.setHashKey(XDataIDHelper.appTopNoticeId());
        return loadDDB("splash", s);
    }

    /**
     * The lookup key doubles as the log position.
     */
    public static SearchConfigDao loadXSearchDataDao(String key) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException,
            AWSInitException, AWSClientException {
        SearchConfigDao r = new SearchConfigDao();
        r.setHashKey(key);
        return loadDDB(key, r);
    }

    /**
     * Loads the source row and parses its JSON payload with Gson. Load failures throw as usual,
     * but a parse failure is printed and returns null; a null payload also yields null because
     * Gson returns null for null input.
     */
    public static BookSource loadBookSource(String sourceId) throws NetErrorTimeoutException,
            NetErrorResourceNotFoundException,
            AWSClientException, AWSInitException {
        BookSourceDao head = new BookSourceDao();
        head.setHashKey(XDataIDHelper.BookSourceId(sourceId));
        BookSourceDao head2 = loadDDB(head.hashKey().toString(), head);
        BookSource result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(head2.getBookSource(), BookSource.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static CateConfigDao loadCateConfig(String key) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException,
            AWSInitException, AWSClientException {
        CateConfigDao r = new CateConfigDao();
        r.setHashKey(key);
        return loadDDB(r.hashKey().toString(), r);
    }

    /**
     * Serializable page of ListBook rows, built from either stored row type so that listBookData
     * and listPrimerBookData can write it with Gson and read it back as this class.
     */
    public static class ListBookQueryResult extends QueryResultPage<ListBook> implements Serializable {
        /**
         * Takes over both the results list and the last evaluated key from r, so paging can
         * continue from where r stopped.
         */
        public ListBookQueryResult(QueryResultPage<ListBook> r) {
            setLastEvaluatedKey(r.getLastEvaluatedKey());
            setResults(r.getResults());
        }

        public ListBookQueryResult(List<ListBook> r, Map<String, AttributeValue> keys) {
            setLastEvaluatedKey(keys);
            setResults(r);
        }

        /**
         * Converts each ListBookDao in result order and keeps the last evaluated key for the next
         * request.
         */
        public static ListBookQueryResult createWithListBookDao(QueryResultPage<ListBookDao> r) {
            List<ListBook> books = new ArrayList<>();
            for (ListBookDao d : r.getResults()) {
                books.add(ListBookDao.toListBook(d));
            }
            ListBookQueryResult ret = new ListBookQueryResult(books, r.getLastEvaluatedKey());
            return ret;
        }

        public static ListBookQueryResult createWithPrimerBook(QueryResultPage<PrimerBook> r) {
            List<ListBook> books = new ArrayList<>();
            for (PrimerBook d : r.getResults()) {
                books.add(PrimerBook.toListBook(d));
            }
            ListBookQueryResult ret = new ListBookQueryResult(books, r.getLastEvaluatedKey());
            return ret;
        }

        /**
         * Extra paging marker that is serialised with the page; the builders above leave it at 0.
         */
        private int nextPageId;

        public int getNextPageId() {
            return nextPageId;
        }

        public void setNextPageId(int nextPageId) {
            this.nextPageId = nextPageId;
        }
    }

    /**
     * Defaults to a one-day cache of 24*60*60 = 86400 seconds and ascending order.
     */
    public static ListBookQueryResult listBookData(String pos, String tagid, Map<String, AttributeValue> key, boolean useCache) throws
            NetErrorTimeoutException,
            NetErrorResourceNotFoundException, AWSClientException, AWSInitException {
        return listBookData(pos, tagid, key, useCache, 24 * 60 * 60L, true);
    }

    /**
     * @param asc true:asc, false:desc
     */
    public static ListBookQueryResult listBookData(String pos, String tagid, Map<String, AttributeValue> key,
                                                   boolean useCache, long cacheTime, boolean asc) throws
            NetErrorTimeoutException,
            NetErrorResourceNotFoundException, AWSClientException, AWSInitException {
        // Cache key layout: "ddb:plistBook=" plus the tag, plus ":null" for the first page.
        // CacheHelper.cacheKey then combines this with the start key's entries, and the sort
        // direction is appended as "true" or "false", so each page and direction is cached
        // separately.
        String cachekey = "ddb:plistBook=" + tagid;
        // Entries with null values are dropped before the key is derived.
        Map<String, AttributeValue> m = new HashMap<>();
        if (key != null) {
            for (String k : key.keySet()) {
                AttributeValue v = key.get(k);
                if (v != null) {
                    m.put(k, v);
                }
            }
        } else {
            cachekey += ":null";
        }
        cachekey = CacheHelper.cacheKey(cachekey, m) + asc;

        // A cached page is returned only if it has a results list. On a miss, or when useCache is
        // false, old entries are cleared first: a first-page request passes the tag's base key to
        // clearCaches, while a later page clears only its own key.
        if (useCache) {
            ListBookQueryResult listBookQueryResult = CacheHelper.loadGsonCache(App.INSTANCE, cachekey, ListBookQueryResult.class);
            if (listBookQueryResult != null && listBookQueryResult.getResults() != null) {
                return listBookQueryResult;
            }
            if (key == null) {
                CacheHelper.clearCaches(App.INSTANCE, "ddb:plistBook=" + tagid);
            } else {
                CacheHelper.clearCache(App.INSTANCE, cachekey);
            }
        } else {
            if (key == null) {
                CacheHelper.clearCaches(App.INSTANCE, "ddb:plistBook=" + tagid);
            } else {
                CacheHelper.clearCache(App.INSTANCE, cachekey);
            }
        }

        // listBooks queries ten rows for the tag in the requested direction.
        ListBookQueryResult r = listBooks(pos, tagid, key, asc);
        // cacheTime is narrowed to int seconds when it is stored, so a value above
        // Integer.MAX_VALUE would wrap.
        if (r != null && r.getResults() != null) {
            // Pages that were fetched are cached for cacheTime. A thrown exception
            // means nothing is cached.
            CacheHelper.saveGsonCache(App.INSTANCE, cachekey, r, (int) cacheTime);
        }
        return r;
    }

    /**
     * Follows the same cache flow as listBookData for primer rows: 20 rows per page, cached 12
     * hours (43200 seconds), with no direction suffix in the key.
     */
    public static ListBookQueryResult listPrimerBookData(String pos, String tagid, Map<String, AttributeValue> key,
                                                         boolean useCache) throws
            NetErrorTimeoutException,
            NetErrorResourceNotFoundException, AWSClientException, AWSInitException {
        String cachekey = "ddb:plistPrimerBook=" + tagid;
        Map<String, AttributeValue> m = new HashMap<>();
        if (key != null) {
            for (String k : key.keySet()) {
                AttributeValue v = key.get(k);
                if (v != null) {
                    m.put(k, v);
                }
            }
        } else {
            cachekey += ":null";
        }
        cachekey = CacheHelper.cacheKey(cachekey, m);
        if (useCache) {
            ListBookQueryResult listBookQueryResult = CacheHelper.loadGsonCache(App.INSTANCE, cachekey, ListBookQueryResult.class);
            if (listBookQueryResult != null && listBookQueryResult.getResults() != null) {
                return listBookQueryResult;
            }
            if (key == null) {
                // clearCaches receives the bare "ddb:plistPrimerBook=" prefix, not one that
                // includes the tag.
                CacheHelper.clearCaches(App.INSTANCE, "ddb:plistPrimerBook=");
            } else {
                CacheHelper.clearCache(App.INSTANCE, cachekey);
            }
        } else {
            CacheHelper.clearCaches(App.INSTANCE, "ddb:plistPrimerBook=");
        }

        ListBookQueryResult r = listPrimerBooks(pos, tagid, key);
        if (r != null && r.getResults() != null) {
            CacheHelper.saveGsonCache(App.INSTANCE, cachekey, r, 12 * 60 * 60);
        }
        return r;
    }

    /**
     * Queries the base table for the tag, ten rows in the requested direction, and converts each
     * row to ListBook.
     */
    private static ListBookQueryResult listBooks(String pos, String tagid, Map<String, AttributeValue> key, boolean asc) throws
            NetErrorTimeoutException, NetErrorResourceNotFoundException, AWSClientException, AWSInitException {

        ListBookDao tt = new ListBookDao();
        tt.setHashKey(tagid);
        QueryResultPage<ListBookDao> rr = listData(pos, tt, key, 10, asc);
        return ListBookQueryResult.createWithListBookDao(rr);
    }

    /**
     * Returns primer rows for a tag, 20 per page, ascending on the base table, without caching.
     */
    public static ListBookQueryResult listPrimerBooks(String pos, String tagid, Map<String, AttributeValue> key) throws
            NetErrorTimeoutException, NetErrorResourceNotFoundException, AWSClientException, AWSInitException {

        PrimerBook tt = new PrimerBook();
        tt.setHashKey(tagid);
        QueryResultPage<PrimerBook> rr = listData(pos, tt, key, 20);
        return ListBookQueryResult.createWithPrimerBook(rr);
    }

    /**
     * Numeric tag version: queries tagId-bookTime-index in descending order and returns the raw
     * PrimerBook rows without caching.
     */
    public static QueryResultPage<PrimerBook> listPrimerBook(String pos, int tagid, Map<String, AttributeValue> key,
                                                             int limit) throws NetErrorTimeoutException,
            NetErrorResourceNotFoundException,
            AWSClientException, AWSInitException {
        PrimerBook p = new PrimerBook();
        p.setHashKey(tagid);
        return listData(pos, p, key, limit, "tagId-bookTime-index", false);
    }

    /**
     * Pages splash rows of one datatype from datatype-posttime-index, highest sort key first,
     * without caching.
     */
    public static QueryResultPage<SplashData> listSplashes(String datatype, Map<String, AttributeValue> exclusiveStart, int limit) throws NetErrorTimeoutException,
            NetErrorResourceNotFoundException, AWSClientException, AWSInitException {
        SplashData s = new SplashData();
        s.datatype = datatype;
        s.dataid = "";
        return listData("main", s, exclusiveStart, limit, "datatype-posttime-index", false);
    }

    /**
     * Pages notice rows of one datatype from datatype-posttime-index, highest sort key first,
     * without caching.
     */
    public static QueryResultPage<NoticeData> listNotices(String datatype, Map<String, AttributeValue> exclusiveStart,
                                                          int limit) throws NetErrorTimeoutException,
            NetErrorResourceNotFoundException,
            AWSClientException, AWSInitException {
        NoticeData s = new NoticeData();
        s.datatype = datatype;
        s.dataid = "";
        return listData("main", s, exclusiveStart, limit, "datatype-posttime-index", false);
    }

    /**
     * Pages a user's favourites from userId-favTime-index in descending order.
     */
    public static QueryResultPage<FavableDao> loadFavList(String u, Map<String, AttributeValue> key,
                                                          int limit) throws NetErrorResourceNotFoundException,
            NetErrorTimeoutException,
            AWSInitException, AWSClientException {
        FavableDao d = FavableDao.createWithUID(u);
        QueryResultPage<FavableDao> r = listData("favlist", d, key, limit, "userId-favTime-index", false);
        return r;
    }

    /**
     * Looks up users by email through email-userID-index: one ascending page of at most 5 matches,
     * returned in a new list. An empty list is returned instead of null.
     */
    public static List<AppUserDao> listUsersByEmail(String email) throws NetErrorTimeoutException,
            NetErrorResourceNotFoundException,
            AWSClientException, AWSInitException {
        AppUserDao k = new AppUserDao();
        k.setEmail(email);
        QueryResultPage<AppUserDao> r = listData("listUsersByEmail", k, null, 5, "email-userID-index", true);
        if (r != null) {
            return new ArrayList<>(r.getResults());
        }
        return new ArrayList<>();
    }

    /**
     * Serializable page type so gallery lists can be cached with Gson; createWithDDBQuery takes
     * over r's results and last evaluated key.
     */
    public static class BookGalleyListQueryResult extends QueryResultPage<BookGalleryDao> implements Serializable {

        public static BookGalleyListQueryResult createWithDDBQuery(QueryResultPage<BookGalleryDao> r) {
            BookGalleyListQueryResult listBookQueryResult = new BookGalleyListQueryResult();
            listBookQueryResult.setLastEvaluatedKey(r.getLastEvaluatedKey());
            listBookQueryResult.setResults(r.getResults());
            return listBookQueryResult;
        }
    }

    /**
     * Returns a tag's gallery list from datatype-posttime-index, ten per page, descending, cached
     * for a day under "ddb:listBookGallery=" plus the tag and start key. When the cache is not
     * used, or a first-page lookup misses, clearCaches gets the bare prefix rather than a
     * tag-specific one.
     */
    public static BookGalleyListQueryResult listBookGallery(String tagid, Map<String, AttributeValue> key, boolean useCache) throws
            NetErrorTimeoutException,
            NetErrorResourceNotFoundException, AWSClientException, AWSInitException {
        String cachekey = "ddb:listBookGallery=" + tagid;
        Map<String, AttributeValue> m = new HashMap<>();
        if (key != null) {
            for (String k : key.keySet()) {
                AttributeValue v = key.get(k);
                if (v != null) {
                    m.put(k, v);
                }
            }
        } else {
            cachekey += ":null";
        }
        cachekey = CacheHelper.cacheKey(cachekey, m);

        if (useCache) {
            BookGalleyListQueryResult listBookQueryResult = CacheHelper.loadGsonCache(App.INSTANCE, cachekey, BookGalleyListQueryResult.class);
            if (listBookQueryResult != null && listBookQueryResult.getResults() != null) {
                return listBookQueryResult;
            }
            if (key == null) {
                CacheHelper.clearCaches(App.INSTANCE, "ddb:listBookGallery=");
            } else {
                CacheHelper.clearCache(App.INSTANCE, cachekey);
            }
        } else {
            CacheHelper.clearCaches(App.INSTANCE, "ddb:listBookGallery=");
        }

        BookGalleryDao d2 = new BookGalleryDao();
        d2.setHashKey(tagid);
        // The tag is set as the hash key that the index query matches.
        QueryResultPage<BookGalleryDao> k = listData("listBookGallery", d2, key, 10, "datatype-posttime-index", false);
        BookGalleyListQueryResult r = BookGalleyListQueryResult.createWithDDBQuery(k);

        // createWithDDBQuery never returns null, so this check only skips a page without a results
        // list.
        if (r != null && r.getResults() != null) {
            CacheHelper.saveGsonCache(App.INSTANCE, cachekey, r, 24 * 60 * 60);
        }
        return r;
    }

    public static class GalleyBookListQueryResult extends QueryResultPage<GalleryBookDao> implements Serializable {

        public static GalleyBookListQueryResult createWithDDBQuery(QueryResultPage<GalleryBookDao> r) {
            GalleyBookListQueryResult listBookQueryResult = new GalleyBookListQueryResult();
            listBookQueryResult.setLastEvaluatedKey(r.getLastEvaluatedKey());
            listBookQueryResult.setResults(r.getResults());
            return listBookQueryResult;
        }
    }

    /**
     * Returns gallery books for a tag from the base table, ascending, ten per page, cached for a
     * day; cache clearing follows the same rules as listBookGallery.
     */
    public static GalleyBookListQueryResult listGalleryBooks(String tagid, Map<String, AttributeValue> key, boolean useCache) throws
            NetErrorTimeoutException,
            NetErrorResourceNotFoundException, AWSClientException, AWSInitException {
        String cachekey = "ddb:listGalleryBooks=" + tagid;
        Map<String, AttributeValue> m = new HashMap<>();
        if (key != null) {
            for (String k : key.keySet()) {
                AttributeValue v = key.get(k);
                if (v != null) {
                    m.put(k, v);
                }
            }
        } else {
            cachekey += ":null";
        }
        cachekey = CacheHelper.cacheKey(cachekey, m);

        if (useCache) {
            GalleyBookListQueryResult listBookQueryResult = CacheHelper.loadGsonCache(App.INSTANCE, cachekey, GalleyBookListQueryResult.class);
            if (listBookQueryResult != null && listBookQueryResult.getResults() != null) {
                return listBookQueryResult;
            }
            if (key == null) {
                CacheHelper.clearCaches(App.INSTANCE, "ddb:listGalleryBooks=");
            } else {
                CacheHelper.clearCache(App.INSTANCE, cachekey);
            }
        } else {
            CacheHelper.clearCaches(App.INSTANCE, "ddb:listGalleryBooks=");
        }

        GalleryBookDao d2 = new GalleryBookDao();
        d2.setHashKey(tagid);
        QueryResultPage<GalleryBookDao> k = listData("listGalleryBooks", d2, key, 10);
        GalleyBookListQueryResult r = GalleyBookListQueryResult.createWithDDBQuery(k);

        if (r != null && r.getResults() != null) {
            CacheHelper.saveGsonCache(App.INSTANCE, cachekey, r, 24 * 60 * 60);
        }
        return r;
    }

    /**
     * Serializable comment page used by the Gson cache.
     */
    public static class CommentListQueryResult extends QueryResultPage<CommentDao> implements Serializable {
        public static CommentListQueryResult createWithDDBQuery(QueryResultPage<CommentDao> r) {
            CommentListQueryResult listBookQueryResult = new CommentListQueryResult();
            listBookQueryResult.setLastEvaluatedKey(r.getLastEvaluatedKey());
            listBookQueryResult.setResults(r.getResults());
            return listBookQueryResult;
        }
    }

    /**
     * Returns comments for the tag given to CommentDao.create, read from datatype-posttime-index
     * in descending order, ten per page, and cached for 86400 seconds. Cache clearing follows
     * listBookGallery.
     */
    public static CommentListQueryResult listComments(String tagid, Map<String, AttributeValue> key, boolean useCache) throws
            NetErrorTimeoutException,
            NetErrorResourceNotFoundException, AWSClientException, AWSInitException {
        String cachekey = "ddb:listComments=" + tagid;
        Map<String, AttributeValue> m = new HashMap<>();
        if (key != null) {
            for (String k : key.keySet()) {
                AttributeValue v = key.get(k);
                if (v != null) {
                    m.put(k, v);
                }
            }
        } else {
            cachekey += ":null";
        }
        cachekey = CacheHelper.cacheKey(cachekey, m);

        if (useCache) {
            CommentListQueryResult listBookQueryResult = CacheHelper.loadGsonCache(App.INSTANCE, cachekey, CommentListQueryResult.class);
            if (listBookQueryResult != null && listBookQueryResult.getResults() != null) {
                return listBookQueryResult;
            }
            if (key == null) {
                CacheHelper.clearCaches(App.INSTANCE, "ddb:listComments=");
            } else {
                CacheHelper.clearCache(App.INSTANCE, cachekey);
            }
        } else {
            CacheHelper.clearCaches(App.INSTANCE, "ddb:listComments=");
        }

        CommentDao d = CommentDao.create(tagid);
        QueryResultPage<CommentDao> k = listData("listComments", d, key, 10, "datatype-posttime-index", false);
        CommentListQueryResult r = CommentListQueryResult.createWithDDBQuery(k);

        if (r != null && r.getResults() != null) {
            CacheHelper.saveGsonCache(App.INSTANCE, cachekey, r, 24 * 60 * 60);
        }
        return r;
    }

    /**
     * Logs an unexpected failure with its position and at most the first 30 characters of the
     * localized message. A 45-character message is cut to 30, a 12-character one is kept whole,
     * and a null message is left out.
     */
    private static void handleException(String pos, Exception e) {
        Map<String, Object> logParams = new HashMap<>();
        String msg = e.getLocalizedMessage();
        logParams.put("pos", pos);
        if (msg != null) {
            int l = msg.length() >= 30 ? 30 : msg.length();
            logParams.put("msg", "" + msg.substring(0, l));
        }
        UEvt.logEvent("evt_aws_ddb_unknown", logParams);
    }

    /**
     * Only the position is logged; the exception itself is not inspected.
     */
    private static void handleResourceNotFoundException(String pos, ResourceNotFoundException e) {
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("pos", pos);
        UEvt.logEvent("aws_ddb_404", logParams);
    }

    /**
     * Uses the same 30-character truncation as handleException, logged as a client error event.
     */
    private static void handleAmazonClientException(String pos, AmazonClientException amazonClientException) {
        Map<String, Object> logParams = new HashMap<>();
        String msg = amazonClientException.getLocalizedMessage();
        logParams.put("pos", pos);
        if (msg != null) {
            int l = msg.length() >= 30 ? 30 : msg.length();
            logParams.put("msg", "" + msg.substring(0, l));
        }
        UEvt.logEvent("evt_aws_ddb_client_error", logParams);
    }

    /**
     * Records the position, whether another attempt follows (as "true" or "false"), the service
     * error code and the error type name.
     */
    private static void handleAmazonServiceException(String pos, AmazonServiceException e, boolean retry) {
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("pos", pos);
        logParams.put("retry", "" + retry);
        logParams.put("code", e.getErrorCode());
        logParams.put("type", e.getErrorType().name());
        UEvt.logEvent("evt_aws_ddb_server_error", logParams);
    }

    /**
     * Asks AWSMobileClient for fresh credentials. Failures are printed, so the caller's handling
     * of the original service error carries on.
     */
    private static void handleTokenExpired() {
        try {
            AWSMobileClient.getInstance().refresh();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
