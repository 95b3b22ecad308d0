/*
 * Integer codes for the screen orientation setting: follow the sensor, portrait, or landscape.
 */
package com.wellevel.reader.core.model.setting;

public class ScreentOrientation {
	public static final int SCREEN_ORIENTATION_SENSOR = 0;//根据重力变换朝向
	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;//竖屏
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 2;//横屏
}
