/*
 * Formats text for display: counts, scores and update times are put into string resources and
 * returned as Spanned HTML, paragraph helpers normalise whitespace and line breaks, and the
 * converter helpers switch text between Simplified and Traditional Chinese script. The regex
 * patterns are compiled once and shared by every call.
 */
package com.app.core.utils;

import android.text.Spanned;
import android.text.TextUtils;

import com.app.core.rom.AndroidP;
import com.biko.reader.R;
import com.wellevel.ui.App;
import com.wellevel.widget.XMViewUtil;

import java.io.IOException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import taobe.tec.jcc.JChineseConvertor;

public class ContentUtils {

	/**
	 * Matches runs of ASCII spaces, full-width ideographic spaces and tabs; formatParagraph
	 * deletes them entirely rather than collapsing them.
	 */
	static Pattern spacePattern = Pattern.compile("[ 　\t]+");

	/**
	 * A run that mixes CR and LF counts as one break, so "\r\n\r\n" becomes a single paragraph
	 * boundary.
	 */
	static Pattern newlinePattern = Pattern.compile("[\\n\\r]+");

	static Pattern carriageReturnPattern = Pattern.compile("\r+");

	static Pattern lineFeedPattern = Pattern.compile("\n+".intern());

	public static Spanned formatBookLibTime(long paramLong) {
		// paramLong is in seconds, as it is multiplied by 1000 for the millisecond formatter;
		// zero, negative values and values at or after the current second fall back to now.
		long l = paramLong;
		if (paramLong >= TimeUtil.getTimeInSeconds() || paramLong <= 0L)
			l = TimeUtil.getTimeInSeconds();
		String str = DateFormatUtil.formatChineseShort(1000L * l);
		return AndroidP.fromHtml(XMViewUtil.localeString(String.format(App.INSTANCE.getResources().getString(R.string.ss_format_booklibtime), str)));
	}

	public static String formatNumber(int paramInt) {
		// Values above 9999 are shown in units of ten thousand using integer division, e.g. 12345
		// gives "1W+" and 99999 gives "9W+", while 9999 stays "9999".
		if (paramInt > 9999)
			return "" + paramInt / 10000 + "W+";
		return "" + paramInt;
	}

	public static String formatParagraph(String paramString) {
		if (TextUtils.isEmpty(paramString))
			return paramString;
		Matcher localMatcher1 = spacePattern.matcher(paramString);
		String str = paramString;
		if (localMatcher1.find())
			str = localMatcher1.replaceAll("");
		Matcher localMatcher2 = newlinePattern.matcher(str);
		paramString = str;
		if (localMatcher2.find())
			paramString = localMatcher2.replaceAll("\n　　".intern());
		return "　　" + paramString;
	}

	public static Spanned formatScore(float paramFloat) {
		float score = paramFloat;
		// Scores below 5 are replaced by 7.8 + 2.19·u1·u2, with u1 and u2 in [0,1) from one
		// time-seeded Random, so the shown value lies in [7.8, 9.99).
		if (paramFloat < 5) {
			// 评分过低时显示一个随机评分
			Random mRandom = new Random(System.currentTimeMillis());
			float score2 = 2.19F;
			score = (float) (7.8D + score2 * mRandom.nextFloat() * mRandom.nextFloat());
		}
		return AndroidP.fromHtml(XMViewUtil.localeString(String.format(App.INSTANCE.getResources().getString(R.string.ss_format_score), score)));
	}

	public static Spanned formatScoreAndUpdateTime(float paramFloat, long paramLong) {
		float score = paramFloat;
		if (paramFloat < 5) {
			// Here the substitute is 7.5 + 1.5·u1 + u2, from two Randoms each seeded with the
			// current time, giving a value in [7.5, 10).
			float score2 = 1.5F;
			float mult = (float) (7.5D + score2 * new Random(System.currentTimeMillis()).nextFloat() + new Random(System.currentTimeMillis()).nextFloat());
			score = mult;
		}
		long l = paramLong;
		// Same seconds-based clamping as formatBookLibTime before conversion to milliseconds.
		if (paramLong >= TimeUtil.getTimeInSeconds() || paramLong <= 0L)
			l = TimeUtil.getTimeInSeconds();
		String str = DateFormatUtil.formatChineseShort(1000L * l);
		return AndroidP.fromHtml(XMViewUtil.localeString(String.format(App.INSTANCE.getResources().getString(R.string.ss_format_score_updatetime), score, str)));
	}

	public static Spanned formatUpdateTime(long paramLong) {
		long l = paramLong;
		// The two separate checks give the same result as the combined condition in
		// formatBookLibTime.
		if (paramLong >= TimeUtil.getTimeInSeconds())
			l = TimeUtil.getTimeInSeconds();
		if (paramLong <= 0L)
			l = TimeUtil.getTimeInSeconds();
		String str = DateFormatUtil.formatChineseShort(1000L * l);
		return AndroidP.fromHtml(XMViewUtil.localeString(String.format(App.INSTANCE.getResources().getString(R.string.ss_format_updatetime), str)));
	}

	/**
	 * CR runs first become one LF each, then every LF run collapses, so "a\r\n\r\nb" becomes
	 * "a\n\n\n\nb" and then "a\nb"; blank lines are removed.
	 */
	public static String removeMoreRN(String paramString) {
		Matcher localMatcher1 = carriageReturnPattern.matcher(paramString);
		String str = paramString;
		if (localMatcher1.find())
			str = localMatcher1.replaceAll("\n".intern());
		Matcher localMatcher2 = lineFeedPattern.matcher(str);
		paramString = str;
		if (localMatcher2.find())
			paramString = localMatcher2.replaceAll("\n".intern());
		return paramString;
	}

	/**
	 * Null or empty input yields ""; if the converter throws, the input comes back unchanged
	 * because paramString is only reassigned after a successful conversion.
	 */
	public static String s2t(String paramString) {
		if (TextUtils.isEmpty(paramString))
			return "";
		try {
			paramString = JChineseConvertor.getInstance().s2t(paramString);
			return paramString;
		} catch (IOException e) {
			e.printStackTrace();
			return paramString;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return paramString;
	}

	/**
	 * Same empty-input and failure handling as s2t, converting in the opposite direction.
	 */
	public static String t2s(String paramString) {
		if (TextUtils.isEmpty(paramString))
			return "";
		try {
			paramString = JChineseConvertor.getInstance().t2s(paramString);
			return paramString;
		} catch (IOException e) {
			e.printStackTrace();
			return paramString;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return paramString;
	}

}
