/*
 * Holds one process-wide IShareConfigSource that the host app installs and share code reads back,
 * so promo data, IM lists, image loading and click handling are supplied from outside this module.
 * getInstance lazily creates the holder under the class lock. The source stays null until
 * setShareConfigSource is called, so readers must handle null. The nested listener interfaces
 * carry IM share results and image-load progress from the source back to callers.
 */
package ctrip.business.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享的 一些配置
 * 
 */
public class CTShareConfig {
	private static CTShareConfig instance = null;
	private IShareConfigSource shareConfigSource = null; 
			
	public static synchronized CTShareConfig getInstance() {
		if (instance == null) {
			instance = new CTShareConfig();
		}
		return instance;
	}
	public void setShareConfigSource(IShareConfigSource shareConfigSource) {
		this.shareConfigSource = shareConfigSource;
	}
	public IShareConfigSource getShareConfigSource() {
		return shareConfigSource;
	}

	/**
	 * 获取分享配置的数据源
	 */
	public interface IShareConfigSource {
		JSONObject getPromoFromMobileConfig();
		
		JSONArray getIMList(int imType);
		
		boolean isIMUser();

		void doCustomOnClick(Context ctx, String clickValue);

		void loadBitmap( String pictureUrl, ImageLoadListener listenser);
		
		void displayImage(String imageUrl, ImageView targeImageView);
		
		void doIMOnClick(Context context, CTShareModel sharmodel, CTIMShareResultListener imShareResultListener, String clickValue);
	}

	public interface CTIMShareResultListener {
		void onIMShareResultBlock(CTShare.CTShareResult result, String msg);
	}

	public interface ImageLoadListener {
		public void onLoadingStarted(String imageUri, ImageView view);

		public void onLoadingFailed(String imageUri, ImageView view,
				Throwable failReason);

		public void onLoadingComplete(String imageUri, ImageView view,
				Bitmap loadedImage);
	}
	
}
