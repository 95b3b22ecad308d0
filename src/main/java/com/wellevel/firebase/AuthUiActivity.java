/*
 * Drives sign-in through FirebaseUI, then matches the signed-in Firebase user to a server account
 * before closing. onCreate first checks for both a non-anonymous Firebase user and a non-visitor
 * local account. If both exist it resumes silently with the stored login mode; otherwise it logs
 * out locally and launches the FirebaseUI sign-in screen for a result. Both paths lead to
 * startSignedInActivity, which fetches the server account and downloads its shelf. When the server
 * reports the account missing, it instead moves local reading records to the new uid, registers
 * the user and uploads the shelf. Progress reaches the loading layout as LoginState values, and
 * success and failure both end with finish().
 */
package com.wellevel.firebase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.core.BaseActivity;
import com.app.core.XMessage;
import com.app.core.exception.NetErrorResourceNotFoundException;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.aws.dao.AppUserDao;
import com.aws.ddb.DDBIDHelper;
import com.biko.reader.R;
import com.wellevel.databrain.fire.UEvt;
import com.wellevel.db.NovelReadRecord;
import com.wellevel.reader.widget.LoadingLayout;
import com.wellevel.ui.App;
import com.wellevel.util.AppSettings;
import com.wellevel.util.ToastUtil;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AuthUiActivity extends BaseActivity {

    /**
     * Request code that ties the FirebaseUI sign-in launch to its result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 100;
    @BindView(R.id.root)
    View mRootView;
    @BindView(R.id.v_loading)
    LoadingLayout loadingLayout;

    /**
     * Builds the FirebaseUI sign-in intent with the providers AuthUI selects, and with Smart Lock
     * credential saving turned off.
     */
    @NonNull
    public Intent buildSignInIntent(@Nullable String email) {
        return AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(AuthUI.getSelectedProviders())
                        // 是否支持smartLock保存登录
                .setIsSmartLockEnabled(false, false)
                .build();
    }

    @Override
    public void loadingCurrentTheme() {
    }

    /**
     * NEW_TASK lets callers start this screen from a non-activity context; CLEAR_TOP removes
     * activities above an existing instance of it.
     */
    @NonNull
    public static Intent createIntent(@NonNull Context context) {
        Intent intent = new Intent(context, AuthUiActivity.class);
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the sign-in request is handled here; other request codes get just the base class
        // handling.
        if (requestCode == RC_SIGN_IN) {
            handleSignInResponse(resultCode, data);
        }
    }

    /**
     * super is not called, so back cannot dismiss this screen while login runs; it closes through
     * the flow's finish() calls.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dump_layout);
        ButterKnife.bind(this);
        // The check starts after views are bound, because its observer writes to loadingLayout.
        checkLoginState();
    }

    //检查当前登录状态
    private void checkLoginState() {
        RxUtil.IO2Main((ObservableOnSubscribe<AuthUI.LoginMode>) emitter -> {
            //检查登录状态
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            AppUserDao userDao = AccountSyncService.getCurrentUser();
            // A missing or anonymous Firebase user, or a missing or visitor local account, counts
            // as signed out: local login state is cleared and mode_device signals that interactive
            // sign-in is needed.
            if (firebaseUser == null || firebaseUser.isAnonymous() || userDao == null || userDao.isVisitor()) {
                AccountSyncService.doLoginOut();
                emitter.onNext(AuthUI.LoginMode.mode_device);
            } else {
                // valueOf throws if the stored mode string matches no LoginMode constant; the
                // parsed mode is also kept in lastLoginMode.
                lastLoginMode = AuthUI.LoginMode.valueOf(userDao.getLoginMode());
                emitter.onNext(lastLoginMode);
            }
        }).subscribe(new EmptyObserver<AuthUI.LoginMode>() {
            @Override
            public void onSubscribe(Disposable d) {
                loadingLayout.setMessage("检查登录状态中..");
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(AuthUI.LoginMode mode) {
                loadingLayout.setVisibility(View.GONE);
                // mode_device doubles as the not-signed-in marker, so only real provider modes
                // take the silent path.
                if (mode != AuthUI.LoginMode.mode_device) {
                    UEvt.logEvent("evt_user_login_slient");
                    startSignedInActivity(mode);
                } else {
                    UEvt.logEvent("evt_user_login_start");
                    startActivityForResult(buildSignInIntent(null), RC_SIGN_IN);
                }
            }
        });
    }

    /**
     * Event passed from the login work to the UI: loading=true carries a status message, while
     * loading=false carries the outcome in result, which the UI reads instead of message.
     */
    private static class LoginState<T> {
        boolean loading = true;
        String message;
        T result;

        public LoginState(String message) {
            this.loading = true;
            this.message = message;
        }

        public LoginState(T result, String message) {
            loading = false;
            this.result = result;
        }
    }

    /**
     * Mode restored from the local account during the silent check in checkLoginState.
     */
    AuthUI.LoginMode lastLoginMode;

    private void startSignedInActivity(AuthUI.LoginMode mode) {
        final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // Without a non-anonymous Firebase user there is no uid to sync, so the flow stops before
        // any server work.
        if (firebaseUser == null || firebaseUser.isAnonymous()) {
            ToastUtil.showToast("登录失败");
            finish();
            return;
        }
        // The uid comes from the Firebase user plus the provider mode, and it keys both the server
        // lookup and the local read records.
        String uid = AccountSyncService.getFirebaseUserUID(firebaseUser, mode);
        RxUtil.IO2Main((ObservableOnSubscribe<LoginState<Boolean>>) emitter -> {
            boolean isSuccess = true;
            emitter.onNext(new LoginState<>("获取云帐户信息.."));
            boolean isLoginConflict = false;
            AppUserDao serUserDao = null;
            try {
                serUserDao = AccountSyncService.getServerUser(uid);
            } catch (NetErrorResourceNotFoundException e) {
                e.printStackTrace();
                isLoginConflict = true;
            } catch (Exception e) {
                // Any other failure leaves serUserDao null, which ends in the timeout error below.
                e.printStackTrace();
            }
            if (isLoginConflict) {
                List<NovelReadRecord> localList = new ArrayList<>();
                List<NovelReadRecord> tmp;
                String defaultUid = DDBIDHelper.defaultDeviceUserID();
                // Pages through records stored under the default device uid, 20 at a time, using
                // the count already collected as the offset. For example, 45 records load as 20,
                // 20, 5, and the loop stops on the short page; 40 records take one extra empty
                // query.
                do {
                    tmp = App.INSTANCE.dbHelper.readRecordDao().getReadRecordsByFrom(defaultUid, localList.size(), 20);
                    localList.addAll(tmp);
                } while (tmp.size() >= 20);
                // Setting each record to the signed-in uid before saving moves device-local
                // reading history into the new account.
                for (NovelReadRecord novelRead : localList) {
                    novelRead.setUid(uid);
                }
                App.INSTANCE.dbHelper.createOrUpdateReadRecords(localList);
                emitter.onNext(new LoginState<>("绑定云帐户中.."));
                //注册一个新用户
                AccountSyncService.doRegisterUser(firebaseUser, mode);
                emitter.onNext(new LoginState<>("同步本地书架到云帐户.."));
                //将当前的书架上传
                AccountSyncService.uploadShelf(uid);
                AppSettings.getInstance().saveLoginUID(uid);
                EventBus.getDefault().post(XMessage.obtain(257));
                // result false marks the registration path, for which the UI shows the
                // binding-success toast.
                emitter.onNext(new LoginState<Boolean>(false, "绑定成功.."));
            } else if (serUserDao != null) {
                emitter.onNext(new LoginState<>("同步云书架到本地.."));
                //同步远端信息到本地并下载书架
                AccountSyncService.doLoginSuccess(firebaseUser, serUserDao, mode);
                AccountSyncService.downloadShelf(uid);
                AppSettings.getInstance().saveLoginUID(uid);
                // isSuccess is always true here, so result true marks the existing-account path.
                emitter.onNext(new LoginState<Boolean>(isSuccess, "登录完成.."));
            } else {
                // With neither a server account nor a not-found answer, the flow reports a timeout
                // so the observer shows a failure.
                emitter.onError(new NetErrorTimeoutException());
            }
        }).subscribe(new EmptyObserver<LoginState<Boolean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                loadingLayout.show();
                loadingLayout.setMessage("操作中，请耐心等待...");
                storeDisposable(d);
            }

            @Override
            public void onNext(LoginState<Boolean> value) {
                // Events can arrive after the activity is destroyed; view updates are skipped
                // then.
                if (AndroidP.isActivityDestroyed(AuthUiActivity.this)) {
                    return;
                }
                loadingLayout.hide();
                // Loading events only swap the message; only the final event decides which toast
                // and analytics event fire before finish().
                if (value.loading) {
                    loadingLayout.show();
                    loadingLayout.setMessage(value.message);
                } else {
                    if (value.result) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("mode", "log_" + mode.name());
                        UEvt.logEvent("evt_user_login_success", params);
                        ToastUtil.showToast("登录成功");
                        finish();
                    } else {
                        ToastUtil.showToast("用户资料绑定成功!");
                        finish();
                        UEvt.logEvent("evt_user_register_success");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                UEvt.logEvent("evt_user_login_failed");
                // The failure is logged even when the activity is already gone; only the UI steps
                // are skipped.
                if (AndroidP.isActivityDestroyed(AuthUiActivity.this)) {
                    return;
                }
                loadingLayout.hide();
                ToastUtil.showToast("登录失败");
                finish();
            }
        });
    }

    // 用户交互后回调
    private void handleSignInResponse(int resultCode, @Nullable Intent data) {
        // response is null when the result intent carries none, as on cancel, which is handled
        // below.
        IdpResponse response = IdpResponse.fromResultIntent(data);

        if (resultCode == RESULT_OK) {
            // On success the provider type picks the LoginMode used to derive the uid and to sync.
            AuthUI.LoginMode mode = AuthUI.getLoginMode(response.getProviderType());
            Map<String, Object> params = new HashMap<>();
            params.put("method", mode.name());
            UEvt.logEvent("login", params);
            startSignedInActivity(mode);
        } else {
            if (response == null) {
                UEvt.logEvent("evt_user_login_cancel");
                finish();
                return;
            }
            AuthUI.LoginMode mode = AuthUI.getLoginMode(response.getProviderType());
            // Each error code checked below gets its own toast and analytics event, and each
            // branch closes the screen.
            if (response.getError().getErrorCode() == 1) {
                ToastUtil.showToast(R.string.comm_net_error);
                Map<String, Object> params = new HashMap<>();
                params.put("method", mode.name());
                UEvt.logEvent("evt_user_login_neterror", params);
                finish();
                return;
            }
            // This branch also clears Firebase state: an anonymous user is deleted, any other user
            // is signed out, and the local account is logged out.
            if (response.getError().getErrorCode() == 5) {
                ToastUtil.showToast("请退出App后，重新登录");
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                if (firebaseUser != null) {
                    if (firebaseUser.isAnonymous()) {
                        firebaseUser.delete();
                    } else {
                        FirebaseAuth.getInstance().signOut();
                    }
                }
                Map<String, Object> params = new HashMap<>();
                params.put("method", mode.name());
                UEvt.logEvent("evt_user_login_conflict", params);
                AccountSyncService.doLoginOut();
                finish();
                return;
            }
            if (response.getError().getErrorCode() == 12) {
                ToastUtil.showToast("帐户被禁用,请邮件我们为您处理!");
                Map<String, Object> params = new HashMap<>();
                params.put("method", mode.name());
                UEvt.logEvent("evt_user_login_disabled", params);
                finish();
                return;
            }
            // For any other error code, the analytics params include the code itself.
            ToastUtil.showToast(R.string.fui_error_unknown);
            Map<String, Object> params = new HashMap<>();
            params.put("method", mode.name());
            params.put("code", response.getError().getErrorCode());
            UEvt.logEvent("evt_user_login_failed", params);
            finish();
        }
    }
}
