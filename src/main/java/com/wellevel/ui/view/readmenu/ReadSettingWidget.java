/*
 * Builds the reader's settings popup. The constructor inflates the layout and loads each switch
 * and the brightness bar from the shared ReadSettings singleton. Each listener writes its change
 * back to ReadSettings and, if the reading activity is still alive, applies it to that activity at
 * once. The page-flip radio buttons are wired and preselected only in showAtLocation, which also
 * sizes the popup for the current orientation; the isInit flag keeps that preselection from being
 * saved back. The brightness bar and the system-brightness switch update each other, and a
 * negative stored brightness means the system brightness is used.
 */
package com.wellevel.ui.view.readmenu;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.app.core.rom.AndroidP;
import com.biko.reader.R;
import com.wellevel.reader.core.ReadSettings;
import com.wellevel.reader.core.Tools;
import com.wellevel.reader.core.model.setting.FlipType;
import com.wellevel.ui.BaseReadActivity;
import com.wellevel.ui.open.OpenBookReadActivity;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.SwitchButton;

public class ReadSettingWidget extends ReadMenuBasePopupWindow {

    private SwitchButton swKeepScreenOn;
    private SwitchButton swUserSystemBrightness;
    private SeekBar mLightSeekBar;
    private SwitchButton swOpenHoritiontalRead;
    private SwitchButton swOpenVolumeKey;
    private SwitchButton swShowStatusBar;
    private SwitchButton swPreload;

    public ReadSettingWidget(OpenBookReadActivity activity) {
        super(activity);
        setContentView(LayoutInflater.from(activity).inflate(
                R.layout.ss_reader_setting_dialog, null));

        swPreload = (SwitchButton) findViewById(R.id.sw_preload);
        // The stored value is loaded before the listener is attached, so loading it cannot trigger
        // a save; the keep-screen-on, volume-key and status-bar switches follow the same order.
        swPreload.setChecked(ReadSettings.getInstance().autoReadPreload());
        swPreload.setOnCheckedChangeListener((button, isChecked) -> onPreloadChanged(button, isChecked));

        // screen always on
        swKeepScreenOn = (SwitchButton) findViewById(R.id.sw_keep_screen_on);
        swKeepScreenOn.setChecked(ReadSettings.getInstance().isKeepScreenOn());
        swKeepScreenOn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button,
                                         boolean isChecked) {
                // The setting is saved first and always; applying it live is skipped when
                // activityRef is null, returns null, or the activity is destroyed, so the change
                // then only takes effect the next time the setting is read.
                ReadSettings.getInstance().setKeepScreenOn(isChecked);
                BaseReadActivity activity = activityRef != null ? activityRef
                        .get() : null;
                if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                    activity.applyKeepScreenOn(isChecked);
                }
            }
        });
        // read brightness
        swUserSystemBrightness = (SwitchButton) findViewById(R.id.sw_read_use_system_default);
        mLightSeekBar = (SeekBar) findViewById(R.id.sb_reader_light_seekbar);
        // The bar's 0..100 range is the same scale as the brightness stored in ReadSettings and
        // passed to Tools.setBrightness.
        mLightSeekBar.setMax(100);
        int brightness = ReadSettings.getInstance().readerBrightness();
        // A negative stored brightness means the system brightness is in use, so the bar shows a
        // middle value instead; for example, a stored -1 puts the thumb at 45.
        mLightSeekBar.setProgress(brightness < 0 ? 45 : brightness);
        mLightSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Dragging the bar ends system-brightness mode: toggle() unchecks the
                        // switch, whose listener saves and applies the bar's value, and the lines
                        // below then save and apply the same value again.
                        if (swUserSystemBrightness.isChecked()) {
                            swUserSystemBrightness.toggle();
                        }
                        int brightness = mLightSeekBar.getProgress();
                        ReadSettings.getInstance().setReaderBrightness(brightness);
                        mLightSeekBar.setProgress(brightness);
                        BaseReadActivity activity = activityRef != null ? activityRef
                                .get() : null;
                        if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                            Tools.setBrightness(activity, mLightSeekBar.getProgress());
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Programmatic setProgress calls, such as those at construction and in the
                        // switch listener, arrive with fromUser false and are ignored here, so
                        // they cannot start another save; a drag saves and applies brightness live
                        // on each step.
                        if (fromUser) {
                            int brightness = mLightSeekBar.getProgress();
                            ReadSettings.getInstance().setReaderBrightness(brightness);
                            mLightSeekBar.setProgress(brightness);
                            BaseReadActivity activity = activityRef != null ? activityRef
                                    .get() : null;
                            if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                                Tools.setBrightness(activity, mLightSeekBar.getProgress());
                            }
                        }
                    }
                });

        swUserSystemBrightness
                .setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton button,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // -1 is the marker for using the system brightness; the bar keeps its
                            // position so it can be restored when the switch is turned off.
                            ReadSettings.getInstance().setReaderBrightness(-1);
                            BaseReadActivity activity = activityRef != null ? activityRef
                                    .get() : null;
                            if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                                Tools.setBrightnessAuto(activity);
                            }
                        } else {
                            // Turning system brightness off brings back the bar's current value as
                            // the reader brightness.
                            ReadSettings.getInstance().setReaderBrightness(
                                    mLightSeekBar.getProgress());
                            mLightSeekBar.setProgress(mLightSeekBar.getProgress());
                            BaseReadActivity activity = activityRef != null ? activityRef
                                    .get() : null;
                            if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                                Tools.setBrightness(activity, mLightSeekBar.getProgress());
                            }
                        }
                    }
                });
        // Checked exactly when the stored brightness is negative, which matches the -1 written
        // when the switch is turned on.
        swUserSystemBrightness.setChecked(ReadSettings.getInstance().readerBrightness() < 0);

        // landscape reading
        swOpenHoritiontalRead = (SwitchButton) findViewById(R.id.sw_horiztiontal_read);
        swOpenHoritiontalRead.setChecked(ReadSettings.getInstance()
                .readScreentOrientation() == Configuration.ORIENTATION_LANDSCAPE);
        swOpenHoritiontalRead
                .setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton button,
                                                 boolean isChecked) {
                        // Only landscape and portrait are ever stored, and the switch is loaded as
                        // checked only for landscape.
                        int orientation = isChecked ? Configuration.ORIENTATION_LANDSCAPE
                                : Configuration.ORIENTATION_PORTRAIT;
                        ReadSettings.getInstance().setReadScreentOrientation(
                                orientation);
                        BaseReadActivity activity = activityRef != null ? activityRef
                                .get() : null;
                        if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                            Tools.setScreenOrientation(activity, orientation);
                        }
                        // The popup closes after the orientation has been saved and applied.
                        dismiss();
                    }
                });

        // volume page turning
        swOpenVolumeKey = (SwitchButton) findViewById(R.id.sw_volumn);
        swOpenVolumeKey.setChecked(ReadSettings.getInstance().readVolumeKey());
        swOpenVolumeKey
                .setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton button,
                                                 boolean isChecked) {
                        ReadSettings.getInstance().setReadVolumeKey(isChecked);
                        BaseReadActivity activity = activityRef != null ? activityRef
                                .get() : null;
                        if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                            activity.applyVolumeKey(isChecked);
                        }
                    }
                });

        swShowStatusBar = (SwitchButton) findViewById(R.id.sw_status_bar);
        swShowStatusBar
                .setChecked(ReadSettings.getInstance().isShowStatusBar());
        swShowStatusBar
                .setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton button,
                                                 boolean isChecked) {
                        ReadSettings.getInstance().setShowStatusBar(isChecked);
                        BaseReadActivity activity = activityRef != null ? activityRef
                                .get() : null;
                        if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                            activity.applyStatusbar(isChecked);
                        }
                    }
                });
    }

    /**
     * Saves the preload choice and passes it to the activity if that activity is still alive.
     */
    private void onPreloadChanged(SwitchButton button, boolean isChecked) {
        ReadSettings.getInstance().setReadPreload(isChecked);
        BaseReadActivity baseActivity = activityRef != null ? activityRef.get() : null;
        if (baseActivity != null && !AndroidP.isActivityDestroyed(baseActivity)) {
            baseActivity.applyAutoPreloadChapter(isChecked);
        }
        // The toast is shown only when preload is being switched off, never when it is switched
        // on.
        if (!isChecked){
            ToastUtil.showToast("开启预加载，阅读更流畅哟!");
        }
    }


    /**
     * Clears the context reference that showAtLocation reads its resources from.
     */
    public void destroy() {
        this.context = null;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // In landscape the popup is held to three fifths of the screen height, dividing first: a
        // height of 1080 px gives 1080 / 5 = 216, then 216 * 3 = 648 px.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setHeight(context.getResources().getDisplayMetrics().heightPixels / 5 * 3);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setHeight(LayoutParams.WRAP_CONTENT);
        }

        // The listener is attached and the current flip type checked each time the popup opens;
        // isInit makes the listener ignore these setup checks.
        isInit = true;
        RadioButton radioButtonAnimOverlap = (RadioButton) findViewById(R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_overlap);
        radioButtonAnimOverlap.setOnCheckedChangeListener(mPageChangeListener);

        RadioButton radioButtonAnimNone = (RadioButton) findViewById(R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_none);
        radioButtonAnimNone.setOnCheckedChangeListener(mPageChangeListener);

        RadioButton radioButtonAnimSlider = (RadioButton) findViewById(R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_slide);
        radioButtonAnimSlider.setOnCheckedChangeListener(mPageChangeListener);
        RadioButton radioButtonAnimCurl = (RadioButton) findViewById(R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_curl);
        radioButtonAnimCurl.setOnCheckedChangeListener(mPageChangeListener);

        RadioButton radioButtonAnimVertical = (RadioButton) findViewById(R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_vertical);
        radioButtonAnimVertical.setOnCheckedChangeListener(mPageChangeListener);

        // Any flip type other than slide, overLap, curl or vertical, null included, preselects the
        // "none" button.
        FlipType curFlipType = ReadSettings.getInstance().getReaderFlipType();
        if (curFlipType == FlipType.slide) {
            radioButtonAnimSlider.setChecked(true);
        } else if (curFlipType == FlipType.overLap) {
            radioButtonAnimOverlap.setChecked(true);
        } else if (curFlipType == FlipType.curl) {
            radioButtonAnimCurl.setChecked(true);
        } else if (curFlipType == FlipType.vertical) {
            radioButtonAnimVertical.setChecked(true);
        } else {
            radioButtonAnimNone.setChecked(true);
        }

        // Reset before showing so that the user's later taps are saved and applied.
        isInit = false;
        super.showAtLocation(parent, gravity, x, y);
    }


    // true while the radio buttons are being set up, so that no flip type is saved
    private boolean isInit = false;
    /**
     * Shared by all five page-animation radio buttons; the button's id picks which flip type is
     * saved.
     */
    private CompoundButton.OnCheckedChangeListener mPageChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isInit) {
                return;
            }

            // A change of choice also fires for the button being unchecked, which is skipped so
            // that only the newly checked button is acted on.
            if (!isChecked) {
                return;
            }

            int i = buttonView.getId();
            FlipType flipType = null;
            {
                if (i == R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_overlap) {
                    flipType = FlipType.overLap;

                } else if (i == R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_slide) {
                    flipType = FlipType.slide;

                }else if (i == R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_curl) {
                    flipType = FlipType.curl;

                }else if (i == R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_vertical) {
                    flipType = FlipType.vertical;

                }else {
                    flipType = FlipType.none;

                }
            }

            if (flipType != null) {
                ReadSettings.getInstance().setReaderFlipType(flipType);
                // The outer instance is named explicitly because this code runs inside the
                // anonymous listener.
                BaseReadActivity activity = ReadSettingWidget.this.activityRef != null ? ReadSettingWidget.this.activityRef.get() : null;
                if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                    activity.applyFlipType(flipType);
                }
            }
        }
    };
}
