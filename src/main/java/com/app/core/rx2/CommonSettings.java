package com.app.core.rx2;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevel.ui.App;

/**
 * 使用SharedPreferences存取数据
 */
public class CommonSettings 
{
	/*** Preferences文件名 */
	private static final String SETTINGS_NAME = "opennewsAppPrefs";
	
	/** 静态实例 */
	private static CommonSettings sInstance;
	
	/** 共用的SharedPreferences */
	private SharedPreferences mSharedPrf;
	
	/**
	 * 获取实例对象
	 * @return 指定Class的单例
	 */
	public static CommonSettings getInstance()
	{
		// Created lazily on the first call, so App.INSTANCE must already be set by then; every
		// caller shares this one instance, bound to the default preference file.
		if (null == sInstance) 
			sInstance = new CommonSettings();
		return sInstance;
	}
	
	/**
	 * Lets a subclass use another preference file; an instance made here is separate from the
	 * shared one that getInstance returns.
	 */
	protected CommonSettings(String SETTINGS_NAME)
	{
		mSharedPrf = App.INSTANCE.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
	}

	protected CommonSettings()
	{
		mSharedPrf = App.INSTANCE.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * 读布尔值数据
	 * 
	 * @param boolItem
	 *            字段名
	 * @return 返回读取到的布尔值数据，默认为false
	 */
	public boolean readBool(String boolItem) 
	{
		// A missing key gives false; a key stored under another type makes getBoolean throw
		// ClassCastException.
		return mSharedPrf.getBoolean(boolItem, false);
	}
	
	/**
	 * 读布尔值数据
	 * 
	 * @param boolItem
	 *            字段名
	 * @param bDefaultValue
	 *            默认值
	 * @return 返回读取到的布尔值数据
	 */
	public boolean readBool(String boolItem, boolean bDefaultValue) 
	{
		return mSharedPrf.getBoolean(boolItem, bDefaultValue);
	}
	
	/**
	 * 读取整型数据
	 * 
	 * @param intItem
	 *            字段名
	 * @return 返回读取到的整型数据
	 */
	public int readInt(String intItem) 
	{
		return mSharedPrf.getInt(intItem, 0);
	}
	
	/**
	 * 读取整型数据
	 * 
	 * @param intItem
	 *            字段名
	 * @param nDefaultValue
	 *            字段默认值
	 * @return 返回读取到的整型数据
	 */
	public int readInt(String intItem, int nDefaultValue) 
	{
		return mSharedPrf.getInt(intItem, nDefaultValue);
	}
	
	/**
	 * 读取long型数据
	 * 
	 * @param longItem
	 *            字段名
	 * @param lDefaultValue
	 *            默认值
	 * @return 返回读取到的long型数据
	 */
	public long readLong(String longItem, long lDefaultValue) 
	{
		return mSharedPrf.getLong(longItem, lDefaultValue);
	}
	
	/**
	 * 读取字符串数据
	 * 
	 * @param strItem
	 *            字段名
	 * @return 返回读取到的字符串数据
	 */
	public String readStr(String strItem) 
	{
		// A missing key gives "" rather than null; use readStr(key, null) to tell an absent key
		// from an empty value.
		return mSharedPrf.getString(strItem, "");
	}
	
	/**
	 * 读取字符串数据
	 * 
	 * @param strItem
	 *            字段名
	 * @param strDefaultValue
	 *            字段默认值
	 * @return 返回读取到的字符串数据
	 */
	public String readStr(String strItem, String strDefaultValue) 
	{
		return mSharedPrf.getString(strItem, strDefaultValue);
	}
	
	/**
	 * 保存布尔值
	 * 
	 * @param boolItem
	 *            字段名
	 * @param bFlag
	 *            布尔值
	 */
	public void saveBool(String boolItem, Boolean bFlag) 
	{
		// commit() writes to disk on the calling thread and blocks until it finishes; its result
		// is ignored. A null bFlag throws NullPointerException when unboxed.
		mSharedPrf.edit().putBoolean(boolItem, bFlag).commit();
	}
	
	/**
	 * 保存完整的整型数据
	 * 
	 * @param strItem
	 *            字段名
	 * @param intValue
	 *            整型数据
	 */
	public void saveInt(String strItem, int intValue) 
	{
		mSharedPrf.edit().putInt(strItem, intValue).commit();
	}
	
	/**
	 * 保存long型数据
	 * 
	 * @param strItem
	 *            字段名
	 * @param longValue
	 *            long值
	 */
	public void saveLong(String strItem, long longValue) 
	{
		mSharedPrf.edit().putLong(strItem, longValue).commit();
	}
	
	/**
	 * 保存完整的短字符串数据
	 * 
	 * @param strItem
	 *            字段名
	 * @param strValue
	 *            短字符串
	 */
	public void saveStr(String strItem, String strValue) 
	{
		// Per the Editor contract, a null strValue removes the key instead of storing it.
		mSharedPrf.edit().putString(strItem, strValue).commit();
	}
	
}
