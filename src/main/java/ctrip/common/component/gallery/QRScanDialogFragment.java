/*
 * Dialog fragment that shows the text of a scanned QR code and lets the user open it or copy it.
 * The view is built from the dialogType and qrCodeContent fields, so setDialogType and setQrCode
 * must be called before the fragment creates its view. In URI mode the content is loaded into the
 * WebView, and the page's title or load state fills the title line. Each button click runs its
 * action and then removes the fragment through the tag that show used to add it.
 */
package ctrip.common.component.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.common.ResourceIds;
import ctrip.common.hybrid.HybridSslHelper;
import ctrip.foundation.util.StringUtil;

public class QRScanDialogFragment extends DialogFragment implements
			View.OnClickListener {

	TextView titleBar;
	TextView titleText;
	TextView contentText;
	Button jumpButton;
	Button copyButton;
	Button cancelButton;
	WebView webView;

	Bundle extras;
	String qrCodeContent;
	/**
	 * Defaults to URI mode.
	 */
	String dialogType = DIALOG_TYPE_URI;
	/**
	 * show adds the fragment and dismiss removes it under this same tag, so both act on the one
	 * instance.
	 */
	public static final String FRAGMENT_TAG = QRScanDialogFragment.class
			.getName();
	public static final String EXTRA_QRCODE_CONTENT = "extra_qrcode_content";
	public static final String DIALOG_TYPE_PLAIN = "dialog_type_plain";
	public static final String DIALOG_TYPE_URI = "dialog_type_uri";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int themeHollo = ResourceIds.StyleRes.ThemeHolo;
		setStyle(DialogFragment.STYLE_NO_FRAME, themeHollo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layoutId = ResourceIds.LayoutRes.myctrip_qrscan_jump_dialog;
		// Inflated without a parent, so root layout params from the XML are not applied.
		ViewGroup view = (ViewGroup) inflater.inflate(layoutId, null);
		int webViewId = ResourceIds.IdRes.webview;
		webView = (WebView) view.findViewById(webViewId);
		int titleBarId = ResourceIds.IdRes.title_bar;
		titleBar = (TextView) view.findViewById(titleBarId);
		int titleTvId = ResourceIds.IdRes.title_tv;
		titleText = (TextView) view.findViewById(titleTvId);
		int constantTvId = ResourceIds.IdRes.content_tv;
		contentText = (TextView) view.findViewById(constantTvId);
		int jumpBtnId = ResourceIds.IdRes.jump_btn;
		jumpButton = (Button) view.findViewById(jumpBtnId);
		int copyBtnId = ResourceIds.IdRes.copy_btn;
		copyButton = (Button) view.findViewById(copyBtnId);
		int cancelBtnId = ResourceIds.IdRes.cancel_btn;
		cancelButton = (Button) view.findViewById(cancelBtnId);
		jumpButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		String string = String.format("二维码内容");
		titleBar.setText(string);

		// URI mode shows the title line and jump button and loads the content as a page. Plain
		// mode hides both and wraps the text to at most two lines with an ending ellipsis. Any
		// other type keeps the layout's defaults.
		if (DIALOG_TYPE_URI.equals(dialogType)) {
			titleText.setVisibility(View.VISIBLE);
			jumpButton.setVisibility(View.VISIBLE);
			copyButton.setText("复制链接");
			loadWebContent();
		} else if (DIALOG_TYPE_PLAIN.equals(dialogType)) {
			titleText.setVisibility(View.GONE);
			jumpButton.setVisibility(View.GONE);
			copyButton.setText("复制内容");
			contentText.setSingleLine(false);
			contentText.setMaxLines(2);
			contentText.setEllipsize(TextUtils.TruncateAt.END);
		}
		// Content starting with "/" brings back the jump button even in plain mode, since
		// openUriWithFallback hands such paths to HybridRouter.openUrl.
		if (!StringUtil.isEmpty(qrCodeContent)
				&& qrCodeContent.startsWith("/")) {
			jumpButton.setVisibility(View.VISIBLE);
		}
		contentText.setText(qrCodeContent);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Each button closes the dialog after its action; cancel has no action of its own.
		if (v == jumpButton) {
			UriUtis.openUriWithFallback(getActivity(), qrCodeContent);
		} else if (v == copyButton) {
			copyToClipboard();
		} else if (v == cancelButton) {
		}
		this.dismiss();
	}

	@Override
	public void dismiss() {
		// Removal goes through CtripFragmentExchangeController by FRAGMENT_TAG, matching how show
		// added the fragment, instead of the DialogFragment default.
		FragmentManager fragmentManager = getFragmentManager();
		CtripFragmentExchangeController.removeFragment(fragmentManager,
				FRAGMENT_TAG);
	}

	public void show(FragmentManager fragmentManager) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(this, FRAGMENT_TAG);
		// Commits even after the host has saved its state, so the dialog can still appear late in
		// the lifecycle but may be lost if the activity is recreated.
		transaction.commitAllowingStateLoss();
	}

	@SuppressWarnings("deprecation")
	private void copyToClipboard() {
		// Uses the older android.text.ClipboardManager, whose setText stores plain text; the
		// deprecation warning is suppressed for it.
		ClipboardManager clipboard = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(qrCodeContent);
	}

	public String getDialogType() {
		return dialogType;
	}

	public void setDialogType(String dialogType) {
		this.dialogType = dialogType;
	}

	public void setQrCode(String qrCode) {
		this.qrCodeContent = qrCode;
	}

	private void loadWebContent() {
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// A page with no title shows a placeholder rather than an empty line.
				titleText.setText(TextUtils.isEmpty(title) ? "暂无内容" : title);
				if (TextUtils.isEmpty(title)) {
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps redirects and link taps inside this WebView.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start resets the title to a loading message until a title or an error
				// replaces it.
				titleText.setText("链接内容读取中...");
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				titleText.setText("链接内容读取失败");
				HybridSslHelper.handleSslError(handler, false);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				titleText.setText("链接内容读取失败");
			}
		});

		// Loads the raw QR content as the URL; only URI mode reaches this, from onCreateView.
		webView.loadUrl(qrCodeContent);
	}
}
