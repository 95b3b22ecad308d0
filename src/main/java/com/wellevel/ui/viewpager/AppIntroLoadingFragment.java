/*
 * Builds the user's personalised data in the background while showing a progress percentage, then
 * opens the main screen. prepareData pushes WorkLoadState values into the emitter: text states
 * update loadingText in onNext, and the final data state makes onNext call gotoMain. An error also
 * calls gotoMain. editFlag is read from the arguments in initView, and it decides three things:
 * whether primer books are fetched for each tag, whether an error shows a toast, and whether the
 * first-recommend dialog flag is set. initData therefore needs initView to have run first.
 */
package com.wellevel.ui.viewpager;

import android.content.Intent;
import android.widget.TextView;

import com.app.core.XMessage;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.ListUtil;
import com.aws.dao.AppUserDao;
import com.biko.reader.R;
import com.wellevel.databrain.DataHelper;
import com.wellevel.db.AppDBUser;
import com.wellevel.db.PrimerBook;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.ui.App;
import com.wellevel.ui.MainActivity;
import com.wellevel.ui.UserPerferencesActivity;
import com.wellevel.util.AppSettings;
import com.wellevel.util.CacheHelper;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.XMViewUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class AppIntroLoadingFragment extends CardFragment {

    TextView loadingText;
    boolean editFlag = false;

    public AppIntroLoadingFragment() {
        super();
    }

    @Override
    public void initData() {
        RxUtil.<WorkLoadState<Boolean>>IO2Main(emitter -> prepareData(emitter))
                .subscribe(new Observer<WorkLoadState<Boolean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passes the subscription to the base fragment's disposable tracking
                        // instead of keeping it here.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(WorkLoadState<Boolean> booleanWorkLoadState) {
                        // A text state only updates the label; the single data state emitted last
                        // is the signal to leave this page.
                        if (booleanWorkLoadState.isMessage) {
                            XMViewUtil.setText(loadingText, booleanWorkLoadState.message);
                        } else {
                            gotoMain();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Only edit mode shows the network toast; both modes still continue to the
                        // main screen.
                        if (editFlag) {
                            ToastUtil.showToast("网络错误，请稍候再试！");
                        }
                        gotoMain();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Progress runs 5%, then a random 8–15%. Without editFlag it jumps by 85, so 12 becomes 97. In
     * edit mode the remaining span is split across the tags: rd=10 with 3 tags gives
     * plus=(100-10-8)/3=27, so it shows 10, 37, 64, then 91+5=96. An empty tag list divides by
     * zero, and the resulting exception reaches onError.
     */
    private void prepareData(ObservableEmitter emitter) throws Exception {
        try {
            // Base init failures are only logged, so tag saving and fetching still run.
            App.INSTANCE.doInitBase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int rd = 5;
        emitter.onNext(new WorkLoadState("订制专属内容中... " + rd + "%"));

        List<Integer> userTags = AppSettings.getInstance().getUserBookTags();
        AppUserDao aUser = AccountSyncService.getCurrentUser();

        // Copies the saved tag ids onto the current account user and writes that user into the
        // local database before any books are fetched.
        aUser.setUserTags(ListUtil.toList(userTags));
        AppDBUser dbUser = AppDBUser.fromAppUserDao(aUser);
        App.INSTANCE.dbHelper.createOrUpdateDBUser(dbUser);

        final int total = 100;
        Random rdm = new Random(System.currentTimeMillis());

        // nextInt(8) returns 0–7, so rndSec is 8–15; the assignment replaces the earlier 5 rather
        // than adding to it.
        int rndSec = rdm.nextInt(8) + 8;
        emitter.onNext(new WorkLoadState<Boolean>("订制专属内容中... " + (rd = rndSec) + "%"));
        if (!editFlag) {
            emitter.onNext(new WorkLoadState<Boolean>("订制专属内容中... " + (rd += 85) + "%"));
        } else {
            final List<PrimerBook> pb = new ArrayList<>();
            // Works on a copy of the saved tag list.
            List<Integer> tags = new ArrayList(AppSettings.getInstance().getUserBookTags());
            // spread the remaining progress evenly over the tags
            final int plus = (total - rd - 8) / tags.size();

            // Each tag's books are appended to pb before any database write; the percentage shown
            // is the value before this tag's share is added.
            for (Integer t : tags) {
                pb.addAll(DataHelper.fetchUserFetchPrimerBookByTag(t, 12));
                emitter.onNext(new WorkLoadState<Boolean>("订制专属内容中... " + rd + "%"));
                rd += plus;
            }

            // One batch write for all fetched books; a failure is logged and progress continues to
            // the final state.
            try {
                App.INSTANCE.dbHelper.primerBookDao().createOrUpdatePrimerBookDatas(pb);
            } catch (Exception e) {
                e.printStackTrace();
            }
            emitter.onNext(new WorkLoadState<Boolean>("订制专属内容中... " + (rd += 5) + "%"));

        }
        // Drops the cached entry for the current home data id before the main screen opens.
        CacheHelper.clearCache(App.INSTANCE, AppSettings.getInstance().homeDataId());

        // Posted on the default EventBus before the final state, so subscribers receive it before
        // navigation begins.
        EventBus.getDefault().post(XMessage.obtain(2312));

        // Only isMessage=false matters to onNext; the Boolean payload itself is never read.
        emitter.onNext(new WorkLoadState<Boolean>(true));
    }

    /**
     * Starts the main screen first, then finishes the host activity if it still exists and is not
     * destroyed; the first-recommend dialog flag is set only on the first-run path.
     */
    private void gotoMain() {
        Intent it = MainActivity.Companion.InstanceForStore(getContext());
        startActivity(it);

        UserPerferencesActivity a = (UserPerferencesActivity) getActivity();
        if (!editFlag) {
            AppSettings.getInstance().setShowFirstRecommendBookDialog(true);
        }
        if (a != null) {
            if (!AndroidP.isActivityDestroyed(a)) {
                a.finish();
            }
        }
    }


    @Override
    public void initView() {
        // The arguments bundle is expected to be set by CardFragmentPagerAdapter, which always
        // puts editFlag.
        editFlag = getArguments().getBoolean("editFlag", false);
        loadingText = getCardView().findViewById(R.id.txt_loading);
        XMViewUtil.setText(loadingText, "订制专属内容中...");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_intro_page_data_loading;
    }

    /**
     * Holds either a progress message (isMessage true) or a data value (isMessage false), chosen
     * by which constructor is used.
     */
    public static class WorkLoadState<T> {
        public WorkLoadState(String message) {
            this.isMessage = true;
            this.message = message;
        }

        public WorkLoadState(T d) {
            this.data = d;
            this.isMessage = false;
        }

        T data;
        boolean isMessage;
        String message;
    }
}
