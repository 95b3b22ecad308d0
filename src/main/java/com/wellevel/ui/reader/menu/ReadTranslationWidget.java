/*
 * Floating reader-menu panel that shows the current reading language mode and offers a mode
 * toggle, a bookmark toggle and a VIP entry. Every constructor inflates and wires the views in
 * initViews. The host reader activity is attached later through init and held only weakly, so the
 * toggle and bookmark actions do nothing before init has run or after onDestroy. The language
 * label is derived from AppSettings.readLanMode() at inflation and after each toggle. The bookmark
 * icon's selected state is refreshed from the activity whenever the widget becomes visible.
 */
package com.wellevel.ui.reader.menu;

import android.app.Application;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.core.rom.AndroidP;
import com.biko.reader.R;
import com.wellevel.ui.App;
import com.wellevel.ui.XPayActivity;
import com.wellevel.ui.open.OpenBookReadActivity;
import com.wellevel.util.AppSettings;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class ReadTranslationWidget extends FrameLayout implements View.OnClickListener {

    private TextView mLanModeName;
    /**
     * Weak so the widget does not keep a finished activity alive; null before init and after
     * onDestroy.
     */
    private WeakReference<OpenBookReadActivity> mWRActivity;
    private Context mContext;
    private View ivBookMark, vBookmark;

    public ReadTranslationWidget(Context context) {
        super(context);
        initViews(context);
    }

    public ReadTranslationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ReadTranslationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.ss_read_lan_mode_convert_float_widget, this);
        mLanModeName = (TextView) findViewById(R.id.ss_txt_lan_mode_name);
        // The label is one of two characters picked by the boolean mode; updateView repeats this
        // mapping, so both must change together.
        String lanModeName = AppSettings.getInstance().readLanMode() ? "简" : "繁";
        mLanModeName.setText(lanModeName);
        findViewById(R.id.v_trans).setOnClickListener(this);
        findViewById(R.id.txt_vip).setOnClickListener(this);
        vBookmark = findViewById(R.id.v_bookmark);
        vBookmark.setOnClickListener(this);
        ivBookMark = findViewById(R.id.iv_bookmark);
    }

    public void init(OpenBookReadActivity activity) {
        mWRActivity = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.txt_vip) {
            Application application = App.INSTANCE;
            application.startActivity(
                    XPayActivity.InstanceForSub(application));
        }else if (vId == R.id.v_trans){
            // The setting is flipped only when the activity is alive, because doChangeLanMode must
            // run right after it to re-render in the new mode.
            OpenBookReadActivity activity = mWRActivity != null ?  mWRActivity.get() : null;
            if (activity != null && !AndroidP.isActivityDestroyed(activity)){
                AppSettings.getInstance().setReadLanMode(!AppSettings.getInstance().readLanMode());
                activity.doChangeLanMode();
            }
            // The event and the label refresh run even when no activity is attached, in which case
            // the label just re-reads the unchanged setting.
            EventBus.getDefault().post(Message.obtain(null, 270));
            updateView();
        }else if (vId == R.id.v_bookmark){
            OpenBookReadActivity activity = mWRActivity != null ?  mWRActivity.get() : null;
            if (activity != null && !AndroidP.isActivityDestroyed(activity)){
                boolean bookmark = activity.triggleBookmark();
                // The icon takes the value returned by triggleBookmark, so it follows the
                // activity's bookmark state instead of being toggled locally.
                ivBookMark.setSelected(bookmark);
                activity.closePopDialog();
            }
        }
    }

    public void onDestroy(){
        mWRActivity = null;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only on becoming visible, since the bookmark may have changed while the panel was
        // hidden.
        if (visibility == View.VISIBLE){
            OpenBookReadActivity activity = mWRActivity != null ?  mWRActivity.get() : null;
            if (activity != null && !AndroidP.isActivityDestroyed(activity)){
                ivBookMark.setSelected(activity.isHasBookmark());
            }
        }
    }

    public void updateView(){
        String lanModeName = AppSettings.getInstance().readLanMode() ? "简" : "繁";
        mLanModeName.setText(lanModeName);
    }
}
