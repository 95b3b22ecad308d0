/*
 * Runs the about screen: it shows the app version and a formatted slogan, and it turns the logo
 * into a hidden switch for developer tools. Five quick taps on the logo reveal two hidden shelf
 * buttons and switch on debug mode through AppSettings. Each button uploads or downloads the
 * current user's bookshelf for AccountSyncService.getCurrentUserID() off the main thread through
 * RxUtil.IO2Main. A loading dialog is tied to the subscription, and a toast reports the Boolean
 * result.
 */
package com.wellevel.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.app.core.BaseFragmentActivity;
import com.app.core.content.ShelfDataHelper;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.biko.reader.R;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.util.AppSettings;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.XMViewUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class AboutActivity extends BaseFragmentActivity {

    @BindView(R.id.txt_version)
    public TextView txtVersion;
    @BindView(R.id.txt_tip1)
    public TextView txtTip1;
    @BindView(R.id.txt_tip)
    public TextView txtTip;
    private int clickCount;
    private long lastClickTime;

    /**
     * NEW_TASK lets the intent start from a non-Activity context, and CLEAR_TOP reuses an instance
     * already in the task by closing the activities above it.
     */
    public static Intent Instance(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void initData() {
        setTitleBarEnable(true);
    }

    @Override
    public void initView() {
        setTitleBarEnable(true);
        // The title bar keeps only its left image, which closes the screen.
        mTitleBar.hideRightView();
        mTitleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both shelf buttons start hidden, and only onLogoClick makes them visible, so their
        // listeners below can fire only after developer mode is unlocked.
        findViewById(R.id.btn_bkshelf).setVisibility(View.GONE);
        findViewById(R.id.btn_storeshelf).setVisibility(View.GONE);

        findViewById(R.id.btn_bkshelf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed upload is caught and sent as onNext(false) rather than onError, so the
                // observer shows the failure toast instead of an error path.
                RxUtil.IO2Main(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                        try {
                            ShelfDataHelper.upLoadShelfV2(AccountSyncService.getCurrentUserID());
                            emitter.onNext(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onNext(false);
                        }
                    }
                }).subscribe(new EmptyObserver<Boolean>() {

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The disposable goes to showLoading along with the message, which links
                        // the dialog to this subscription.
                        showLoading("正在云备份书架...", disposable);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The dialog is closed before the toast for both results, so a failed
                        // backup does not leave the loading view on screen.
                        dismissLoading();
                        if (aBoolean)
                            ToastUtil.showToast("备份成功");
                        else
                            ToastUtil.showToast("备份失败...\n请检查自己手机网络是否正常");
                    }
                });
            }
        });

        findViewById(R.id.btn_storeshelf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the upload button, but downloads the shelf and uses its own loading
                // and result texts.
                RxUtil.IO2Main(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                        try {
                            ShelfDataHelper.downLoadShelfV2(AccountSyncService.getCurrentUserID());
                            emitter.onNext(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onNext(false);
                        }
                    }
                }).subscribe(new EmptyObserver<Boolean>() {

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        showLoading("正在下载云备份书架", disposable);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        dismissLoading();
                        if (aBoolean)
                            ToastUtil.showToast("云备份下载成功");
                        else
                            ToastUtil.showToast("下载备份失败...\n请检查自己手机网络是否正常");
                    }
                });
            }
        });

        mTitleBar.setMiddleText(R.string.ft_title_left_item_about);
        try {
            // The versionName is wrapped as "V" + name + "-google", so "1.2.3" shows as
            // "V1.2.3-google"; any exception leaves txtVersion as the layout set it.
            String strVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            strVer = "V" + strVer + "-google";

            XMViewUtil.setText(txtVersion, strVer);
        } catch (Exception e) {
        }

        // The slogan resource is a format string that takes the app name from another module's
        // resources as its argument.
        txtTip.setText(String.format(App.INSTANCE.getString(R.string.ss_app_slogon), App.INSTANCE.getString(com.wang.avi.R.string.app_name)));

        findViewById(R.id.iv_logo).setOnClickListener(v -> onLogoClick(v));
    }

    // Five quick taps on the logo turn on developer mode
    private void onLogoClick(View v) {
        // Taps count as a run only while each comes within 800 ms of the one before; a longer gap
        // resets clickCount to 0.
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime <= 800) {
            clickCount++;
        } else {
            clickCount = 0;
        }
        lastClickTime = curTime;
        // The first tap of a run leaves clickCount at 0, and taps 2 to 5 raise it to 4, so five
        // quick taps reach this branch.
        if (clickCount >= 4) {
            // A fixed text is shown in txtTip1, and the two shelf buttons become visible.
            txtTip1.setVisibility(View.VISIBLE);
            txtTip1.setText("branch:master commit:fdcf50d89e15611d3e69a661f5a490d5a035e2f9 - Sun Mar 15 21:18:57 2020 +0800###");
            findViewById(R.id.btn_bkshelf).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_storeshelf).setVisibility(View.VISIBLE);
            AppSettings.getInstance().openDebugMode();

            ToastUtil.showToast("已开启开发者模式");

            // The counter is reset so that the next five-tap run triggers again and further rapid
            // taps do not re-fire on every tap.
            clickCount = 0;
        }
    }


    @Override
    public int getViewResId() {
        return R.layout.ss_about_act;
    }


}
