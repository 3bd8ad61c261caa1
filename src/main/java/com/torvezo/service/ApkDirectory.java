/*
 * Holds the folder under AppConstants.rootDir where downloaded APK files are cached.
 */
package com.torvezo.service;

import com.torvezo.android.lib.util.commons.AppConstants;

public final class ApkDirectory {
	public static String apkDir = AppConstants.rootDir + "/apkfile";
}
