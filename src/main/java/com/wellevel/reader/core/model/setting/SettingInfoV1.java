/*
 * Holds reader typography and display settings as a serializable, cloneable bean. Field
 * initializers give fixed defaults. loadDefault replaces the margin, font sizes and line spacing
 * with values derived from the screen width and dimension resources, so it needs App.INSTANCE
 * ready. clone returns a shallow field copy.
 */
package com.wellevel.reader.core.model.setting;

import com.wellevel.reader.R;
import com.wellevel.ui.App;

import java.io.Serializable;

public class SettingInfoV1 implements Serializable, Cloneable{
	private int fontSize =  30;
	private int fontStyle = 0;
	private int maxFontSize = 0;
	private int minFontSize = 0;
	private boolean fontBold = false;
	private boolean fontUnderLine = false;
	private String fontStylePath = "";

	private int fontColor = 0xFF444444;
	private int lineSpace = 25;
	private int margin =  0;
	private int defaultScreenlight = 30;

	private int sleepTime = Integer.MAX_VALUE;

	private int chapterTipBookNameFontSize;
	private int chapterTipChapternameFontSize;

	public int getChapterTipBookNameFontSize() {
		return chapterTipBookNameFontSize;
	}

	public int getChapterTipChapternameFontSize() {
		return chapterTipChapternameFontSize;
	}

	public int getDefaultScreenlight() {
		return defaultScreenlight;
	}
	public int getFontColor() {
		return fontColor;
	}
	public int getFontSize() {
		return fontSize;
	}
	public int getFontStyle() {
		return fontStyle;
	}
	public String getFontStylePath() {
		return fontStylePath;
	}
	public int getLineSpace() {
		return lineSpace;
	}
	public int getMargin() {
		return margin;
	}
	public int getMaxFontSize() {
		return maxFontSize;
	}
	public int getMinFontSize() {
		return minFontSize;
	}
	public int getSleepTime() {
		return sleepTime;
	}

	public boolean isFontBold() {
		return fontBold;
	}
	public boolean isFontUnderLine() {
		return fontUnderLine;
	}

	/**
	 * Always true; no field backs it.
	 */
	public boolean isStatebar() {
		return true;
	}

	public void loadDefault() {
		// The margin is 3% of the screen width, capped at 50 pixels: 1080 gives 32, and 1800 gives
		// 54, cut to 50.
		margin = (int) (App.INSTANCE.getScreenWidth() * 0.03f);
		if (margin > 50)
			margin = 50;
		fontSize = App.INSTANCE.getResources().getDimensionPixelSize(R.dimen.read_para_textsize_default);
		maxFontSize = App.INSTANCE.getResources().getDimensionPixelSize(R.dimen.read_para_textsize_max);
		minFontSize = App.INSTANCE.getResources().getDimensionPixelSize(R.dimen.read_para_textsize_min);
		// Line spacing is 1.25 times the font size, held between 18 and 120: 40 gives 50, 100
		// gives 125 cut to 120, and 12 gives 15 raised to 18.
		lineSpace = (int) (fontSize * 1.25f);
		if (lineSpace > 120)
			lineSpace = 120;
		else if (lineSpace < 18)
			lineSpace = 18;
	}

	public void setDefaultScreenlight(int defaultScreenlight) {
		this.defaultScreenlight = defaultScreenlight;
	}


	public void setFontBold(boolean fontBold) {
		this.fontBold = fontBold;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public void setFontStylePath(String fontStylePath) {
		this.fontStylePath = fontStylePath;
	}


	public void setFontUnderLine(boolean fontUnderLine) {
		this.fontUnderLine = fontUnderLine;
	}

	public void setLineSpace(int lineSpace) {
		this.lineSpace = lineSpace;
	}
	public void setMargin(int margin) {
		this.margin = margin;
	}

	/**
	 * Returns this so that calls can be chained.
	 */
	public SettingInfoV1 setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
		return this;
	}

	@Override
	public SettingInfoV1 clone() {
		SettingInfoV1 settingInfo = null;
		try {
			// super.clone copies each field's value; the fontStylePath String is shared between
			// the copies, not duplicated.
			settingInfo = (SettingInfoV1) super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println("Cloning not allowed.");
			// Since the class implements Cloneable, this branch is not reached; if it were, the
			// original object itself would be returned.
			settingInfo = this;
		}
		return settingInfo;
	}

}
