/*
 * Classifies a scanned string as an app link, a web address or illegal, and opens URLs through the
 * app's routers. Each open method logs the URL as a jump action before routing.
 */
package ctrip.common.component.gallery;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import ctrip.common.hybrid.HybridRouter;
import ctrip.common.log.ActionLogger;
import ctrip.common.schema.SchemeRouter;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class UriUtis {
	
	private static final String TAG = UriUtis.class.getName();

	public enum UriType {
		INNER,
		INNER_HTTP,
		EXTERNAL_HTTP,
		ILLEGAL,
		CRN;
	}

	public static UriType getUriType(String uri) {
		UriType type = UriType.ILLEGAL;
		if (TextUtils.isEmpty(uri)) {
			return type;
		}
		if (CtripURLUtil.isCRNURL(uri)) {
			type = UriType.CRN;
		} else if (uri.startsWith("ctrip://")) {
			type = UriType.INNER;
		} else {
			HashMap<String, String> valueMap = CtripURLUtil.getValueMap(Uri.parse(uri));
			String encodedUrl = valueMap.get("app_open_url");
			if (!TextUtils.isEmpty(encodedUrl)) {
				try {
					byte[] bytes = Base64.decode(encodedUrl, Base64.DEFAULT);
					if (bytes != null) {
						String decodedUrl = new String(bytes, "UTF-8");
						if (decodedUrl.startsWith("ctrip://")) {
							return UriType.INNER;
						}
					}
				} catch (Throwable e) {
					return UriType.ILLEGAL;
				}
			}
			// not an embedded app link, classify as a web address
			String lcUri = uri.toLowerCase();
			if (lcUri.startsWith("http://") || lcUri.startsWith("https://")) {
				String tmpDomain = Uri.parse(lcUri).getHost();
				if (TextUtils.isEmpty(tmpDomain)) {
					type = UriType.ILLEGAL;
				} else if (StringUtil.isCtripURL(lcUri)) {
					type = UriType.INNER_HTTP;
				} else {
					type = UriType.EXTERNAL_HTTP;
				}
			} else {
				type = UriType.ILLEGAL;
			}
		}
		return type;
	}

	public static void openUri(String url) {
		trackJumpPage(url);
		SchemeRouter.jumpToUrl(url);
	}

	public static void openUriWithContext(Context context, String url) {
		trackJumpPage(url);
		HybridRouter.openUrl(context, url, null);
	}

	public static void openUriWithActivity(Activity activity, String url) {
		trackJumpPage(url);
		if (CtripURLUtil.isCRNURL(url)) {
			HybridRouter.openUrl(activity, url, null);
		} else {
			HybridRouter.openWebPage(activity, url, "", "", false);
		}
	}

	public static void openUriWithFallback(Context context, String url) {
		trackJumpPage(url);
		// Unlike openUriWithActivity, a leading "/" also goes to HybridRouter.openUrl; everything
		// else opens as a web page.
		if (CtripURLUtil.isCRNURL(url) || url.startsWith("/")) {
			HybridRouter.openUrl(context, url, null);
		} else {
			HybridRouter.openWebPage(context, url, "", "", false);
		}
	}

	private static void trackJumpPage(String url) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("url", url);
		ActionLogger.logAction("myctrip_qrcode_jump_page", map);
	}

	private UriUtis() {
	}
}
