/*
 * Keeps the current app user in one shared cached AppUserDao, guarded by the class lock, and keeps
 * it in step with the local database, the saved login UID, Firebase sign-in and a remote DDB
 * store. InitWithCache fills the cache at startup, and getCurrentUser fills it lazily otherwise.
 * Login, registration and sync write the user locally, push it remotely with network errors only
 * printed, swap the cache and post an EventBus message. The VIP and ad checks all read through
 * getCurrentUser.
 */
package com.wellevel.firebase;

import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.app.core.XMessage;
import com.app.core.content.ShelfDataHelper;
import com.app.core.exception.AWSClientException;
import com.app.core.exception.AWSInitException;
import com.app.core.exception.NetErrorResourceNotFoundException;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.ListUtil;
import com.app.core.utils.TimeUtil;
import com.aws.dao.AppUserDao;
import com.aws.ddb.DDBIDHelper;
import com.aws.ddb.DDBUtil;
import com.aws.lamda.v1.ServerUserData;
import com.wellevel.databrain.fire.UEvt;
import com.wellevel.databrain.fire.UProperty;
import com.wellevel.db.AppDBUser;
import com.wellevel.db.FavBook;
import com.wellevel.ui.App;
import com.wellevel.util.AppSettings;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AccountSyncService {

    /**
     * Shared current user. It is only assigned under the class lock, and volatile lets unlocked
     * reads, such as logUserState and the return in getCurrentUser, see the latest assignment.
     */
    protected static volatile AppUserDao cachedUser;

    public final static SimpleDateFormat vipExpireDateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * A saved login UID with no matching database row forces a logout instead of caching. With no
     * saved UID, the device user's row is used. The cache is only set while it is still null, so a
     * user already cached elsewhere is kept.
     */
    public static void InitWithCache() {
        AppDBUser user = null;
        String uUID = AppSettings.getInstance().loginUID();
        if (!TextUtils.isEmpty(uUID)) {
            user = App.INSTANCE.dbHelper.getAppUser(uUID);
            if (user == null) {
                doLoginOut();
                logUserState();
                return;
            }
        } else {
            user = App.INSTANCE.dbHelper.getAppUser(DDBIDHelper.defaultDeviceUserID());
        }
        synchronized (AccountSyncService.class) {
            if (cachedUser == null) {
                if (user != null) {
                    cachedUser = AppDBUser.toAppUserDao(user);
                } else {
                    cachedUser = AppUserDao.defaultDeviceUser();
                }
                // User properties are only logged when this call created the cache.
                logUserState();
            }
        }
    }

    /**
     * Switches the cache to the device user: its database row marked as synced if present,
     * otherwise a fresh default without setting syncFlag. Then clears the saved login UID and
     * posts message 1027.
     */
    public static void doLoginOut() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseAuth.getInstance().signOut();
        }
        AppUserDao newUser = null;
        AppDBUser user = App.INSTANCE.dbHelper.getAppUser(DDBIDHelper.defaultDeviceUserID());
        if (user != null) {
            newUser = AppDBUser.toAppUserDao(user);
        }
        if (newUser == null) {
            newUser = AppUserDao.defaultDeviceUser();
        } else {
            newUser.syncFlag = true;
        }
        synchronized (AccountSyncService.class) {
            cachedUser = newUser;
        }
        AppSettings.getInstance().saveLoginUID("");
        EventBus.getDefault().post(Message.obtain(null, 1027));
    }

    /**
     * Merges Firebase profile data into the given user, reconciles tags, stores the user locally,
     * caches it, pushes it remotely and saves its UID. Returns false if any step outside the
     * remote push throws; a failed remote push is only printed and still returns true.
     */
    public static boolean doLoginSuccess(@NonNull FirebaseUser firebaseUser, @NonNull AppUserDao appUserDao, AuthUI.LoginMode loginMode) {
        String uid = appUserDao.getUserID();
        try {
            doMergeUserInfo(firebaseUser, appUserDao, loginMode);
            // Tags flow both ways: a user with no tags takes the tags saved in settings, otherwise
            // the user's tags overwrite the settings.
            List<Integer> tagsList = ListUtil.fromStrIntList(appUserDao.getUserTags());
            if (tagsList == null || tagsList.isEmpty()) {
                appUserDao.setUserTags(ListUtil.toList(AppSettings.getInstance().getUserBookTags()));
            } else {
                AppSettings.getInstance().saveUserBookTagIds(tagsList);
            }

            AppDBUser appDBUser = AppDBUser.fromAppUserDao(appUserDao);
            appDBUser.setLastSyncTime(TimeUtil.getTimeInSeconds());
            App.INSTANCE.dbHelper.createOrUpdateDBUser(appDBUser);

            // The previous UID is read under the same lock that replaces the cache. For example,
            // cached "A" and new "B" post 1026, the same UID posts 1025, and an empty cache counts
            // as a change.
            boolean isUserChange;
            synchronized (AccountSyncService.class) {
                String oldUid = cachedUser != null ? cachedUser.getUserID() : null;
                isUserChange = !uid.equals(oldUid);
                appUserDao.syncFlag = true;
                cachedUser = appUserDao;
            }
            logUserState();
            try {
                DDBUtil.saveOrUpdateDDB(appUserDao);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppSettings.getInstance().saveLoginUID(cachedUser.getUserID());
            Message message = XMessage.obtain(isUserChange ? 1026 : 1025);
            EventBus.getDefault().post(message);
            Map<String, Object> params = new HashMap<>();
            params.put("state", "success");
            UEvt.logEvent("evt_user_login_sync_step", params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Avatar and name are filled only when the user has none and Firebase has a non-empty value,
     * so existing values win. The FCM token is replaced only by a non-null cached token that
     * differs. Email, login mode ordinal, device info, instance id and action time (in
     * milliseconds) are always overwritten.
     */
    private static void doMergeUserInfo(@NonNull FirebaseUser firebaseUser, @NonNull AppUserDao appUserDao, AuthUI.LoginMode loginMode) {
        String fcmToken = App.INSTANCE.getCacheFcmToken();
        if (null != fcmToken && !fcmToken.equals(appUserDao.getFcmToken())) {
            appUserDao.setFcmToken(fcmToken);
        }
        if (TextUtils.isEmpty(appUserDao.getAvatar()) && firebaseUser.getPhotoUrl() != null && !TextUtils.isEmpty(firebaseUser.getPhotoUrl().toString())) {
            appUserDao.setAvatar(firebaseUser.getPhotoUrl().toString());
        }

        if (TextUtils.isEmpty(appUserDao.getName()) && !TextUtils.isEmpty(firebaseUser.getDisplayName())) {
            appUserDao.setName(firebaseUser.getDisplayName());
        }
        appUserDao.setFirebaseUserToken(FirebaseAnalytics.getInstance(App.INSTANCE).getFirebaseInstanceId());
        appUserDao.setLoginMode(loginMode.ordinal());
        appUserDao.setEmail(firebaseUser.getEmail());
        appUserDao.setDeviceInfo(App.INSTANCE.getBaseAppParams().toGson());
        appUserDao.setActionTime(System.currentTimeMillis());

    }

    /**
     * Builds a new user for the Firebase account. If the current user converts to a database row,
     * its tags, app and read times, rate flag, ad removal, VIP state, level and VIP expiry carry
     * over, and registration time is set to now in seconds. The result is stored locally, pushed
     * remotely with the listed network errors only printed, then cached as synced and returned.
     */
    public static AppUserDao doRegisterUser(@NonNull FirebaseUser firebaseUser, AuthUI.LoginMode loginMode) {
        String uid = getFirebaseUserUID(firebaseUser, loginMode);
        AppUserDao serverUser = AppUserDao.user(uid, loginMode);
        doMergeUserInfo(firebaseUser, serverUser, loginMode);
        AppDBUser appDBUser = AppDBUser.fromAppUserDao(serverUser);
        AppDBUser oldUser = AppDBUser.fromAppUserDao(getCurrentUser());
        if (oldUser != null) {
            appDBUser.setUserTags(oldUser.getUserTags());
            appDBUser.setAppTime(oldUser.getAppTime());
            appDBUser.setReadTime(oldUser.getReadTime());
            appDBUser.setRegTime(TimeUtil.getTimeInSeconds());
            appDBUser.setRateFlag(oldUser.isRateFlag());
            appDBUser.setRemoveAd(oldUser.isRemoveAd());
            appDBUser.setVip(oldUser.isVip());
            appDBUser.setUlevel(oldUser.getUlevel());
            appDBUser.setVipExpired(oldUser.getVipExpired());
            // The DAO is rebuilt from the merged row so that the pushed and cached user include
            // the carried-over fields.
            serverUser = AppDBUser.toAppUserDao(appDBUser);
        }
        appDBUser.setLastSyncTime(TimeUtil.getTimeInSeconds());
        App.INSTANCE.dbHelper.createOrUpdateDBUser(appDBUser);
        try {
            DDBUtil.saveOrUpdateDDBUser(serverUser);
        } catch (NetErrorTimeoutException e) {
            e.printStackTrace();
        } catch (AWSInitException e) {
            e.printStackTrace();
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
        } catch (AWSClientException e) {
            e.printStackTrace();
        }

        synchronized (AccountSyncService.class) {
            serverUser.syncFlag = true;
            cachedUser = serverUser;
        }
        logUserState();
        return serverUser;
    }

    /**
     * Runs through RxUtil.IO2Main and always completes. When the current user's token differs, it
     * updates that cached object in place, saves it locally and pushes only the token remotely.
     */
    public static void doUpdateUserFcmToken(String fcmToken) {
        RxUtil.IO2Main((emitter -> {
            AppUserDao user = getCurrentUser();
            if (user != null && !fcmToken.equals(user.getFcmToken())) {
                user.setFcmToken(fcmToken);
                AppDBUser updateUser = AppDBUser.fromAppUserDao(user);
                updateUser.setLastSyncTime(TimeUtil.getTimeInSeconds());
                App.INSTANCE.dbHelper.createOrUpdateDBUser(updateUser);
                DDBUtil.updateUserFcmToken(user);
            }
            emitter.onComplete();
        })).subscribe(new EmptyObserver());
    }

    public static boolean downloadShelf(String uid) {
        return ShelfDataHelper.downLoadShelfV2(uid);
    }

    /**
     * Fills the cache lazily: getCurrentUserID returns the device user ID while the cache is
     * empty, so that row is loaded, or a default device user is created when no row exists.
     */
    public static AppUserDao getCurrentUser() {
        synchronized (AccountSyncService.class) {
            if (cachedUser == null) {
                AppDBUser user = App.INSTANCE.dbHelper.getAppUser(getCurrentUserID());
                if (user != null) {
                    cachedUser = AppDBUser.toAppUserDao(user);
                } else {
                    cachedUser = AppUserDao.defaultDeviceUser();
                }
            }
        }
        return cachedUser;
    }

    /**
     * Returns the cached user's ID, or the device user ID while nothing is cached.
     */
    public static String getCurrentUserID() {
        synchronized (AccountSyncService.class) {
            if (cachedUser != null) {
                return cachedUser.getUserID();
            }
        }
        return DDBIDHelper.defaultDeviceUserID();
    }

    /**
     * Example: login mode ordinal 2 and Firebase uid "abc" give "4_2_abc", so one Firebase account
     * signed in under different login modes maps to different IDs.
     */
    public static String getFirebaseUserUID(@NonNull FirebaseUser firebaseUser, AuthUI.LoginMode loginMode) {
        return "4_" + loginMode.ordinal() + "_" + firebaseUser.getUid();
    }

    /**
     * Waits for AWS setup, then loads the user. A missing record is rethrown so callers can tell
     * it apart from timeouts and client errors, which return null.
     */
    public static AppUserDao getServerUser(String uid) throws AWSInitException, NetErrorResourceNotFoundException {
        App.INSTANCE.doCheckAWSStateSync();
        try {
            AppUserDao appUserDao = DDBUtil.loadAppUser(uid);
            return appUserDao;
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (NetErrorTimeoutException e) {
            e.printStackTrace();
        } catch (AWSClientException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ads are hidden when the user is VIP or has ad removal.
     */
    public static final boolean isHideAD() {
        return isVIP() || isRemoveAd();
    }

    private static boolean isRemoveAd() {
        AppUserDao appUserDao = AccountSyncService.getCurrentUser();
        if (null == appUserDao) {
            return false;
        }

        return appUserDao.isUserRemoveAd();
    }

    public static final boolean isSuperVIP() {
        AppUserDao appUserDao = AccountSyncService.getCurrentUser();
        return appUserDao != null && appUserDao.isSuperVIP();
    }

    public static boolean isVIP() {
        AppUserDao appUserDao = AccountSyncService.getCurrentUser();
        if (null == appUserDao) {
            return false;
        }
        return appUserDao.checkVIP();
    }

    public static boolean isVisitor() {
        AppUserDao appUserDao = AccountSyncService.getCurrentUser();
        return appUserDao == null || appUserDao.isVisitor();
    }

    /**
     * Reads the field directly instead of calling getCurrentUser, so nothing is logged and no
     * cache is created while it is still empty.
     */
    private static void logUserState() {
        AppUserDao user = AccountSyncService.cachedUser;
        if (user != null) {
            FirebaseAnalytics.getInstance(App.INSTANCE).setUserId(getCurrentUserID());
            UProperty.setUserVIPStatus(user);
            UProperty.setUser_loginState(AuthUI.LoginMode.valueOf(user.getLoginMode()).name());
        }
    }

    /**
     * Applies server data to the cached user object in place and saves it locally only; nothing is
     * sent remotely.
     */
    public static void setUserData(ServerUserData userData) {
        AppUserDao oldUser = getCurrentUser();
        if (oldUser != null) {
            oldUser.setData(userData);
            AppDBUser newUser = AppDBUser.fromAppUserDao(oldUser);
            App.INSTANCE.dbHelper.createOrUpdateDBUser(newUser);
        }
    }

    /**
     * Blocks on AWS setup and then refreshes the current user from the remote store. Visitors
     * always return true; logged-in users return true only when a user, remote or fallback, was
     * saved.
     */
    public static boolean syncUserData() throws AWSInitException {
        App.INSTANCE.doCheckAWSStateSync();
        AppUserDao oldAppUserDao = AccountSyncService.getCurrentUser();
        AppUserDao serverUser = null;
        // If the visitor has no remote record, the local user with tags from settings is created
        // remotely. A timeout or other error leaves serverUser null, so nothing is saved, but true
        // is still returned.
        if (oldAppUserDao.isVisitor()) {
            try {
                serverUser = DDBUtil.loadAppUser(oldAppUserDao.getUserID());
            } catch (NetErrorResourceNotFoundException e1) {
                serverUser = oldAppUserDao;
                serverUser.setUserTags(ListUtil.toList(AppSettings.getInstance().getUserBookTags()));
            } catch (NetErrorTimeoutException e) {
                e.printStackTrace();
            } catch (AWSInitException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (serverUser != null) {
                // Action time is in seconds here, while the logged-in branch and doMergeUserInfo
                // use milliseconds.
                serverUser.setActionTime(TimeUtil.getTimeInSeconds());
                AppDBUser user = AppDBUser.fromAppUserDao(serverUser);
                user.setLastSyncTime(TimeUtil.getTimeInSeconds());
                App.INSTANCE.dbHelper.createOrUpdateDBUser(user);
                try {
                    serverUser.setDeviceInfo(App.INSTANCE.getBaseAppParams().toGson());
                    DDBUtil.saveOrUpdateDDB(serverUser);
                } catch (NetErrorTimeoutException e) {
                    e.printStackTrace();
                } catch (AWSInitException e) {
                    e.printStackTrace();
                } catch (NetErrorResourceNotFoundException e) {
                    e.printStackTrace();
                } catch (AWSClientException e) {
                    e.printStackTrace();
                }
                synchronized (AccountSyncService.class) {
                    serverUser.syncFlag = true;
                    cachedUser = serverUser;
                }
                EventBus.getDefault().post(Message.obtain(null, 1025));
                logUserState();
            }
            return true;
        }

        // An empty saved UID resets the cache to the device user and ends the sync.
        String uid = AppSettings.getInstance().loginUID();
        if (TextUtils.isEmpty(uid)) {
            doLoginOut();
            return false;
        }
        // falls back to the cached user when loading from the server fails
        serverUser = oldAppUserDao;
        // Only a missing remote record sets needDoLogOut. A timeout or other error keeps the old
        // cached user, which is then refreshed and pushed, and true is returned.
        boolean needDoLogOut = false;
        try {
            serverUser = DDBUtil.loadAppUser(uid);
        } catch (NetErrorResourceNotFoundException e1) {
            serverUser = null;
            needDoLogOut = true;
        } catch (NetErrorTimeoutException e) {
            e.printStackTrace();
        } catch (AWSInitException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (serverUser != null) {
            String fcmToken = App.INSTANCE.getCacheFcmToken();
            if (null != fcmToken && !fcmToken.equals(serverUser.getFcmToken())) {
                serverUser.setFcmToken(fcmToken);
            }
            serverUser.setFirebaseUserToken(FirebaseAnalytics.getInstance(App.INSTANCE).getFirebaseInstanceId());
            serverUser.setActionTime(System.currentTimeMillis());
            // Keeps the app time from the locally stored row for this UID rather than the value
            // loaded from the server.
            serverUser.setAppTime(App.INSTANCE.dbHelper.getAppUser(serverUser.getUserID()).getAppTime());
            AppDBUser user = AppDBUser.fromAppUserDao(serverUser);
            user.setLastSyncTime(TimeUtil.getTimeInSeconds());
            App.INSTANCE.dbHelper.createOrUpdateDBUser(user);
            try {
                serverUser.setDeviceInfo(App.INSTANCE.getBaseAppParams().toGson());
                DDBUtil.saveOrUpdateDDB(serverUser);
            } catch (NetErrorTimeoutException e) {
                e.printStackTrace();
            } catch (AWSInitException e) {
                e.printStackTrace();
            } catch (NetErrorResourceNotFoundException e) {
                e.printStackTrace();
            } catch (AWSClientException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(Message.obtain(null, 1025));
            synchronized (AccountSyncService.class) {
                serverUser.syncFlag = true;
                cachedUser = serverUser;
            }
            logUserState();
            return true;
        }
        // A missing remote record logs the user out, and false is returned.
        if (needDoLogOut) {
            doLoginOut();
        }
        return false;
    }

    /**
     * Blocks on AWS setup, then pushes only the user's action time.
     */
    public static void updateUserActiontime(AppUserDao user) throws AWSInitException {
        App.INSTANCE.doCheckAWSStateSync();
            DDBUtil.updateUserActionTime(user);
    }

    /**
     * Moves every shelf book stored under the device user ID to the given uid and saves them,
     * returning the save result. With no books, it saves an empty list.
     */
    public static boolean uploadShelf(String uid) {
        List<FavBook> books = ShelfDataHelper.getAllShelfBooks(DDBIDHelper.defaultDeviceUserID());
        for (FavBook book : books) {
            book.setUid(uid);
        }
        return ShelfDataHelper.createOrUpdateFavBooks(books);
    }

    /**
     * Runs the blocking sync through RxUtil.IO2Main. True calls onSyncSuccess, while false or any
     * thrown error, such as AWSInitException, calls onSyncFailed. A null callback is ignored, and
     * the returned Disposable lets the caller stop delivery.
     */
    public static Disposable syncUserData(AccountSyncCallback callback) {
        return RxUtil.<Boolean>IO2Main((emitter -> {
            emitter.onNext(AccountSyncService.syncUserData());
        })).subscribe((b) -> {
            if (b) {
                if (callback != null) {
                    callback.onSyncSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onSyncFailed();
                }
            }
        }, (throwable) -> {
            if (callback != null) {
                callback.onSyncFailed();
            }
        });
    }

    /**
     * Listener for the asynchronous syncUserData result.
     */
    public interface AccountSyncCallback {
        void onSyncFailed();

        void onSyncSuccess();
    }
}
