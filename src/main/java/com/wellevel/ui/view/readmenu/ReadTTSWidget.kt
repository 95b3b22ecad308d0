/*
 * Shows a reading-settings popup with switches for chapter preload, keep-screen-on, system
 * brightness, horizontal reading, volume-key paging and the status bar, plus a brightness slider
 * and page-flip radio buttons. Each control starts from the ReadSettings singleton. On change, a
 * control writes its new value back to ReadSettings and then pushes it to the activity in
 * activityRef if that activity is not destroyed. The init block wires the switches and slider
 * once. showAtLocation sets the height for the current orientation and re-checks the saved flip
 * type on every show, using isInit so that this check is not saved as a user choice.
 */
package com.wellevel.ui.view.readmenu

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.SeekBar
import com.app.core.rom.AndroidP
import com.biko.reader.R
import com.wellevel.reader.core.ReadSettings
import com.wellevel.reader.core.Tools
import com.wellevel.reader.core.model.setting.FlipType
import com.wellevel.ui.open.OpenBookReadActivity
import com.wellevel.util.ToastUtil
import com.wellevel.widget.SwitchButton

class ReadTTSWidget(b: OpenBookReadActivity?) : ReadMenuBasePopupWindow(b) {
    /**
     * Is true only while showAtLocation selects the stored flip-type button, so that
     * mPageChangeListener ignores that check.
     */
    private var isInit = false
    private val swPreload: SwitchButton
    private val swKeepScreenOn: SwitchButton
    private val swUserSystemBrightness: SwitchButton
    private val mLightSeekBar: SeekBar
    private val swOpenHoritiontalRead: SwitchButton
    private val swOpenVolumeKey: SwitchButton
    private val swShowStatusBar: SwitchButton

    init {
        val mView = LayoutInflater.from(b).inflate(R.layout.ss_reader_tts_settings, null)
        contentView = mView
        // 预加载下一章内容
        swPreload = findViewById(R.id.sw_preload) as SwitchButton
        swPreload.isChecked = ReadSettings.getInstance().autoReadPreload()
        swPreload.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                ReadSettings.getInstance().setReadPreload(isChecked)
                // The setting is applied only when the referenced activity is non-null and the
                // constructor's activity b is not destroyed; the preference is saved either way.
                with(activityRef?.get()) {
                    if (this != null && !AndroidP.isActivityDestroyed(b)) {
                        applyAutoPreloadChapter(isChecked)
                    }
                }
                // The toast is shown only when preloading is switched off.
                if (!isChecked) ToastUtil.showToast("开启预加载，阅读更流畅哟!")
            }
        })
        swKeepScreenOn = findViewById(R.id.sw_keep_screen_on) as SwitchButton
        val setting = ReadSettings.getInstance()
        swKeepScreenOn.isChecked = setting.isKeepScreenOn
        swKeepScreenOn.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                ReadSettings.getInstance().setKeepScreenOn(isChecked)
                val activity = activityRef?.get()
                if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                    activity.applyKeepScreenOn(isChecked)
                }
            }
        })
        swUserSystemBrightness = findViewById(R.id.sw_read_use_system_default) as SwitchButton
        mLightSeekBar = findViewById(R.id.sb_reader_light_seekbar) as SeekBar
        // The slider covers 0..100, the same scale that is saved through setReaderBrightness and
        // passed to Tools.setBrightness.
        mLightSeekBar.max = 100
        // A negative stored value means the user has chosen no brightness of their own, and the
        // follow-system switch below relies on this.
        var bright = ReadSettings.getInstance().readerBrightness()
        // 用户没设置过亮度时，将亮度值显示为45
        if (bright < 0) {
            // Only the slider shows 45; the stored value stays negative, so for example -1 still
            // reads as follow-system.
            bright = 45
        }
        mLightSeekBar.progress = bright
        mLightSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seeBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Saves and applies the value on every user drag step, so the screen
                    // brightness follows the thumb live.
                    ReadSettings.getInstance().setReaderBrightness(mLightSeekBar.progress)
                    mLightSeekBar.progress = mLightSeekBar.progress
                    val activity = activityRef?.get()
                    if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                        Tools.setBrightness(activity, mLightSeekBar.progress)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // 若处于跟随系统亮度，取消
                if (swUserSystemBrightness.isChecked) {
                    swUserSystemBrightness.toggle()
                }
                // Saves the final value again, covering the case where the switch was already off
                // and no toggle ran.
                ReadSettings.getInstance().setReaderBrightness(mLightSeekBar.progress)
                mLightSeekBar.progress = mLightSeekBar.progress
                val activity = activityRef?.get()
                if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                    Tools.setBrightness(activity, mLightSeekBar.progress)
                }
            }
        })
        // This listener is attached before the switch's initial state is set at the end of the
        // block.
        swUserSystemBrightness.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                if (isChecked) {
                    // -1 is the follow-system marker that the checks above and below test with "<
                    // 0".
                    ReadSettings.getInstance().setReaderBrightness(-1)
                    val activity = activityRef?.get()
                    if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                        Tools.setBrightnessAuto(activity)
                    }
                } else {
                    // Turning follow-system off brings back whatever the slider shows, for example
                    // 45 if nothing was ever saved.
                    ReadSettings.getInstance().setReaderBrightness(mLightSeekBar.progress)
                    mLightSeekBar.progress = mLightSeekBar.progress
                    val activity = activityRef?.get()
                    if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                        Tools.setBrightness(activity, mLightSeekBar.progress)
                    }
                }
            }
        })
        // The switch state comes from the sign of the stored brightness: any negative value checks
        // it, and 0..100 leaves it unchecked.
        swUserSystemBrightness.isChecked = ReadSettings.getInstance().readerBrightness() < 0 // 默认为使用系统亮度
        // 水平阅读。
        swOpenHoritiontalRead = findViewById(R.id.sw_horiztiontal_read) as SwitchButton
        // Orientation value 2 means horizontal reading; the listener below stores 1 for the other
        // case.
        swOpenHoritiontalRead.isChecked = ReadSettings.getInstance().readScreentOrientation() == 2
        swOpenHoritiontalRead.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                val state = if (isChecked) {
                    2
                } else {
                    1
                }
                ReadSettings.getInstance().setReadScreentOrientation(state)
                val activity = activityRef?.get()
                if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                    // Tools.setScreenOrientation receives the same 1 or 2 code that was just
                    // saved.
                    Tools.setScreenOrientation(activity, state)
                }
                // Closes the popup after an orientation change, because rotating the screen makes
                // the current layout no longer fit.
                dismiss()
            }
        })
        // 音量键控制翻页。
        swOpenVolumeKey = findViewById(R.id.sw_volumn) as SwitchButton
        swOpenVolumeKey.isChecked = ReadSettings.getInstance().readVolumeKey()
        swOpenVolumeKey.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                ReadSettings.getInstance().setReadVolumeKey(isChecked)
                val activity = activityRef?.get()
                if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                    // Lets the activity start or stop treating volume keys as page turns.
                    activity.applyVolumeKey(isChecked)
                }
            }
        })
        // 隐藏状态栏功能。
        swShowStatusBar = findViewById(R.id.sw_status_bar) as SwitchButton
        val settings = ReadSettings.getInstance()
        swShowStatusBar.isChecked = settings.isShowStatusBar
        swShowStatusBar.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                ReadSettings.getInstance().setShowStatusBar(isChecked)
                val activity = activityRef?.get()
                if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                    // Lets the activity show or hide the status bar to match the saved value.
                    activity.applyStatusbar(isChecked)
                }
            }
        })
    }

    /**
     * Clears the popup's context. Because showAtLocation reads context, this should only be called
     * once the popup will not be shown again.
     */
    fun destroy() {
        context = null
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        val config = context.resources.configuration
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the height is three fifths of the screen height, and integer division
            // runs first: 1080 / 5 * 3 = 648 px.
            val size = context.resources.displayMetrics.heightPixels / 5 * 3
            height = size
        } else if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the popup wraps its content; any other orientation value keeps the
            // previous height.
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        isInit = true

        // 翻页效果
        val cursorOverlap = findViewById(R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_overlap) as RadioButton
        // All five flip buttons share one listener, which tells them apart by view id.
        cursorOverlap.setOnCheckedChangeListener(mPageChangeListener)
        val cursorNone = findViewById(R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_none) as RadioButton
        cursorNone.setOnCheckedChangeListener(mPageChangeListener)
        val cursorSlide = findViewById(R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_slide) as RadioButton
        cursorSlide.setOnCheckedChangeListener(mPageChangeListener)
        val cursorCurl = findViewById(R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_curl) as RadioButton
        cursorCurl.setOnCheckedChangeListener(mPageChangeListener)
        val cursorVertical = findViewById(R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_vertical) as RadioButton
        cursorVertical.setOnCheckedChangeListener(mPageChangeListener)

        // Any flip type other than slide, overLap, curl or vertical, including none, selects the
        // none button. The comparisons use identity (===).
        val flipType = ReadSettings.getInstance().readerFlipType
        if (flipType === FlipType.slide) {
            cursorSlide.isChecked = true
        } else if (flipType === FlipType.overLap) {
            cursorOverlap.isChecked = true
        } else if (flipType === FlipType.curl) {
            cursorCurl.isChecked = true
        } else if (flipType === FlipType.vertical) {
            cursorVertical.isChecked = true
        } else {
            cursorNone.isChecked = true
        }
        // Turns the guard off before the window appears, so only later user taps are saved.
        isInit = false
        super.showAtLocation(parent, gravity, x, y)
    }

    /**
     * Reacts only to a button becoming checked. A button that is being unchecked reports
     * checked=false and is ignored, so each switch of buttons is saved once.
     */
    private val mPageChangeListener = CompoundButton.OnCheckedChangeListener { button, checked ->
        if (!isInit && checked) {
            // Starts from none, so an id that is not matched below saves and applies
            // FlipType.none.
            var style: FlipType? = FlipType.none
            when (button.id) {
                R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_slide -> {
                    style = FlipType.slide
                }
                R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_overlap -> {
                    style = FlipType.overLap
                }
                R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_curl -> {
                    style = FlipType.curl
                }
                R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_vertical -> {
                    style = FlipType.vertical
                }
                R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_none -> {
                    style = FlipType.none
                }
            }
            if (style != null) {
                // Saves the choice before telling the activity, so ReadSettings already holds the
                // new type when applyFlipType runs.
                ReadSettings.getInstance().setReaderFlipType(style)
                val activity = activityRef?.get()
                if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                    activity.applyFlipType(style)
                }
            }
        }
    }
}
