/*
 * Defines a reading theme's colors, background image and fill mode, and keeps the preset themes in
 * a static map keyed by ReadThemeStyle. Init must run before getReadTheme, which returns null for
 * a style not yet stored. Calling Init again replaces each entry with a fresh object. Themes
 * compare and hash by id alone.
 */
package com.wellevel.reader.core.model.setting;

import android.os.Build;

import com.wellevel.reader.ReadBgFillMode;
import com.wellevel.reader.ReadThemeStyle;

import java.util.Collections;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 代表一种阅读主题元素配置。
 */
public class ReadTheme {

	/** 主题背景色 */
	public int bgColor;
	/** 主题字体颜色 */
	public int textFontColor;
	/** 边缘文字颜色 */
	public int edgeFontColor;
	/** 背景图名称或图片path */
	public String bgPic;

	/**
	 * How the background picture is laid out; the presets use fullscreen, tileMirror or stretch.
	 */
	public ReadBgFillMode bgFillMode;
	/** 主题ID */
	public ReadThemeStyle id;

	/** 主题标题 */
	public String title;
	
	/**
	 * Sort position; the presets use 0 to 5 and 7.
	 */
	public int order;//排序
	
	/**
	 * synchronizedMap serialises each single get and put; iterating over it still needs a lock on
	 * the map.
	 */
	public static final Map<ReadThemeStyle, ReadTheme> THEMELIST = Collections.synchronizedMap(new HashMap<>());

	public static void Init() {
		// 羊皮纸
		ReadTheme temp0 = new ReadTheme();
		temp0.bgColor = 0xffcbbd98;
		temp0.textFontColor = 0xff383222;
		temp0.edgeFontColor = 0xdcd8cf;
		temp0.bgPic = "assets://wps/sw_style_bg_ypg.jpg";
		temp0.bgFillMode = ReadBgFillMode.fullscreen;
		temp0.id = ReadThemeStyle.PARCHMENT;
		temp0.title = "羊皮纸";
		temp0.order = 0;
		THEMELIST.put(temp0.id, temp0);

		// 古典
		ReadTheme temp1 = new ReadTheme();
		temp1.bgColor = 0xfff1ece1;
		temp1.textFontColor = 0xff383222;
		temp1.edgeFontColor = 0xdcd8cf;
		temp1.bgPic = "assets://wps/sw_style_bg_classic.png";
		temp1.bgFillMode = ReadBgFillMode.tileMirror;
		temp1.title = "古典";
		temp1.order = 1;
		// id is assigned inside the put call, so the map key and the field hold the same style.
		THEMELIST.put(temp1.id = ReadThemeStyle.CLASSICAL, temp1);
		
		// 沉静
		ReadTheme temp2 = new ReadTheme();
		temp2.bgColor = 0xff3f5048;
		temp2.textFontColor = 0xffcbd9d7;
		temp2.edgeFontColor = 0xfff2d7d7;
		temp2.bgPic = null;
		temp2.bgFillMode = ReadBgFillMode.stretch;
		temp2.title = "沉静";
		temp2.order = 2;
		THEMELIST.put(temp2.id = ReadThemeStyle.SERENE, temp2);
		
		// 少女
		ReadTheme temp3 = new ReadTheme();
		temp3.bgColor = 0xfff2d7d7;
		temp3.textFontColor = 0xff513939;
		temp3.edgeFontColor = 0xfff2d7d7;
		temp3.bgPic = null;
		temp3.bgFillMode = ReadBgFillMode.stretch;
		temp3.title = "少女";
		temp3.order = 3;
		THEMELIST.put(temp3.id = ReadThemeStyle.GIRL, temp3);
		
		// 经典
		ReadTheme temp4 = new ReadTheme();
		temp4.bgColor = 0xfff1ece1;
		temp4.textFontColor = 0xff3e3e3e;
		temp4.edgeFontColor = 0xfff1ece1;
		temp4.bgPic = null;
		temp4.bgFillMode = ReadBgFillMode.stretch;
		temp4.title = "经典";
		temp4.order = 4;
		THEMELIST.put(temp4.id = ReadThemeStyle.CLASSIC, temp4);

		// 护眼
		ReadTheme temp5 = new ReadTheme();
		temp5.bgColor = 0xffd1e1d5;
		temp5.textFontColor = 0xff28332b;
		temp5.edgeFontColor = 0xd1e1d5;
		temp5.bgPic = null;
		temp5.bgFillMode = ReadBgFillMode.stretch;
		temp5.id = ReadThemeStyle.EYESHIELD;

		temp5.title = "护眼";
		temp5.order = 5;
		THEMELIST.put(temp5.id, temp5);

		// 夜间
		ReadTheme temp7 = new ReadTheme();
		temp7.bgColor = 0xff212121;
		temp7.textFontColor = 0xffa2a3a3;
		temp7.edgeFontColor = 0x0;
		temp7.bgPic = null;
		temp7.title = "夜间";
		temp7.order = 7;
		temp7.id = ReadThemeStyle.NIGHT;
		temp7.bgFillMode = ReadBgFillMode.stretch;
		THEMELIST.put(temp7.id, temp7);
	}

	public static ReadTheme getReadTheme(ReadThemeStyle themeId) {
		return THEMELIST.get(themeId);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		ReadTheme that = (ReadTheme) obj;
		// Compares ids by reference, so two themes with the same id but different colors are
		// equal.
		return this.id == that.id;
	}

	@Override
	public int hashCode() {
		// Both branches give the same value, since Objects.hash(id) hashes a one-element array.
		// The version check is there because Objects arrived with API 19. Hashing only id keeps
		// this consistent with equals.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Objects.hash(id) : Arrays.hashCode(new Object[] { id });
	}
}
