/*
 * Stores and reads the reader's display and behavior preferences through the key-value helpers
 * inherited from CommonSettings, under the store name "reader_settings_v1". Each getter passes its
 * own default to the read helper. Enum preferences (theme, flip type) are saved by constant name
 * and parsed back with valueOf. One shared instance is created lazily and reached through
 * getInstance.
 */
package com.wellevel.reader.core;

import com.app.core.rx2.CommonSettings;
import com.wellevel.reader.R;
import com.wellevel.reader.ReadThemeStyle;
import com.wellevel.reader.core.model.setting.FlipType;
import com.wellevel.ui.App;
import com.wellevel.util.AppSettings;

@SuppressWarnings("unused")
public class ReadSettings extends CommonSettings {
    /**
     * Holds 0x01, the same value readScreentOrientation returns by default, which
     * Tools.setScreenOrientation maps to portrait.
     */
    private int orientation = 0x01;//SCREEN_ORIENTATION_PORTRAIT
    /**
     * Volatile so that a thread which sees a non-null reference in the unlocked check also sees a
     * fully constructed instance.
     */
    private static volatile ReadSettings sSettings;

    public ReadSettings() {
        super("reader_settings_v1");
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each creating one.
     */
    public static ReadSettings getInstance() {
        if (sSettings == null) {
            synchronized (AppSettings.class) {
                if (sSettings == null) {
                    sSettings = new ReadSettings();
                }
            }
        }
        return sSettings;
    }

    public boolean isShowStatusBar() {
        return readBool("show_reader_status_bar", false);
    }

    public void setShowStatusBar(boolean show) {
        saveBool("show_reader_status_bar", show);
    }

    public void setReaderBrightness(int val) {
        saveInt("reader_brightness", val);
    }

    /**
     * Returns -1 when nothing has been saved; Tools.setBrightnessAuto writes -1 to the window to
     * mean the system brightness.
     */
    public int readerBrightness() {
        return readInt("reader_brightness", -1);
    }

    public boolean isNightMode() {
        return readBool("is_night_mode", false);
    }

    public void setNightMode(boolean mode) {
        saveBool("is_night_mode", mode);
    }

    public void setReadTheme(ReadThemeStyle theme) {
        saveStr("reader_theme_name", theme.name());
    }

    /**
     * valueOf throws IllegalArgumentException when the stored name matches no ReadThemeStyle
     * constant, so constant names must stay stable once values have been saved.
     */
    public ReadThemeStyle getReadTheme() {
        ReadThemeStyle theme = ReadThemeStyle.CLASSIC;
        ReadThemeStyle bgTheme = ReadThemeStyle.valueOf(readStr("reader_theme_name", theme.name()));
        return bgTheme != null ? bgTheme : theme;
    }

    public void setReadTextSize(int size) {
        saveInt("reader_text_size", size);
    }

    public int readTextSize() {
        // The default is resolved in pixels from the app resources on every call.
        return readInt("reader_text_size", App.INSTANCE.getResources().getDimensionPixelSize(R.dimen.read_para_textsize_default));
    }

    public void setReadScreentOrientation(int val) {
        saveInt("is_reader_portrait", val);
    }

    /**
     * The saved int is the value Tools.setScreenOrientation expects: 0 follows the sensor, 1 is
     * portrait, 2 is landscape. The default of 1 gives portrait.
     */
    public int readScreentOrientation() {
        return readInt("is_reader_portrait", 0x01);
    }

    public boolean readTextBold() {
        return readBool("reader_text_bold", false);
    }

    public void setReadTextBold(boolean bold) {
        saveBool("reader_text_bold", bold);
    }

    public void saveReadFontPath(String fontPath) {
        saveStr("reader_font_path", fontPath);
    }

    public String readFontPath() {
        return readStr("reader_font_path", "");
    }

    public boolean autoReadPreload() {
        return readBool("reader_autopreload_3", true);
    }

    public void setReadPreload(boolean preload) {
        saveBool("reader_autopreload_3", preload);
    }


    public boolean isKeepScreenOn() {
        return readBool("reader_keep_screen_on", true);
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        saveBool("reader_keep_screen_on", keepScreenOn);
    }

    public boolean readVolumeKey() {
        return readBool("read_volume_key", false);
    }

    public void setReadVolumeKey(boolean keyUpDown) {
        saveBool("read_volume_key", keyUpDown);
    }

    public int readLineSpaceingSize() {
        return readInt("reader_line_spaceingSize", 45);
    }

    public void setReadLineSpaceingSize(int width) {
        saveInt("reader_line_spaceingSize", width);
    }

    public void saveAutoReadAnimationType(int type) {
        saveInt("auto_read_animation_type", type);
    }

    public int getAutoReadAnimationType() {
        return readInt("auto_read_animation_type", 1);
    }

    public void saveAutoReadSpeed(int speed) {
        saveInt("auto_speed", speed);
    }

    public int getAutoReadSpeed() {
        return readInt("auto_speed", 65);
    }

    public void setReaderFlipType(FlipType type) {
        saveStr("reader_flip_type", type.name());
    }

    /**
     * Parsed the same way as the theme: a stored name that is not a FlipType constant makes
     * valueOf throw. FlipType.none is the default name.
     */
    public FlipType getReaderFlipType() {
        FlipType flipType = FlipType.none;
        FlipType type = FlipType.valueOf(readStr("reader_flip_type", flipType.name()));
        return type != null ? type : flipType;
    }
}
