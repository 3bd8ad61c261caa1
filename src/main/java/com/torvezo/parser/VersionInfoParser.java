/*
 * Parses a version-update response object into a ShopInfo holding prompt text, force flag,
 * download path and version, each copied only when its key is present. Input that
 * CommonUtil.isBlank reports as blank returns null.
 */
package com.torvezo.parser;

import com.torvezo.android.lib.util.commons.BaseResult;
import com.torvezo.android.lib.util.commons.CommonUtil;
import com.torvezo.appcommons.jsonparse.BaseJsonParser;
import com.torvezo.model.ShopInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取版本更新信息的类
 */
public final class VersionInfoParser extends BaseJsonParser {
	/**
	 * 版本号
	 */
	private static final String VERSION_INFO_VERSION = "version";

	/**
	 * 升级路径
	 */
	private static final String VERSION_INFO_PATH = "path";

	/**
	 * 标识字段
	 */
	private static final String VERSION_INFO_ISFORCE = "isforce";

	/**
	 * 提示信息
	 */
	private static final String VERSION_INFO_PROMPTTEXT = "promptText";


	@Override
	public BaseResult parse(String json) throws JSONException {
		ShopInfo info = null;
		if (!CommonUtil.isBlank(json)) {
			info = new ShopInfo();
			// The input must be a JSON object; anything else makes the constructor throw.
			JSONObject versionObject = new JSONObject(json);
			if (versionObject.has(VERSION_INFO_PROMPTTEXT)) {
				info.setPromptText(versionObject.getString(VERSION_INFO_PROMPTTEXT));
			}
			if (versionObject.has(VERSION_INFO_ISFORCE)) {
				// isforce is kept as the raw string, so turning it into a yes or no is left to
				// users of ShopInfo.
				info.setForce(versionObject.getString(VERSION_INFO_ISFORCE));
			}
			if (versionObject.has(VERSION_INFO_PATH)) {
				info.setApkPath(versionObject.getString(VERSION_INFO_PATH));
			}
			if (versionObject.has(VERSION_INFO_VERSION)) {
				info.setVersion(versionObject.getString(VERSION_INFO_VERSION));
			}
		}
		return info;
	}
}
