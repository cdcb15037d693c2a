/*
 * Sets up the library in one call. It stores the context and the app identity strings, and keeps
 * the info provider for later lookups. It also makes sure the persistent folder exists.
 */
package ctrip.foundation;

import android.content.Context;

import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.FileUtil;

import java.io.File;

public class FoundationLibConfig {
	private static BaseInfoProvider baseInfoProvider;

	public static void init(Context context,String app_id,String packageName,String appVersionName,String appInnerVersionCode,String system_code,String appTagStr,String sourceId, BaseInfoProvider baseInfoProvider) {
		FoundationContextHolder.setContext(context);
		AppInfoConfig.setAppId(app_id);
		AppInfoConfig.setPackageName(packageName);
		AppInfoConfig.setAppVersionName((appVersionName));
		AppInfoConfig.setAppInnerVersionCode((appInnerVersionCode));
		AppInfoConfig.setSystemCode((system_code));
		AppInfoConfig.setAppTagStr(appTagStr);
		AppInfoConfig.setSourceId(sourceId);
		FoundationLibConfig.baseInfoProvider = baseInfoProvider;

		// mkdirs also creates any missing parent folders, so a nested path works on first run.
		File file = new File(FileUtil.PERSISTENT_FOLDER);
		if(!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Null until init has been called.
	 */
	public static BaseInfoProvider getBaseInfoProvider() {
		return baseInfoProvider;
	}
}
