/*
 * JavaScript bridge handlers that let an H5 page set its name, show or hide its loading view,
 * reload, unwind the hybrid page stack and list the native activity stack. Each handler parses its
 * argument string into an H5URLCommand on the calling thread, posts the UI work to mHandler, then
 * answers through callBackToH5 under the command's callback tag. Page-level calls act on
 * h5Fragment when it is set, otherwise on hybridv3Fragment, and setPageName, showLoadingPage and
 * hideLoadingPage return with no reply when both are null. backToPage edits the shared list
 * returned by HybridPageStack.getPageList in place.
 */
package ctrip.common.hybrid.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONArray;

import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.common.hybrid.HybridPageInfo;
import ctrip.common.hybrid.HybridPageStack;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 页面的插件，包含设置PageName,显示/隐藏Loading等功能
 */
public class PagePlugin extends H5Plugin {

	public static final String TAG = "Page_a";

	public PagePlugin(){

	}

	public PagePlugin(H5Fragment h5Fragment) {
		super(h5Fragment);
	}
	public PagePlugin(H5WebView h5WebView) {
		super(h5WebView);
	}

	/**
	 * 设置H5页面的Name
	 * @param argJsonStr {"pageName":"xxxx"}
	 */
	@JavascriptInterface
	public void setPageName(String argJsonStr)
	{
		writeLog(argJsonStr);
		// With neither fragment attached there is nothing to rename, so the call ends without a
		// reply.
		if (h5Fragment == null && hybridv3Fragment == null) return;

		final H5URLCommand command = new H5URLCommand(argJsonStr);
		JSONObject args = command.getArgumentsDict();
		// A missing arguments object also ends the call without a reply.
		if (args != null)
		{
			// An absent pageName becomes an empty string, which is then set as the page name.
			final String pageName = args.optString("pageName", "");
			
			mHandler.post(new Runnable()
			{
				public void run()
				{
					if (h5Fragment != null) {
						h5Fragment.setPageName(pageName);
					} else if (hybridv3Fragment != null) {
						hybridv3Fragment.setPageName(pageName);
					}
					callBackToH5(command.getCallbackTagName(), null);
				}
			});
		}
	}

	/**
	 * H5一次性返回多层页面,直到到达pagename指定的页面
	 * @param argJsonStr {"pageName":"xxxx","callbackString":""}
	 */
	@JavascriptInterface
	public void backToPage(String argJsonStr)
	{
		writeLog(argJsonStr);
		final H5URLCommand command = new H5URLCommand(argJsonStr);
		final JSONObject argsJson = command.getArgumentsDict();
		if (argsJson != null)
		{
			final String pageName = argsJson.optString("pageName", "");
			//是否需要将H5的回执加上
			String H5CallbackOnReceivedData = argsJson.optString("callbackString", "");

			// The callback string is stored in the shared H5Global field before any page is
			// closed, and it is stored even when the named page is not found.
			H5Global.h5WebViewCallbackString = H5CallbackOnReceivedData;

			mHandler.post(new Runnable()
			{
				public void run()
				{
					ArrayList<HybridPageInfo> myH5Fragments = HybridPageStack.getPageList();

					// Searches from the bottom of the stack upward and stops at the first
					// case-insensitive match; unnamed pages are skipped. Example: stack [A, B, C,
					// D] and pageName "b" gives index 1.
					int index = -1;
					for (int i = 0; i < myH5Fragments.size(); i++) 
					{
						HybridPageInfo pageInfo = myH5Fragments.get(i);

						if(!StringUtil.emptyOrNull(pageInfo.pageName))
						{
							if (pageInfo.pageName.equalsIgnoreCase(pageName)) 
							{
								index = i;
								break;
							}
						}
					}
					if (index >= 0) 
					{
						// Walks from the top down so each remove(i) does not shift entries still
						// to be visited; for index 1 in a four-page stack it removes 3 then 2,
						// leaving [A, B].
						for (int i = myH5Fragments.size() - 1; i > index; i--) 
						{
							H5Fragment h5Fragment = myH5Fragments.get(i).fragment;
							if (h5Fragment != null) 
							{
								Activity fragmentActivity = h5Fragment.getActivity();
								if (fragmentActivity != null)
								{
									fragmentActivity.finish();
									// Passing 0 and 0 turns off the exit animation, so several
									// pages can close at once without each one animating.
									fragmentActivity.overridePendingTransition(0, 0);
								}
							}
							
							// The entry is removed from the stack even when it has no fragment or
							// activity to finish.
							myH5Fragments.remove(i);
						}
					}
					if (index == -1)
					{
						// When no page matches, nothing is closed and H5 gets an error reply with
						// code -201.
						callBackToH5(command.getCallbackTagName(), "(-201)指定的PageName未找到",null);
					}else
					{
						callBackToH5(command.getCallbackTagName(), null);
					}
				}
			});
		}
	}

	/**
	 * 显示H5页面的加载定制页面
	 * @param argJsonStr
	 */
	@JavascriptInterface
	public void showLoadingPage(String argJsonStr)
	{
		writeLog(argJsonStr);
		if (h5Fragment == null && hybridv3Fragment == null) return;
		final H5URLCommand command = new H5URLCommand(argJsonStr);
		mHandler.post(new Runnable()
		{
			public void run()
			{
				JSONObject argJson = command.getArgumentsDict();
				if (argJson != null)
				{
					// A meta object with tipsMessage shows the loading view with that text;
					// without meta the default loading view is shown.
					JSONObject metaJson = argJson.optJSONObject("meta");
					if(metaJson != null)
					{
						String loadingMessage = metaJson.optString("tipsMessage", "");
						if (h5Fragment != null) {
							h5Fragment.showLoadingView(loadingMessage);
						} else if (hybridv3Fragment != null) {
							hybridv3Fragment.showLoadingView(loadingMessage);
						}
					}else
					{
						if (h5Fragment != null) {
							h5Fragment.showLoadingView();
						} else if (hybridv3Fragment != null) {
							hybridv3Fragment.showLoadingView();
						}
					}
					// The reply is only sent when arguments were present; a missing arguments
					// object gets no reply.
					callBackToH5(command.getCallbackTagName(), null);
				}
				
			}
		});
	}
	
	/**
	 * 隐藏H5页面的加载定制页面
	 * @param argJsonStr
	 */
	@JavascriptInterface
	public void hideLoadingPage(String argJsonStr)
	{
		writeLog(argJsonStr);
		if (h5Fragment == null && hybridv3Fragment == null) return;
		final H5URLCommand command = new H5URLCommand(argJsonStr);
		mHandler.post(new Runnable() {
			
			public void run()
			{
				if (h5Fragment != null) {
					h5Fragment.hideLoadingView();
				} else if (hybridv3Fragment != null) {
					hybridv3Fragment.hideLoadingView();
				}
				callBackToH5(command.getCallbackTagName(), null);
			}
		});
	}
	
	
	/**
	 * 设置点返入返回动画
	 * @param argJsonStr
	 */
	@JavascriptInterface
	public void enableDragAnimation(String argJsonStr)
	{
		//不实现
		final H5URLCommand command = new H5URLCommand(argJsonStr);
		// Does nothing but acknowledge, replying at once on the calling thread without posting to
		// mHandler.
		callBackToH5(command.getCallbackTagName(), null);
	}
	
	@JavascriptInterface
	public void reloadCurrentPage(String argJsonStr)
	{
		final H5URLCommand command = new H5URLCommand(argJsonStr);
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				String url = "";
				// Prefers the fragment's web view and falls back to mWebView; url stays empty when
				// neither exists.
				if (h5Fragment != null && h5Fragment.mWebView != null) {
					h5Fragment.mWebView.reload();
					url = h5Fragment.mWebView.getUrl();
				} else if (mWebView != null) {
					mWebView.reload();
					url = mWebView.getUrl();
				}

				String tagName = command.getCallbackTagName();
				// The tag auto_x_reloadCurrentPage marks a reload that records a trace event with
				// the page URL instead of calling back to H5.
				if("auto_x_reloadCurrentPage".equalsIgnoreCase(tagName)) {
					//自动重载时只记录埋点，不回调H5
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("pageURL", url);
                    LogUtil.logTrace("o_auto_reload_H5_page",params);
				} else {
					callBackToH5(tagName, null);
				}
			}
		});
	}

	/**
	 * 获取注册的页面列表
	 *
	 * @param argJsonStr {}
	 */
	@JavascriptInterface
	public void getRegisteredPageList(String argJsonStr){
		final H5URLCommand command = new H5URLCommand(argJsonStr);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String tagName = command.getCallbackTagName();
				// An empty callback tag gets an "illegal parameters" error reply rather than the
				// list.
				if (TextUtils.isEmpty(tagName)) {
					callBackToH5(tagName, "illegal parameters", null);
				} else {
					//Native注册列表
					List<String> stackList = ActivityStack.getActivityStackList();
					// A null stack list is treated as empty, so H5 receives an empty array instead
					// of no reply.
					if (stackList == null) {
						stackList = new ArrayList<String>();
					}
					JSONArray dataJson = new JSONArray();
					for (String cls : stackList) {
						dataJson.add(cls);
					}
					callBackToH5(tagName, dataJson);
				}

			}
		});
	}

}
