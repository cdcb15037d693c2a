/*
 * Overlays a loading view and an error view on top of the content, and switches between them. The
 * loading view is inflated once, at construction, from a layout id. That id is the default, or the
 * XML attribute, or a hybrid-config override when one is not -1. The error view is inflated again
 * on each showErrorInfo call from errorLayoutNormalId. showLoading and showError then swap which
 * view is visible and brought to the front. The retry button forwards clicks to the listener given
 * to setRefreashClickListener, which must be set before showErrorInfo for the button to be wired.
 */
package ctrip.android.view.loading;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.uiwatch.core.UiWatch;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.R;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

public class CtripLoadingLayout extends FrameLayout {
	protected View errorLayout;
	public View loadingLayout;
	private TextView refreashBtn;
	private OnClickListener refreashClickListener;
	/**
	 * errorLayoutNormalId stays 0 unless an attribute or the config sets it, and showErrorInfo
	 * inflates only when it is positive.
	 */
	private int loadingLayoutId, errorLayoutNormalId;
//loading中返回按钮
	private ImageView ivBack;
	
//loading中提示语显示
	private TextView tvTipsDescript;
	private TextView errorText;

	/**
	 * Leaves errorLayoutNormalId at 0, so showErrorInfo never inflates an error view for instances
	 * built with this constructor.
	 */
	public CtripLoadingLayout(Context context) {
		super(context);
		loadingLayoutId = R.layout.common_list_view_loading_indicator;
		setUpPartProcessLayout();
	}

	public CtripLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The XML attribute falls back to the default loading layout; the hybrid config values
		// checked below then take precedence over both.
		if (attrs != null) {

			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.CtripLoadingLayout);
			if (a != null) {
				loadingLayoutId = a.getResourceId(
						R.styleable.CtripLoadingLayout_loading_layout,
						R.layout.common_list_view_loading_indicator);
				errorLayoutNormalId = a.getResourceId(
						R.styleable.CtripLoadingLayout_error_layout_normal_fail,
						0);
				a.recycle();

			}
		}
		// A config id of -1 means no override, which keeps the XML or default id.
		if (HybridConfig.getHybridViewConfig() != null
				&& HybridConfig.getHybridViewConfig()
						.getHybridLoadingLayoutResId() != -1) {
			loadingLayoutId = HybridConfig.getHybridViewConfig()
					.getHybridLoadingLayoutResId();
		}
		if (HybridConfig.getHybridViewConfig() != null
				&& HybridConfig.getHybridViewConfig()
						.getHybridErrorLayoutResId() != -1) {
			errorLayoutNormalId = HybridConfig.getHybridViewConfig()
					.getHybridErrorLayoutResId();
		}

		setUpPartProcessLayout();

	}

	/**
	 * The view is inflated without a parent, so addView supplies its match-parent, centered
	 * params. The tips text is capped at 55% of screen width (a 1080 px screen gives 594 px) and
	 * stays hidden until setTipsDescript is called.
	 */
	protected void setUpPartProcessLayout() {
		try {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			loadingLayout = inflater.inflate(loadingLayoutId, null);
			if (loadingLayout != null) {
				tvTipsDescript = (TextView) loadingLayout
						.findViewById(R.id.loadingTipsDescript);
				if(tvTipsDescript!= null){
					tvTipsDescript.setMaxWidth((int)(DeviceUtil.getScreenWidth()*0.55));
					tvTipsDescript.setVisibility(View.GONE);
				}
			}

			// In the layout editor the view is inflated but never attached.
			if (isInEditMode()) {
				return;
			}

			addView(loadingLayout, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					Gravity.CENTER));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public void showLoading() {
		if (ivBack == null && loadingLayout != null) {
			ivBack = (ImageView) loadingLayout.findViewById(R.id.loading_back);
		}

		if (loadingLayout != null) {
			// Being clickable lets the overlay consume touches instead of passing them to views
			// beneath. bringToFront moves it above the error view and the content.
			loadingLayout.setClickable(true);
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.bringToFront();
		}
		if (errorLayout != null) {
			errorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Also hides the tips text, so the next showLoading shows no tip until setTipsDescript runs
	 * again.
	 */
	public void hideLoading() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
		if(tvTipsDescript != null){
			tvTipsDescript.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置提示信息
	 * @param tipsDescript
	 */
	public void setTipsDescript(String tipsDescript){
		// Does nothing unless LogUtil.xlgEnabled() returns true.
		if(LogUtil.xlgEnabled() && tvTipsDescript != null){
			tvTipsDescript.setVisibility(View.VISIBLE);
			tvTipsDescript.setText(tipsDescript);
		}
	}
	
	/**
	 * With no error view inflated yet, nothing changes on screen, but the report below still runs.
	 */
	public void showError() {
		if (errorLayout != null) {
			if (loadingLayout != null) {
				loadingLayout.setVisibility(View.GONE);
			}
			errorLayout.setClickable(true);
			errorLayout.setVisibility(View.VISIBLE);
			errorLayout.bringToFront();
		}

		Context context = getContext();
		// Reports the shown error for the hosting activity; an exception from that report is
		// caught so it does not propagate.
		if (context instanceof Activity) {
			try {
				UiWatch.getInstance().onErrorShown((Activity) context);
			} catch (Exception e) {
			}
		}

	}
	
	public boolean getErrorViewVisible(){
		return errorLayout != null && errorLayout.getVisibility() == View.VISIBLE;
	}
	
	public boolean getLoadingViewVisible(){
		return loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE;
	}

	public void hideError() {
		if (errorLayout != null) {
			errorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A null response returns before any existing error view is touched. Otherwise the previous
	 * error view is removed. If errorLayoutNormalId is not positive, nothing new is added.
	 */
	public void showErrorInfo(ResponseModel responseModel, boolean isSupportRetry) {

		if (responseModel == null) {
			return;
		}

		if (errorLayout != null) {
			removeView(errorLayout);
		}

		int layoutId = errorLayoutNormalId;
		if (layoutId > 0 && getContext() != null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			errorLayout = inflater.inflate(layoutId, null);
			if (errorLayout != null) {
				refreashBtn = (TextView) errorLayout
						.findViewById(R.id.load_layout_refreash_btn);
				// The retry button is hidden when retry is not supported.
				if (refreashBtn != null && !isSupportRetry) {
					refreashBtn.setVisibility(View.GONE);
				}
				if (refreashBtn != null && isSupportRetry && refreashClickListener != null) {
					// The listener is read from the field at click time, so a later non-null
					// replacement takes effect. A listener first set after this call is not wired
					// to this view.
					refreashBtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									refreashClickListener.onClick(v);
								}
							});
				}

				errorText = (TextView) errorLayout
						.findViewById(R.id.load_layout_error_text);
				

				// Empty error info keeps the layout's own default text.
				if (errorText != null
						&& !TextUtils.isEmpty(responseModel.getErrorInfo())) {
					errorText.setText(responseModel.getErrorInfo());
				}

				addView(errorLayout, new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
						Gravity.CENTER));
				// Hides the loading view and brings this new error view to the front.
				showError();
			}
		}

	}

	public void setRefreashClickListener(OnClickListener clickListener) {
		this.refreashClickListener = clickListener;
	}

}
