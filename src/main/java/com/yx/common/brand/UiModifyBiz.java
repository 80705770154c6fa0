/*
 * Checks once per SDK version whether the bundled logo resource differs from the expected image,
 * and records an analytics event if it does. checkUiModify first asks needsCheck, which compares
 * the version stored in preferences with the current SDK version. If a check is due, it stores the
 * current version, hashes the raw "uxin_logo" resource with MD5, and compares the hash with a
 * fixed digest. A mismatch records "sdk_icon_changed" through EventReporter.
 */
package com.yx.common.brand;

import android.content.Context;
import android.text.TextUtils;

import com.yx.common.preference.PreferenceUtil;
import com.yx.contacts.FileUtil;
import com.yx.contacts.Logger;
import com.yx.contacts.MD5Util;
import com.yx.contacts.ResourceUtil;
import com.yx.event.EventReporter;
import com.yx.usdk.call.USDKCallManager;

public class UiModifyBiz
{
	private final static String tag = USDKCallManager.TAG_USDK;
	private final static String logTag = "BIZ_UIMODIFY ";
	private static final String prefName = "USDKUIModifyBiz";
	private final static String logoKey = "UI_LOGO";

	
	public static void checkUiModify(Context context)
	{
		boolean hasCheck =needsCheck(context);
		Logger.logWithPrefix(tag, logTag, " hasCheck=" + hasCheck);
		if (hasCheck)
		{
			
			// The version is saved before the logo is hashed, so the check runs at most once per
			// SDK version, even when hashing fails.
			saveLogoState(context, false);
			boolean hasModifyLogo = hasModifiedLogo(context);
			Logger.logWithPrefix(tag, logTag, " hasModifyLogo=" + hasModifyLogo);
			if (hasModifyLogo)
			{
				notifyIconChanged(context);
			}
		}

	}

	
	/**
	 * Passing reset=true clears the stored version so the next checkUiModify checks again; this
	 * class only ever passes false.
	 */
	private static void saveLogoState(Context context,boolean reset)
	{
		String sdkVersion = USDKCallManager.UXIN_CALL_SDK_VERSION;
		if(reset)
		{
			PreferenceUtil.putValue(context, prefName, logoKey, "");
		}
		else
		{
			PreferenceUtil.putValue(context, prefName, logoKey, sdkVersion);
		}

	}
	/**
	 * 页面控件改造,图标改造
	 */
	private static void notifyIconChanged(Context context)
	{
		EventReporter.getInstance().recordEvent(context, "sdk_icon_changed");
	}

	/**
	 * Any failure to look up or read the resource leaves isModified false, so an unreadable logo
	 * is never reported as changed.
	 */
	private static boolean hasModifiedLogo(Context context)
	{

		boolean isModified = false;
		try
		{
			int resId = ResourceUtil.getResource(context, "uxin_logo");
			byte[] bytesLogo = FileUtil.readBytes(FileUtil.openRawResource(context, resId));
			String logoCode=MD5Util.md5(bytesLogo);
			Logger.logWithPrefix(tag, logTag, "MD5Value ="+logoCode);
			// Only an exact match of the raw resource bytes with this fixed digest counts as
			// unmodified. Any other bytes count as modified, even a re-encoded copy of the same
			// picture.
			if("c9d31b2e041f1ec6356b269aedcf1db9".equals(logoCode))
			{
				isModified = false;
			}
			else
			{
				isModified =true;
			}
		}
		catch (Exception e)
		{
			Logger.logWithPrefix(tag, logTag, "e=" + e.getLocalizedMessage());
		}

		return isModified;

	}

	/**
	 * The stored string is the SDK version saved by saveLogoState, so an empty value and a
	 * differing version both mean a check is due.
	 */
	private static boolean needsCheck(Context context)
	{
		
		boolean hasCheck = false;
		String checkString = "";
		
			// 读取SharedPreferences数据
		checkString = (String) PreferenceUtil.getValue(context, prefName , logoKey, "");
		// 判空
		if (TextUtils.isEmpty(checkString))
		{

			// 如果没有，就是第一次检查
			hasCheck = true;
		}
		else
		{

			// 如果有，对比版本号，判断SDK是否发生更新(USDKCallManager.UXIN_CALL_SDK_VERSION)
			String sdkVersion = USDKCallManager.UXIN_CALL_SDK_VERSION;
			if (!sdkVersion.equals(checkString))
			{
				hasCheck = true;
			}
			else
			{
				hasCheck = false;
			}

		}
		return hasCheck;
	}

}
