/*
 * Auto-read settings popup for the reader: it shows the saved speed, steps it up or down, picks
 * one of three page animation styles and can stop auto-read. Each change is saved to ReadSettings
 * first. It is then pushed to the host activity, reached through the base popup's activityRef,
 * only if that activity still exists. When the popup is shown, the radio group is set from the
 * saved animation type under the isInit guard, so this programmatic check is neither saved back
 * nor reapplied.
 */
package com.wellevel.ui.view.readmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.core.rom.AndroidP;
import com.biko.reader.R;
import com.wellevel.reader.core.ReadSettings;
import com.wellevel.ui.App;
import com.wellevel.ui.BaseReadActivity;
import com.wellevel.ui.open.OpenBookReadActivity;

public class ReadAutoReadWidget extends ReadMenuBasePopupWindow implements View.OnClickListener {
    private TextView mValueView;
    private Button mBtnDecrease, mBtnIncrease, mBtnCloseTTS;

    public ReadAutoReadWidget(OpenBookReadActivity activity) {
        super(activity);
        setContentView(LayoutInflater.from(activity).inflate(R.layout.ss_read_menu_autor_read, null));

        mValueView = (TextView) findViewById(R.id.txt_font_tip);
        mBtnIncrease = (Button) findViewById(R.id.txt_speak_speed_add);
        mBtnDecrease = (Button) findViewById(R.id.txt_speak_speed_sub);
        mBtnCloseTTS = (Button) findViewById(R.id.txt_close_auto_read);
        mBtnCloseTTS.setOnClickListener(this);
        mBtnDecrease.setOnClickListener(this);
        mBtnIncrease.setOnClickListener(this);

        RadioGroup readAnimationSwitch = (RadioGroup) findViewById(R.id.reader_auto_animation_mode);
        readAnimationSwitch.setOnCheckedChangeListener(mPageChangeListener);
        setSpeed(ReadSettings.getInstance().getAutoReadSpeed());
    }

    /**
     * True only while showAtLocation checks the saved button, making the listener ignore that
     * change.
     */
    private boolean isInit = false;
    private RadioGroup.OnCheckedChangeListener mPageChangeListener = (group, checkId) -> onAutoReadAnimationChecked(group, checkId);

    private void onAutoReadAnimationChecked(RadioGroup group, int checkedId) {
        if (isInit) return;
        int style;
        // Maps buttons 1, 2 and 3 to styles 0, 1 and 2; an unknown id falls back to 0.
        switch (checkedId) {
            case R.id.reader_animation_2:
                style = 1;
                break;
            case R.id.reader_animation_3:
                style = 2;
                break;
            case R.id.reader_animation_1:
            default:
                style = 0;
                break;
        }
        ReadSettings.getInstance().saveAutoReadAnimationType(style);
        BaseReadActivity mActivity = activityRef != null ? activityRef.get() : null;
        if (mActivity != null && !AndroidP.isActivityDestroyed(mActivity))
            mActivity.applyAutoReadAnimationStyle(style);
    }

    private void setSpeed(int speed) {
        // Shows the stored speed divided by 5 with integer division, so the range 5 to 100 appears
        // as 1 to 20; a stored 37 would show 7.
        mValueView.setText(App.INSTANCE.getApplicationContext().getResources().getString(R.string.hint_read_speed) + speed / 5);
    }


    @Override
    public void onClick(View v) {
        BaseReadActivity mActivity;
        switch (v.getId()) {
            case R.id.txt_speak_speed_sub:
                // Steps down by 5 with a floor of 5, e.g. 10 becomes 5 and 5 stays 5.
                int min = ReadSettings.getInstance().getAutoReadSpeed() - 5;
                if (min < 5)
                    min = 5;
                setSpeed(min);
                ReadSettings.getInstance().saveAutoReadSpeed(min);
                mActivity = activityRef != null ? activityRef.get() : null;
                if (mActivity != null && !AndroidP.isActivityDestroyed(mActivity))
                    mActivity.setAutoReadSpeed(min);
                break;
            case R.id.txt_speak_speed_add:
                int speed = ReadSettings.getInstance().getAutoReadSpeed() + 5;
                // Steps up by 5 with a cap of 100, e.g. 95 becomes 100 and 100 stays 100.
                if (speed > 100)
                    speed = 100;
                setSpeed(speed);
                ReadSettings.getInstance().saveAutoReadSpeed(speed);
                mActivity = activityRef != null ? activityRef.get() : null;
                if (mActivity != null && !AndroidP.isActivityDestroyed(mActivity))
                    mActivity.setAutoReadSpeed(speed);
                break;
            case R.id.txt_close_auto_read:
                mActivity = activityRef != null ? activityRef.get() : null;
                // The popup is dismissed and auto-read stopped only while the activity is alive;
                // otherwise the click has no effect.
                if (mActivity != null && !AndroidP.isActivityDestroyed(mActivity)) {
                    dismiss();
                    mActivity.stopAutoRead();
                }
                break;
        }
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        RadioButton mBg1Button = (RadioButton) findViewById(R.id.reader_animation_1);
        RadioButton mBg2Button = (RadioButton) findViewById(R.id.reader_animation_2);
        RadioButton mBg3Button = (RadioButton) findViewById(R.id.reader_animation_3);

        isInit = true;
        int style = ReadSettings.getInstance().getAutoReadAnimationType();
        // Types 0 and 1 pick the first and second buttons; any other value checks the third.
        if (style == 0) {
            mBg1Button.setChecked(true);
        } else if (style == 1) {
            mBg2Button.setChecked(true);
        } else {
            mBg3Button.setChecked(true);
        }
        isInit = false;
        // The superclass show runs after isInit is cleared, so later user changes are saved and
        // applied.
        super.showAtLocation(parent, gravity, x, y);
    }
}
