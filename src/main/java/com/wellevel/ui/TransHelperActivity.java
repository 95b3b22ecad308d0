/*
 * Moves a user's earlier account and bookshelf into the account currently signed in through
 * AccountSyncService. Two radio groups decide which steps are visible, and the visible steps
 * decide which path the work button takes. If the email step is shown, the typed email is used.
 * Otherwise the path is keyed by device ID. Both paths pass through startMigration, which runs the
 * work inside an RxUtil.IO2Main emitter that sends WorkLoadState values to an observer. That
 * observer turns progress states into loading text and the final state into a toast or the success
 * dialog. Each path picks an old user, saves it with saveMigratedUser, then copies its shelf with
 * syncShelfFromServer.
 */
package com.wellevel.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.core.BaseActivity;
import com.app.core.PApp;
import com.app.core.UTDIDHelper;
import com.app.core.XMessage;
import com.app.core.exception.AWSClientException;
import com.app.core.exception.AWSInitException;
import com.app.core.exception.NetErrorResourceNotFoundException;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.qmui.QMUIStatusBarHelper;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.TimeUtil;
import com.app.core.view.TitleBar;
import com.aws.dao.AppUserDao;
import com.aws.dao.ShelfBookDaoV2;
import com.aws.dao.UserCoreData;
import com.aws.dao.databrain.JSDLPD;
import com.aws.dao.xdata.AppInfoDao;
import com.aws.ddb.DDBUtil;
import com.biko.reader.R;
import com.wellevel.db.AppDBUser;
import com.wellevel.db.FavBook;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.util.AppSettings;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.XMViewUtil;
import com.mario.MarioResourceHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TransHelperActivity extends BaseActivity {

    /**
     * One event type carries both progress and results: isProgress is true only when the
     * message-only constructor is used. With T bound to Boolean, a String argument picks that
     * progress constructor and a Boolean argument picks a result constructor. value is left null
     * on progress states, so readers must check isProgress before unboxing value.
     */
    private class WorkLoadState<T> {
        boolean isProgress;
        String message;
        T value;
        Object extra;

        public WorkLoadState(T value) {
            this.value = value;
            this.isProgress = false;
        }

        public WorkLoadState(T value, String message) {
            this.value = value;
            this.isProgress = false;
            this.message = message;
        }

        public WorkLoadState(T value, Object extra) {
            this.value = value;
            this.isProgress = false;
            this.extra = extra;
        }

        public WorkLoadState(String message) {
            this.isProgress = true;
            this.message = message;
        }

    }

    /**
     * The app code travels as the "appcode" extra, and onCreate reads it back with -1 as the
     * default.
     */
    public static Intent Instance(Context c, int appCode) {
        Intent i = new Intent(c, TransHelperActivity.class);
        i.putExtra("appcode", appCode);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    @BindView(R.id.storeTitleBar)
    TitleBar mStoreTitleBar;

    @BindView(R.id.txt_work)
    View vWork;

    @BindView(R.id.edit_input)
    TextView txtEmail;

    @BindView(R.id.rg_login)
    RadioGroup rgLoginState;

    @BindView(R.id.rg_login_mode)
    RadioGroup rgLoginMode;

    @BindView(R.id.v_step2)
    View vStep2;

    @BindView(R.id.v_step3)
    View vStep3;

    @BindView(R.id.rb_gmail)
    RadioButton rbGoogle;

    @BindView(R.id.txt_step3_tip)
    View txtStep3Tip;

    /**
     * Read once in onCreate. It is the prefix of the device user ID and also picks the theme after
     * a successful migration.
     */
    private int appCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_trans_helper_act);
        // Binding must come before any use of the annotated fields below, starting with the title
        // bar.
        ButterKnife.bind(this);
        // The other-button text is empty, so the dialog shows only the OK button, and its null
        // action just dismisses it.
        showAlertDialog("欢迎回来！！\n感恩再次相见!", "", "搬家领福利", null, null);
        mStoreTitleBar.setMiddleText("搬家小助理");
        mStoreTitleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sets the theme ID that loadingCurrentTheme switches on.
        AppSettings.getInstance().setAppThemeId("day2");
        appCode = getIntent().getIntExtra("appcode", -1);
        initData();
        fitsImmersion();
        // These listeners are the only code that changes step visibility, and onWork depends on
        // that visibility to choose its path.
        rgLoginState.setOnCheckedChangeListener((group, checkedId) -> updateLoginStateStep(group, checkedId));
        rgLoginMode.setOnCheckedChangeListener((group, checkedId) -> updateLoginModeStep(group, checkedId));
        AppSettings.getInstance().closeWMTrans();

    }

    /**
     * Only when translucency is supported, the title bar grows by the status bar height in both
     * height and top padding, so it draws under the status bar while its content stays below it.
     * Example: a 48-unit bar with a 24-unit status bar becomes 72 tall with 24 more top padding.
     */
    private void fitsImmersion() {
        if (QMUIStatusBarHelper.supportTranslucent()) {
            int height = QMUIStatusBarHelper.getStatusbarHeight(PApp.getApp());
            ViewGroup.LayoutParams lp = mStoreTitleBar.getLayoutParams();
            lp.height += height;
            mStoreTitleBar.setLayoutParams(lp);
            mStoreTitleBar.setPadding(mStoreTitleBar.getPaddingLeft(), mStoreTitleBar.getPaddingTop() + height, mStoreTitleBar.getPaddingRight(), mStoreTitleBar.getPaddingBottom());
            QMUIStatusBarHelper.translucent(this, MarioResourceHelper.getInstance(this).getColorByAttr(R.attr.custom_attr_primary_color_dark));
        }
    }

    private void initData() {

    }

    @Override
    public void loadingCurrentTheme() {
        // Every branch of the switch assigns theme, so the initial Day2 value is always replaced.
        // "day2" and "night" share the Day2 style, and any unknown ID falls back to Day3.
        if (isSupportDefaultTheme()) {
            int theme = R.style.MarioTheme_Day2;
            switch (AppSettings.getInstance().appThemeId()) {
                case "day1":
                    theme = R.style.MarioTheme_Day1;
                    break;
                case "day2":
                case "night":
                    theme = R.style.MarioTheme_Day2;
                    break;
                case "day3":
                    theme = R.style.MarioTheme_Day3;
                    break;
                case "day4":
                    theme = R.style.MarioTheme_Day4;
                    break;
                default:
                    theme = R.style.MarioTheme_Day3;
                    break;
            }
            setTheme(theme);
        }
    }

    @OnClick(R.id.txt_work)
    public void onWork() {
        // A visible step 2 means the user chose the logged-in option, so the email path applies.
        if (vStep2.getVisibility() == View.VISIBLE) {
            String userEmail = txtEmail.getText().toString().trim().replace(" ", "");
            if (TextUtils.isEmpty(userEmail)) {
                ToastUtil.showToast("请输入正确的Email！");
                return;
            }
            // The first button's action is empty, so it only closes the dialog. Migration starts
            // only from the second button.
            showAlertDialog("请确保您的邮箱输入正确！",
                    "我再检查一下",
                    "开始搬家", v -> {
                    }, v -> {
                        migrateByEmail(userEmail, v);
                    });
        } else {
            // Reached when step 2 is hidden, which leads to the device-ID path through an empty
            // email.
            showAlertDialog("请确认你在原APP没有绑定云帐户！",
                    "我已绑定云帐户",
                    "开始搬家", v -> {
                    }, v -> {
                        migrateWithoutEmail(v);
                    });
        }
    }

    private void migrateByEmail(String email, View v) {
        startMigration(email);
    }

    private void migrateWithoutEmail(View v) {
        // The empty string makes startMigration choose migrateDeviceAccount.
        startMigration("");
    }

    /**
     * Dialogs from this overload can be dismissed with back or an outside touch.
     */
    private void showAlertDialog(String tipTxt, String otherTxt, String okTxt, View.OnClickListener otherOnclick, View.OnClickListener okOnclick) {
        showAlertDialog(tipTxt, otherTxt, okTxt, otherOnclick, okOnclick, true);
    }

    /**
     * Both buttons dismiss the dialog before running their callback, and a null callback just
     * dismisses. An empty otherTxt hides the second button. The width is 90% of the screen, so
     * 1080 pixels gives 972. The dialog is not shown when the activity is already destroyed,
     * because Android refuses to show a dialog on a finished activity's window.
     */
    private void showAlertDialog(String tipTxt, String otherTxt, String okTxt, View.OnClickListener otherOnclick, View.OnClickListener okOnclick, boolean cancel) {
        final Dialog dialog = new Dialog(this, R.style.dialog_noboder);
        View view = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.wm_open_book_error_tip_dialog, null);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        XMViewUtil.setText(view.findViewById(R.id.btn_see_other), otherTxt);
        if (TextUtils.isEmpty(otherTxt)) {
            view.findViewById(R.id.btn_see_other).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.btn_see_other).setOnClickListener(view14 -> {
                dialog.dismiss();
                if (otherOnclick != null) {
                    otherOnclick.onClick(view14);
                }
            });
        }
        TextView txtOK = view.findViewById(R.id.btn_ok);
        XMViewUtil.setText(txtOK, okTxt);
        txtOK.setOnClickListener(view12 -> {
            dialog.dismiss();
            if (okOnclick != null) {
                okOnclick.onClick(view12);
            }
        });
        XMViewUtil.setText(view.findViewById(R.id.txt_tip), tipTxt);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.CUPCAKE) {
            window.setWindowAnimations(R.style.dialog_noboder);
        }
        window.setGravity(Gravity.CENTER);
        lp.width = (int) (0.9f * App.INSTANCE.getScreenWidth());
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(cancel);
        dialog.setCancelable(cancel);
        if (!AndroidP.isActivityDestroyed(this)) {
            dialog.show();
        }
    }

    /**
     * Checking rbGoogle fires rgLoginMode's listener, which sets step 3 and the work button to
     * match the Google mode. Any other choice hides steps 2 and 3, so onWork then takes the device
     * path.
     */
    private void updateLoginStateStep(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_logined) {
            vStep2.setVisibility(View.VISIBLE);
            rbGoogle.setChecked(true);
            vStep3.setVisibility(View.VISIBLE);
            txtStep3Tip.setVisibility(View.GONE);
            vWork.setVisibility(View.VISIBLE);
        } else {
            vWork.setVisibility(View.VISIBLE);
            vStep2.setVisibility(View.GONE);
            vStep3.setVisibility(View.GONE);
            txtStep3Tip.setVisibility(View.GONE);
        }
    }

    /**
     * In Facebook mode the work button is hidden and only a tip is shown, so migration cannot
     * start from that mode. Every other mode restores step 3 and the button.
     */
    private void updateLoginModeStep(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_facebook) {
            vStep3.setVisibility(View.GONE);
            txtStep3Tip.setVisibility(View.VISIBLE);
            vWork.setVisibility(View.GONE);
        } else {
            vStep3.setVisibility(View.VISIBLE);
            txtStep3Tip.setVisibility(View.GONE);
            vWork.setVisibility(View.VISIBLE);
        }
    }

    // most recently active user first
    static class AppUserComparator implements Comparator<AppUserDao> {

        static AppUserComparator INSTANCE = new AppUserComparator();

        @Override
        public int compare(AppUserDao o1, AppUserDao o2) {
            // Sorts in descending order: an actionTime of 200 sorts before 100, and equal times
            // compare as 0.
            if (o1.getActionTime() > o2.getActionTime()) {
                return -1;
            }
            if (o1.getActionTime() == o2.getActionTime()) {
                return 0;
            }
            return 1;
        }
    }

    // most recently read book first
    static class ShelfBookComparator implements Comparator<ShelfBookDaoV2> {

        static ShelfBookComparator INSTANCE = new ShelfBookComparator();

        @Override
        public int compare(ShelfBookDaoV2 o1, ShelfBookDaoV2 o2) {
            // Sorts in descending order of lastReadTime, with equal times compared as 0.
            if (o1.getLastReadTime() > o2.getLastReadTime()) {
                return -1;
            }
            if (o1.getLastReadTime() < o2.getLastReadTime()) {
                return 1;
            }
            return 0;
        }
    }

    private static void sortShelfDataV2(List<ShelfBookDaoV2> shelf) {
        // A null or empty list is left untouched. Otherwise the list is sorted in place.
        if (shelf == null || shelf.isEmpty()) {
            return;
        }
        Collections.sort(shelf, ShelfBookComparator.INSTANCE);
    }

    /**
     * Only users whose IDs start with "1_1" or "1_2" are kept. They are sorted most recent first,
     * and each one's VIP and ad flags are overlaid from its "apptrans" core record. A missing core
     * record is ignored, and other errors are logged and skipped. Exceptions from listUsersByEmail
     * leave this method.
     */
    private void syncAccountByEmail(String email, ObservableEmitter<WorkLoadState<Boolean>> emitter) throws Exception {
        List<AppUserDao> users = DDBUtil.listUsersByEmail(email);
        List<AppUserDao> rootUsers = new ArrayList<>();
        for (AppUserDao user : users) {
            if (user.getUserID().startsWith("1_1") || user.getUserID().startsWith("1_2")) {
                rootUsers.add(user);
            }
        }
        Collections.sort(rootUsers, AppUserComparator.INSTANCE);
        for (AppUserDao user : rootUsers) {
            {
                String coreUserID = user.getUserID();
                UserCoreData request = new UserCoreData();
                request.setUserID(coreUserID);
                try {
                    UserCoreData coreUser = DDBUtil.loadDDB("apptrans", request);
                    if (coreUser != null) {
                        user.setVip(coreUser.isVip());
                        user.setVipExpired(coreUser.getVipExpired());
                        user.setRemoveAd(coreUser.isRemoveAd());
                    }
                } catch (NetErrorResourceNotFoundException e) {
                    // no core data stored for this user
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The most recently active match wins. For action times 200 and 100, the user with 200 is
        // migrated and its shelf is copied.
        if (!rootUsers.isEmpty()) {
            saveMigratedUser(rootUsers.get(0));
            emitter.onNext(new WorkLoadState<>("开始同步书架内容..."));
            syncShelfFromServer(rootUsers.get(0).getUserID());
            emitter.onNext(new WorkLoadState<>(true));
        } else {
            // A false result with a message makes the email observer show a toast instead of the
            // success dialog.
            emitter.onNext(new WorkLoadState<>(false, "该Email未检测到用户信息,请认真检查邮箱!"));
        }
    }

    private void syncAccountByDevice(ObservableEmitter<WorkLoadState<Boolean>> emitter) throws Exception {
        String deviceToken = UTDIDHelper.DeviceID();
        // Joins the app code and device token with an underscore, so app code 1 and token "abc"
        // give "1_abc".
        String deviceUserId = appCode + "_" + deviceToken;
        AppUserDao deviceUser = null;
        try {
            deviceUser = DDBUtil.loadAppUser(deviceUserId);
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
        } catch (NetErrorTimeoutException e) {
            e.printStackTrace();
        } catch (AWSInitException e) {
            e.printStackTrace();
        } catch (AWSClientException e) {
            e.printStackTrace();
        }
        UserCoreData coreUser = new UserCoreData();
        coreUser.setUserID(deviceUserId);
        try {
            coreUser = DDBUtil.loadDDB("apptrans", coreUser);
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
        } catch (NetErrorTimeoutException e) {
            e.printStackTrace();
        } catch (AWSInitException e) {
            e.printStackTrace();
        } catch (AWSClientException e) {
            e.printStackTrace();
        }
        // If no stored user was found for the device ID, the current user stands in, so
        // saveMigratedUser still has an old user to copy.
        if (deviceUser == null) {
            deviceUser = AccountSyncService.getCurrentUser();
        }
        // A VIP whose expiry is negative is copied through as lifetime VIP, which saveMigratedUser
        // keeps as -1.
        if (coreUser != null && coreUser.getVipExpired() < 0 && coreUser.isVip()) {
            deviceUser.setVip(true);
            deviceUser.setVipExpired(-1);
        }
        saveMigratedUser(deviceUser);
        emitter.onNext(new WorkLoadState<>("正在同步书架内容..."));
        // The shelf is looked up under the device ID even when the current user stood in for the
        // device user.
        syncShelfFromServer(deviceUserId);
        emitter.onNext(new WorkLoadState<>(true));
    }

    /**
     * An empty ID or a failed download leaves nothing to do. Download errors are logged or
     * swallowed, and shelf stays null.
     */
    void syncShelfFromServer(String serverUserId) {
        List<ShelfBookDaoV2> shelf = null;
        if (TextUtils.isEmpty(serverUserId)) {
            return;
        }
        try {
            shelf = DDBUtil.downloadShelfV2(serverUserId);
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
        } catch (NetErrorTimeoutException e) {
            e.printStackTrace();
        } catch (AWSInitException e) {
            e.printStackTrace();
        } catch (AWSClientException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        if (shelf != null && !shelf.isEmpty()) {
            sortShelfDataV2(shelf);
            // Each downloaded book is reassigned to the current user ID. This must happen before
            // createFromServerShelfDao so the local FavBook gets the new owner.
            String userId = AccountSyncService.getCurrentUserID();
            List<FavBook> favBooks = new ArrayList<>();
            for (ShelfBookDaoV2 book : shelf) {
                book.setUserId(userId);
                // The read chapter index is reset to -1 on both the uploaded copy and the local
                // copy.
                book.setReadChapterIdx(-1);
                FavBook favBook = FavBook.createFromServerShelfDao(book);
                favBooks.add(favBook);
            }
            try {
                // Upload failures are only logged, so the local insert and the event below still
                // happen.
                DDBUtil.batchUploadShelf(shelf);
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
            App.INSTANCE.dbHelper.insertOrUpdateFavBookBatch(favBooks);
            // Posted only after the local batch write, and only when at least one book was copied.
            EventBus.getDefault().post(XMessage.obtain(261));
        }
    }

    void showMigrationSuccess() {
        // Cancel is false, so the OK button is the only way out. It sets the theme (appCode 2
        // gives "day4", anything else "day2"), finishes this screen and any live MainActivity,
        // then starts a fresh MainActivity from the application instance.
        showAlertDialog("搬家成功啦！！\n搬家福利也送达您的帐户啦！\n快去体验吧。", "", "朕已知晓，退下吧！", null,
                v -> {
                    String theme = "day2";
                    if (appCode == 1) {
                        theme = "day2";
                    } else if (appCode == 2) {
                        theme = "day4";
                    }
                    AppSettings.getInstance().setAppThemeId(theme);
                    finish();
                    Activity mainActivity = App.INSTANCE.getTopInstance(MainActivity.class);
                    if (mainActivity != null && !AndroidP.isActivityDestroyed(mainActivity)) {
                        mainActivity.finish();
                    }
                    App.INSTANCE.startActivity(MainActivity.Companion.InstanceForStore(App.INSTANCE));
                }, false);
    }

    /**
     * A non-empty email takes the email path. Progress states update the loading text, and the
     * final state dismisses loading and then shows either the success dialog or the failure
     * message.
     */
    void startMigration(String email) {
        if (!TextUtils.isEmpty(email)) {
            RxUtil.<WorkLoadState<Boolean>>IO2Main(emitter -> syncAccountByEmail(email, emitter)).subscribe(new EmptyObserver<WorkLoadState<Boolean>>() {

                @Override
                public void onNext(WorkLoadState<Boolean> workLoadState) {
                    if (workLoadState.isProgress) {
                        setLoadingMessage(workLoadState.message);
                    } else {
                        dismissLoading();
                        if (workLoadState.value) {
                            showMigrationSuccess();
                        } else {
                            ToastUtil.showToast(workLoadState.message);
                        }
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    // The disposable is handed to showLoading along with the first message.
                    showLoading("开始搬家...\r\n", d);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dismissLoading();
                    ToastUtil.showToast("网络发生错误，请重试...");
                }
            });
        } else {
            migrateDeviceAccount();
        }
    }

    /**
     * Copies the old avatar and name onto the current user and always grants VIP. A lifetime VIP
     * keeps -1 as its expiry. Any other user gets the server's first-user reward, capped at 45
     * days, with defaults used when no server info is loaded.
     */
    void saveMigratedUser(@NonNull AppUserDao oldUser) {
        AppUserDao user = AccountSyncService.getCurrentUser();
        user.setAvatar(oldUser.getAvatar());
        user.setName(oldUser.getName());
        user.setVip(true);
        if (oldUser.isVip() && oldUser.getVipExpired() < 0) {
            user.setVipExpired(-1);
        } else {
            AppInfoDao appInfo = App.INSTANCE.getAppServerInfo();
            if (appInfo == null) {
                appInfo = AppInfoDao.defaults();
            }
            int vipDays = appInfo.getFirstUserReward();
            if (vipDays > 45) {
                vipDays = 45;
            }
            // Expiry is in seconds. A reward of 60 is capped to 45, giving now + 45 × 86400 = now
            // + 3,888,000.
            user.setVipExpired(TimeUtil.getTimeInSeconds() + vipDays * 24 * 3600);
        }
        try {
            // Remote save failures are only logged, and the local database still gets the user
            // below.
            DDBUtil.saveOrUpdateDDBUser(user);
        } catch (NetErrorTimeoutException e) {
            e.printStackTrace();
        } catch (AWSInitException e) {
            e.printStackTrace();
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
        } catch (AWSClientException e) {
            e.printStackTrace();
        }

        AppDBUser dbUser = AppDBUser.fromAppUserDao(user);
        App.INSTANCE.dbHelper.createOrUpdateDBUser(dbUser);

        try {
            JSDLPD testRequest = new JSDLPD();
            testRequest.bid = "newuser_foli001";
            // closeWMTrans runs only if this save does not throw, because it sits inside the same
            // try.
            DDBUtil.saveOrUpdateDDB(testRequest);
            AppSettings.getInstance().closeWMTrans();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The device path's observer does not read value: any non-progress state counts as success.
     * syncAccountByDevice only emits true.
     */
    void migrateDeviceAccount() {
        RxUtil.<WorkLoadState<Boolean>>IO2Main(emitter -> syncAccountByDevice(emitter)).subscribe(new EmptyObserver<WorkLoadState<Boolean>>() {

            @Override
            public void onNext(WorkLoadState<Boolean> workLoadState) {
                if (workLoadState.isProgress) {
                    setLoadingMessage(workLoadState.message);
                } else {
                    dismissLoading();
                    showMigrationSuccess();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // The loading dialog holds the disposable, and progress messages replace its text.
                showLoading("获取原帐户信息...", d);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissLoading();
                ToastUtil.showToast("网络发生错误，请重试...");
            }
        });
    }
}
