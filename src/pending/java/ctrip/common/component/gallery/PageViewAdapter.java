/*
 * Backs a full-screen image gallery pager in which each page loads a small and a large image into
 * a zoomable view, can grow from a thumbnail's screen rectangle and shrink back, and closes on a
 * tap, a vertical drag or a close call. instantiateItem inflates a page, bindImageListeners wires
 * the tap and drag callbacks and starts loading, and loadImages runs both downloads. animateThumb
 * interpolates layout params and the pager background alpha, and hideView hides the pager and
 * notifies the close listener. Long pressing a loaded image opens a menu to save, share or decode
 * a QR code, whose content handleUri routes by type. The menu acts on currentPosition, so callers
 * must keep it in step through setmPosition.
 */
package ctrip.common.component.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.bus.Bus;
import ctrip.android.login.provider.User;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.util.H5Util;
import ctrip.business.imageloader.DisplayOptions;
import ctrip.business.imageloader.ImageLoader;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.common.R;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PageViewAdapter extends PagerAdapter {

	private static final String TAG = PageViewAdapter.class.getSimpleName();
	private LayoutInflater inflater;

	/**
	 * Backing list, replaced by setData; when infinite is false, page i shows element i.
	 */
	public List<ImageItem> arrayList;

	/**
	 * Index used by the long-press menu for save and share; it is written only by setmPosition,
	 * not derived from the pressed page.
	 */
	private int currentPosition;

	private View primaryItem;
	/**
	 * When true, getItemPosition reports every page as gone, so the next notifyDataSetChanged
	 * rebuilds all pages.
	 */
	private boolean screenChanged;

	private Activity activity;
	private GalleryView.Options option;

	/**
	 * When true, getCount reports Integer.MAX_VALUE and getRealPosition wraps positions onto the
	 * list.
	 */
	private boolean infinite = false;
	/**
	 * Accumulated by setIsAddPosition and added to the pager position before wrapping in infinite
	 * mode.
	 */
	private int positionOffset;
	/**
	 * Raw pager position whose page may play the entry animation; compared against the unwrapped
	 * position in instantiateItem.
	 */
	private int firstPosition = 0;
	private ActionSheet actionSheet;
	private View viewPager;
	private GalleryView.OnCloseListener closeListener;
	private long animDuration = 250;
	/**
	 * Set once the entry animation has started, so it plays at most once per adapter even if the
	 * first page is rebuilt.
	 */
	private boolean thumbAnimated;

	/**
	 * Screen height minus option.topOffset and the status bar; stays 0 when the three-argument
	 * constructor is used, as does screenWidth.
	 */
	private int availableHeight = 0;
	private int screenWidth = 0;
	private GalleryView galleryView;
	/**
	 * Shared by both image loads; RGB_565 stores no alpha and uses two bytes per pixel, and
	 * loading and failure show the same drawable.
	 */
	DisplayOptions displayOptions = new DisplayOptions.Builder().setLoadingImageRes(R.drawable.common_pic_loading_s)
			.setFailureImageRes(R.drawable.common_pic_loading_s).setPlaceholderDrawable((Drawable) null)
			.setCacheEnabled(true).setScaleType(ImageView.ScaleType.FIT_CENTER)
			.setBitmapConfig(Bitmap.Config.RGB_565).build();

	public static final String BIG_IMAGE_TAG = "big_image_tag";
	public static final String END_TAG = "end_tag";
	public static final String SMALL_IMAGE_TAG = "small_image_tag";

	/**
	 * Leaves option, closeListener and galleryView null and both screen sizes 0, so the thumbnail
	 * animation geometry and end tip page are unavailable.
	 */
	public PageViewAdapter(Activity activity, List<ImageItem> arrayList, View viewPager) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.arrayList = arrayList;
		this.viewPager = viewPager;
	}

	public PageViewAdapter(GalleryView aGalleryView, Activity activity, List<ImageItem> arrayList, View viewPager, GalleryView.Options option,
			GalleryView.OnCloseListener closeListener) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.arrayList = arrayList;
		this.viewPager = viewPager;
		this.closeListener = closeListener;
		this.option = option;
		this.galleryView = aGalleryView;
		this.screenWidth = DeviceUtil.getScreenWidth();

		// Without options availableHeight stays 0, which clamps computed heights to 0 and centers
		// vertical margins on 0.
		if (option != null)
			availableHeight = GalleryScreenUtil.getScreenHeight(activity) - option.topOffset - GalleryScreenUtil.getStatusBarHeight(activity);
	}

	/**
	 * 设置首次展示的view
	 * @param position
	 */
	public void setFirstInPosition(int position) {
		this.firstPosition = position;
	}

	public void setmPosition(int position) {
		this.currentPosition = position;
	}

	/**
	 * 从容器中移除对应的view
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// With 10 images and endTipsType 1 or 2 this gives 11 pages, the last being the tip page
		// at position 10.
		return infinite ? Integer.MAX_VALUE : (option != null && option.endTipsType > 0 ? arrayList.size() + 1 : arrayList.size());
	}

	public int getRelCount() {
		// Counts only images, never the end tip page, and gives 0 for a null list.
		return arrayList == null ? 0 : arrayList.size();
	}

	public void setData(ArrayList<ImageItem> list) {
		arrayList = list;
		// The end tip page reports POSITION_NONE, so after this it is rebuilt at the new list end.
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	/**
	 * 主view完全显示时的处理
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		this.primaryItem = (View) object;
	}

	/**
	 * 获取当前定位的view
	 * @return 当前view
	 */
	public View getPrimaryItem() {
		return primaryItem;
	}

	private int getRealPosition(int position) {
		// Example in infinite mode: size 5, offset 3, position 4 gives (4 + 3) % 5 = 2.
		return infinite ? (position + positionOffset) % arrayList.size() : position;
	}

	/**
	 * 重新设置viewPager中view的索引位置
	 * @param addPosition
	 */
	public void setIsAddPosition(int addPosition) {
		positionOffset = positionOffset + addPosition;
	}

	/**
	 * 获取view的宽
	 */
	@Override
	public float getPageWidth(int position) {
		float width = super.getPageWidth(position);
		// Position equal to the list size is the end tip page, which takes one third of the pager
		// width so it only peeks in beside the last image.
		if (position == arrayList.size()) {
			width = 0.33333334f;
		}
		return width;
	}

	/**
	 * 设置布局是否更改
	 * @param aIsScreenChange
	 */
	public void setOnScreenChange(boolean aIsScreenChange) {
		screenChanged = aIsScreenChange;
	}

	/**
	 * 获取该view在adapter中的位置:-1代表位置不变 -2代表view已无效
	 */
	@Override
	public int getItemPosition(Object object) {
		if (screenChanged)// 布局方向改变时，view已无效
			return PagerAdapter.POSITION_NONE;

		// The tip page is always rebuilt because its position depends on the current list size.
		if (END_TAG.equals(String.valueOf(((View) object).getTag()))) {// 末页提示view
			return POSITION_NONE;
		}
		// Image pages otherwise keep the base class answer.
		return super.getItemPosition(object);
	}

	/**
	 * 初始化展示的view
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView;
		// The tip page exists only when options request it; endTipsType 1 asks the user to keep
		// swiping, 2 says all images were seen.
		if (position == arrayList.size() && option != null && option.endTipsType > 0) {
			// 末页显示提示
			itemView = inflater.inflate(R.layout.common_item_pager_image_endtips_layout, container, false);
			TextView endTips = (TextView) itemView.findViewById(R.id.end_tips_tv);
			// Subtracts the pager's own page margin from 15dp so the tip sits 15dp from the last
			// image; a negative result is clamped to 0.
			int margin_px = DeviceUtil.getPixelFromDip(15.0f) - GalleryView.PAGER_MARGIN;
			itemView.setPadding(margin_px >= 0 ? margin_px : 0, 0, 0, 0);
			if (option.endTipsType == 1) {
				// Newlines between characters stack the text vertically in the narrow
				// one-third-width page.
				endTips.setText("继\n续\n滑\n动\n进\n入\n全\n部\n图\n片\n页");// 显示竖排文字
			} else if (option.endTipsType == 2) {
				endTips.setText("已\n经\n看\n完\n了");
			}
			// The tag is how getItemPosition recognises this page.
			itemView.setTag(END_TAG);// 设置tag标识
			container.addView(itemView, 0);
		} else {
			// Image pages map the pager position through getRealPosition, so in infinite mode any
			// position lands inside the list.
			final ImageItem entity = arrayList.get(getRealPosition(position));
			final UpDownRelativeLayout layout = (UpDownRelativeLayout) inflater.inflate(
					R.layout.common_item_pager_image_pure, container, false);
			itemView = layout;
			final View errorView = layout.findViewById(R.id.load_erro_view);
			final View reloadBtn = layout.findViewById(R.id.image_reload_btn);
			final ProgressBar loading = (ProgressBar) layout.findViewById(R.id.loading);
			final PhotoView imageView = (PhotoView) layout.findViewById(R.id.image);
			// A minimum scale of 1 stops the user zooming out below the fitted size.
			imageView.setMinimumScale(1);

			final ImageView secondimageView = (ImageView) layout.findViewById(R.id.second_image);
			LogUtil.d("gallery_log", "position = " + getRealPosition(position) + ", url = " + entity.largeUrl);
			imageView.setBackgroundColor(Color.parseColor("#00000000"));

			// Only the page whose raw position equals firstPosition may play the thumbnail entry
			// animation.
			bindImageListeners(layout, imageView, secondimageView, loading, errorView, entity, firstPosition == position);

			// Tapping the error area closes the gallery rather than retrying.
			errorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideView();
				}
			});

			reloadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry restarts both downloads; loadImages shows the spinner and hides this
					// error view again.
					loadImages(layout, imageView, secondimageView, loading, errorView, entity);
				}
			});

			// The page is inserted at index 0, under any sibling pages.
			container.addView(itemView, 0);
		}

		return itemView;
	}

	/**
	 * PhotoView的长按事件处理
	 */
	public void setOnLongClickListener(final ImageView photoView, final Bitmap qrBitmap) {

		// 长按识别二维码
		photoView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				long beginTime = System.currentTimeMillis();
				String content = null;
				boolean ret = false;
				if (qrBitmap != null) {
					// QR decoding goes through the bus service synchronously on the thread
					// handling the long press, hence the timing log; a null or empty result just
					// hides the QR menu item.
					content = (String) Bus.callData(null, "qrcode/decodeBitmap2Url", qrBitmap);
					LogUtil.d("pageViewAdapter", "qr cost time = " + (System.currentTimeMillis() - beginTime));
					final String url = content;


					// Guards the list index used by save and share below.
					if (currentPosition < arrayList.size()) {

						actionSheet = new ActionSheet(activity);

						// Items are numbered in the order added: save is 0, share is 1 when
						// present, and the QR item is 1 without share or 2 with it.
						if (option != null && option.hideShare) {// 判断是否需要分享
							actionSheet.addMenuItem("保存图片");

						} else {
							actionSheet.addMenuItem("保存图片").addMenuItem("分享");
						}

						if (!TextUtils.isEmpty(url)) {
							actionSheet.addMenuItem("识别图中二维码");
						}

						actionSheet.setCancelable(true);
						actionSheet.setCanceledOnTouchOutside(true);
						actionSheet.setMenuListener(new ActionSheet.MenuListener() {
							@Override
							public void onItemSelected(int posite, String strItem) {
								switch (posite) {
								case 0:// 保存图片
									actionSheet.dismiss();
									// Saves the image at currentPosition, not necessarily the page
									// that was pressed.
									GalleryHelper.saveImage(activity, arrayList.get(currentPosition));
									if (galleryView != null) {
										galleryView.longClickActionLog("download");
									}
									HashMap<String,String> dict=new HashMap<String, String>();
									break;
								case 1:
									// Index 1 is either share or the QR item depending on
									// hideShare, so the item text decides.
									if ("分享".equals(strItem)) {
											GalleryHelper.setShareData("来自示例APP","分享图片",arrayList.get(currentPosition).largeUrl, arrayList.get(currentPosition).largeUrl);
											GalleryHelper.shareImage(activity, arrayList.get(currentPosition).largeUrl);
											dict=new HashMap<String, String>();
											if(option!=null && !StringUtil.emptyOrNull(option.buName)) {
												dict.put("BU", option.buName);
											}
											if (galleryView != null) {
												galleryView.longClickActionLog("share");
											}

										actionSheet.dismiss();
									} else if ("识别图中二维码".equals(strItem)) {
										// Any exception from routing the QR content is caught here
										// and only logged.
										try {
											handleUri(url);
										}catch (Exception e){
											if (null != url) {
												LogUtil.e(TAG, "unknown qr content: " + url);
											}
										}
										if (galleryView != null) {
											galleryView.longClickActionLog("qrcode");
										}
									}
									break;
								// Reached only when share is shown, making the QR item third.
								case 2://识别二维码
									try {
										handleUri(url);
									}catch (Exception e){
										if (null != url) {
											LogUtil.e(TAG, "unknown qr content: " + url);
										}
									}
									if (galleryView != null) {
										galleryView.longClickActionLog("qrcode");
									}
									break;
								default:
									break;
								}
							}

							@Override
							public void onCancel() {
								if (galleryView != null) {
									galleryView.longClickActionLog("cancel");
								}

							}
						});

						// A new sheet is created on every long press and kept in the field for
						// dismissal from the listener.
						actionSheet.show();
					}

					ret = true;
				}

				return ret;
			}
		});

	}

	/**
	 * No page state is saved; pages are rebuilt from arrayList.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	private void handleUri(String uri) {
		UriUtis.UriType type;
		// The type is taken from the original string, while the path test below uses a lowercased
		// copy.
		type = UriUtis.getUriType(uri);

		boolean isAddRequestPar = true;
		try {

			String uriStr = uri.toLowerCase();
			Uri aUri = Uri.parse(uriStr);
			String path = aUri.getPath();

		    // Only non-external, non-illegal links whose path contains the scan path get request
		    // parameters; a parse failure or null path ends in the catch and skips them.
		    if (type != UriUtis.UriType.EXTERNAL_HTTP && type != UriUtis.UriType.ILLEGAL
					&& path.contains("/qr/scan/normal")) {
				isAddRequestPar = true;
			} else {
				isAddRequestPar = false;
			}
		}catch(Exception e){
			isAddRequestPar=false;
		}

		if(isAddRequestPar) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("buildId", ctrip.android.basebusiness.env.Package.getPackageBuildID());
				jsonObject.put("versionName", H5Util.getAppVersion(activity));
				jsonObject.put("cid", ClientID.getClientID());
				jsonObject.put("auth", User.getUserAuth());

				// The JSON of build id, version, client id and auth is Base64 encoded without line
				// breaks, then appended as a bare encoded query component: a link with a query
				// gets '&' before it, one without gets '?'.
				String urlBase64 = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
				uri = uri + ((uri.contains("?") ? "&" : "?") + Uri.encode(urlBase64));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		switch (type) {
		case INNER:
			// An inner link without the app's own scheme carries the real target Base64 encoded in
			// its app_open_url parameter, which is decoded as UTF-8 and opened instead.
			if(!uri.startsWith("ctrip://")) {
				Map<String, String> map = CtripURLUtil.getValueMap(Uri.parse(uri));
				String app_open_url = "";
				app_open_url = map.get("app_open_url");
				try {
					byte[] data = Base64.decode(app_open_url, Base64.DEFAULT);
					uri = new String(data, "UTF-8");
				} catch (UnsupportedEncodingException e) {

				}
			}
			UriUtis.openInnerUrl(uri);
			break;
		case INNER_HTTP:
			UriUtis.openHttpUrl(activity, uri);
			break;
		case EXTERNAL_HTTP:
			// External web links are shown in a dialog rather than opened directly.
			showQrScanDialog(uri, "dialog_type_uri");
			break;
		case CRN:
			UriUtis.openCrnUrl(activity, uri);
			break;
		case ILLEGAL:
			// An illegal-typed link with this prefix is passed to the agent's processURL; any
			// other text is shown as plain content.
			if( uri.startsWith("ctrip-ubt://")){
				UBTMobileAgent.getInstance().processURL(uri);
			}else {
				showQrScanDialog(uri, "dialog_type_plain");
			}
			break;
		default:
			break;
		}

	}

	private void showQrScanDialog(String qrCode, String type) {
		QRScanDialogFragment dialogFragment = new QRScanDialogFragment();
		dialogFragment.setDialogType(type);
		dialogFragment.setQrCode(qrCode);
		// The dialog needs a support fragment manager, so nothing is shown for other activity
		// types.
		if (activity instanceof FragmentActivity) {
			dialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager());
		}
	}

	/**
	 * The close listener fires immediately, before the shrink animation runs rather than after it.
	 */
	public void closeAnimal(View container_Layout) {
		AnimatorSet defaultAnimation = new AnimatorSet();
		defaultAnimation = createCloseAnimator(container_Layout);
		defaultAnimation.setDuration(250);
		defaultAnimation.setInterpolator(new DecelerateInterpolator());
		if (closeListener != null) {
			closeListener.onClose();
		}
		// End and cancel both hide the pager and reset it to opaque black at full alpha, undoing
		// alpha changes from dragging and animations.
		defaultAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				viewPager.setVisibility(View.GONE);
				viewPager.setBackgroundColor(Color.parseColor("#000000"));
				viewPager.setAlpha(1.0f);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				viewPager.setVisibility(View.GONE);
				viewPager.setBackgroundColor(Color.parseColor("#000000"));
				viewPager.setAlpha(1.0f);
			}
		});
		defaultAnimation.start();
	}

	private AnimatorSet createCloseAnimator(View container_Layout) {
		AnimatorSet animatorSet = new AnimatorSet();
		// Moves the view's X and Y from 1 to 0 while scaling both axes from 1 to 0, so it shrinks
		// toward the top left corner.
		animatorSet.play(ObjectAnimator.ofFloat(container_Layout, View.X, 1, 0))
				.with(ObjectAnimator.ofFloat(container_Layout, View.Y, 1, 0))
				.with(ObjectAnimator.ofFloat(container_Layout, "scaleX", 1, 0))
				.with(ObjectAnimator.ofFloat(container_Layout, "scaleY", 1, 0));
		return animatorSet;
	}

	/**
	 * 给图片添加监听效果
	 * @param layout 大布局
	 * @param imageView 图片
	 * @param fallbackView 当加载大图失败时显示缩略图
	 * @param loading 图片加载指示器
	 * @param errorView 错误时显示，一般设置为err
	 * @param entity 数据对象
	 * @param isFirst 是否第一次加载
	 */
	private void bindImageListeners(final UpDownRelativeLayout layout, final PhotoView imageView,
			final ImageView fallbackView, final ProgressBar loading, final View errorView, final ImageItem entity,
			final boolean isFirst) {

		// Photo taps, taps outside the photo, taps on the fallback view and finished up or down
		// drags all run the same shrink-and-close animation.
		imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				animateThumb(false, true, layout, imageView, fallbackView, loading, entity);
			}
		});

		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				animateThumb(false, true, layout, imageView, fallbackView, loading, entity);
			}
		});

		fallbackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animateThumb(false, true, layout, imageView, fallbackView, loading, entity);
			}
		});

		layout.initData(imageView, new UpDownRelativeLayout.OnMoveListener() {
			@Override
			public void onAlphaChange(float bgAlpha) {
				// Dragging fades the pager background; bgAlpha 0.5 gives alpha 127.
				viewPager.getBackground().mutate().setAlpha((int) (255 * bgAlpha));
			}

			@Override
			public void onMoveUpEnd() {
				animateThumb(false, true, layout, imageView, fallbackView, loading, entity);
			}

			@Override
			public void onMoveDownEnd() {
				animateThumb(false, true, layout, imageView, fallbackView, loading, entity);
			}
		}, false, false);

		// Listeners are set before loading so taps work while images are still downloading.
		loadItem(layout, imageView, fallbackView, loading, errorView, entity, isFirst);

	}

	/**
	 *
	 * @param layout 大布局
	 * @param imageView 图片
	 * @param fallbackView 当加载大图失败时显示缩略图
	 * @param loading 图片加载指示器
	 * @param errorView 错误时显示，一般设置为err
	 * @param entity 数据对象
	 * @param isFirst 是否第一张图片
	 */
	private void loadItem(UpDownRelativeLayout layout, PhotoView imageView, final ImageView fallbackView,
			ProgressBar loading, View errorView, ImageItem entity, boolean isFirst) {
		loadImages(layout, imageView, fallbackView, loading, errorView, entity);

		// The entry animation needs a thumbnail rectangle with positive real width and height,
		// since computeThumbHeight derives the target height from them.
		if (isFirst && !thumbAnimated) {// 展现图片缩略图由小到大的动画
			thumbAnimated = true;
			ThumbImgPosition thumbImgPosition = entity.getThumbImgPosition();
			if (entity != null && thumbImgPosition != null) {
				if (thumbImgPosition.relwidght > 0 && thumbImgPosition.relHeight > 0) {
					animateThumb(true, true, layout, imageView, fallbackView, loading, entity);
				}
			}
		}
	}

	private void loadImages(final UpDownRelativeLayout layout, final PhotoView imageView,
			final ImageView fallbackView, final ProgressBar loading, final View errorView, final ImageItem entity) {

		loading.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);

		// The small image fills the fallback view and stands in for the large one until the large
		// one arrives; its failure is ignored.
		ImageLoader.getInstance().loadBitmap(entity.smallUrl, this.displayOptions,
				new ImageLoadListener() {
					@Override
					public void onLoadingStarted(String s, ImageView iv) {

					}
					@Override
					public void onLoadingFailed(String s, ImageView iv, Throwable throwable) {

					}

					@Override
					public void onLoadingComplete(String s, ImageView iv, Bitmap bitmap) {
						fallbackView.setImageBitmap(bitmap);
						// Checks the tag so a small image finishing after the large one never
						// overwrites it.
						if (!BIG_IMAGE_TAG.equals(String.valueOf(imageView.getTag(R.id.load_image_type)))) {
							imageView.setImageBitmap(bitmap);// 大图未加载时先显示缩略图
						}
					}
				}
		);

		ImageLoader.getInstance().loadBitmap(entity.largeUrl,this.displayOptions,
				new ImageLoadListener() {
					@Override
					public void onLoadingStarted(String s, ImageView iv) {

					}
					@Override
					public void onLoadingFailed(String s, ImageView iv, Throwable throwable) {
						loading.setVisibility(View.GONE);
						if (fallbackView.getDrawable() == null) {// 缩略图也没有时显示错误页
							errorView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onLoadingComplete(String s, ImageView iv, Bitmap bitmap) {
						// Marks the large image as present, which the small-image callback and the
						// end of the entry animation both check.
						imageView.setTag(R.id.load_image_type, BIG_IMAGE_TAG);

						fallbackView.setImageBitmap(bitmap);
						imageView.setImageBitmap(bitmap);

						imageView.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
						fallbackView.setVisibility(View.GONE);
						errorView.setVisibility(View.GONE);
						// Dragging is allowed once the large image is in place.
						enableMove(layout);
						setOnLongClickListener(imageView, bitmap);

					}
				}
		);
	}



	/**
	 * Animates one view between the thumbnail rectangle (value 0) and its full-screen rectangle
	 * (value 1); isIn runs 0 to 1, otherwise 1 to 0, so each from/to pair is a start value and a
	 * change. Every call in this class passes true for isBigImage, which animates the fallback
	 * view toward full screen width.
	 */
	private void animateThumb(final boolean isIn, final boolean isBigImage, final UpDownRelativeLayout layout,
			final PhotoView imageView, final ImageView fallbackView, final ProgressBar loading, final ImageItem entity) {

		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		if (isBigImage) {
			imageParams = (RelativeLayout.LayoutParams) fallbackView.getLayoutParams();
		}

		int imageDisplayHeight = computeThumbHeight(entity);// 按屏幕宽度等比计算高度；无法计算时取屏幕高度的一半
		// When closing without thumbnail sizes, the height comes from the shown bitmap, and if
		// that fails from half the screen height.
		if (imageDisplayHeight <= 0 && !isIn) {
			imageDisplayHeight = computeFallbackHeight(imageView, fallbackView);
			if (imageDisplayHeight <= 0) {
				imageDisplayHeight = DeviceUtil.getScreenHeight() / 2;
			}
		}
		final ThumbImgPosition thumbImgPosition = entity.getThumbImgPosition();

		int fromTopMargin = 0;
		if (thumbImgPosition != null && option != null) {
			// The thumbnail's screen Y is moved into the pager's coordinates by removing the top
			// offset.
			fromTopMargin = thumbImgPosition.leftY - option.topOffset;
		}

		// 缩略图位置为起点，大图位置为终点，以下为起点值与变化量
		int fromWidth;
		if (thumbImgPosition != null) {
			fromWidth = thumbImgPosition.widght;
		} else if (isIn) {
			fromWidth = imageParams.width;
		} else {
			// With no thumbnail rectangle, closing shrinks to zero size at the center of the
			// available area.
			fromWidth = 0;
		}
		int toWidth = isBigImage ? screenWidth - fromWidth : imageParams.width - fromWidth;
		int fromHeight;
		if (thumbImgPosition != null) {
			fromHeight = thumbImgPosition.height;
		} else if (isIn) {
			fromHeight = imageParams.height;
		} else {
			fromHeight = 0;
		}
		int toHeight = (isBigImage ? imageDisplayHeight : imageParams.height) - fromHeight;
		int fromLeftMargin;
		if (thumbImgPosition != null) {
			fromLeftMargin = thumbImgPosition.leftX;
		} else {
			fromLeftMargin = (screenWidth - fromWidth) / 2;
		}
		int toLeftMargin = (isBigImage ? 0 : imageParams.leftMargin) - fromLeftMargin;
		if (thumbImgPosition == null) {
			fromTopMargin = (availableHeight - fromHeight) / 2;
		}
		// Worked example, growing: thumb at x 100, y 500, 200x150, topOffset 0, screen width 1080,
		// availableHeight 1800, display height 810. Width goes 200 by +880, height 150 by +660,
		// left 100 by -100, top 500 by (1800-810)/2-500 = -5, ending at 0, 495, 1080x810.
		int toTopMargin = isBigImage ? (availableHeight - imageDisplayHeight) / 2 - fromTopMargin
				: imageParams.topMargin - fromTopMargin;

		ValueAnimator valueAnimator = ValueAnimator.ofFloat((isIn ? 0.0f : 1.0f), (isIn ? 1.0f : 0.0f));
		valueAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
		final int tempFromLeftMargin = fromLeftMargin;
		final int tempToLeftMargin = toLeftMargin;
		final int tempFromTopMargin = fromTopMargin;
		final int tempToTopMargin = toTopMargin;
		final int tempFromWidth = fromWidth;
		final int tempFromHeight = fromHeight;
		final int tempToWidth = toWidth;
		final int tempToHeight = toHeight;
		final RelativeLayout.LayoutParams tempParams = imageParams;
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				if (fallbackView == null || imageView == null) {
					return;
				}
				final float value = ((Float) animation.getAnimatedValue()).floatValue();
				// The background fades with the same fraction, fully opaque at full size.
				viewPager.getBackground().mutate().setAlpha((int) (255 * value));
				tempParams.leftMargin = (int) (tempFromLeftMargin + (tempToLeftMargin * value));
				tempParams.topMargin = (int) (tempFromTopMargin + (tempToTopMargin * value));
				tempParams.width = (int) (tempFromWidth + (tempToWidth * value));
				tempParams.height = (int) (tempFromHeight + (tempToHeight * value));
				if (isBigImage) {
					fallbackView.setLayoutParams(tempParams);
				} else {
					imageView.setLayoutParams(tempParams);
				}
				// Near the end of closing with a thumbnail rectangle, CENTER_CROP makes the image
				// fill the small frame instead of leaving empty bands.
				if (value < 0.2 && !isIn) {
					if (thumbImgPosition != null) {
						if (isBigImage) {
							fallbackView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						} else {
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
					}
				}
			}
		});
		valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
			@Override
			public void onAnimationStart(final Animator animation) {
				// The fallback view carries the animation, so the zoomable view is hidden for its
				// duration.
				if (isBigImage) {
					fallbackView.setVisibility(ImageView.VISIBLE);
					imageView.setVisibility(View.GONE);

				}
				// Closing hides other gallery chrome and the spinner at once.
				if (!isIn && galleryView != null) {// 收缩动画开始
					galleryView.setAllViewContainerShow(false);
					loading.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				if (!isIn) {
					hideView();
				} else {
					// After growing, the zoomable view is shown again only if the large image has
					// loaded; otherwise the fallback stays visible.
					if (BIG_IMAGE_TAG.equals(String.valueOf(imageView.getTag(R.id.load_image_type)))) {
						fallbackView.setVisibility(View.GONE);
						imageView.setVisibility(View.VISIBLE);
					}
				}
				enableMove(layout);// 收缩重新出现可移动
			}

			@Override
			public void onAnimationCancel(final Animator animation) {
				if (!isIn) {
					hideView();
				}
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}
		});
		// Growing takes 300 ms, shrinking takes animDuration (250 ms).
		valueAnimator.setDuration(isIn ? 300 : animDuration).start();
	}

	private void hideView() {
		if (viewPager != null) {
			viewPager.setVisibility(View.GONE);

			// Replacing the background with a new opaque color clears alpha set through mutate
			// during drags and animations.
			viewPager.setBackgroundColor(Color.parseColor("#000000"));
			viewPager.setAlpha(1.0f);
		}
		if (closeListener != null) {
			closeListener.onClose();
		}
	}

	private void enableMove(UpDownRelativeLayout layout) {
		layout.setmCanMove(true);
	}

	/**
	 * 获取缩略图压缩后的高度（当大于可用高度时取为可用高度）
	 */
	private int computeThumbHeight(ImageItem entity) {
		int imageDisplayHeight = 0;
		// Zero real sizes are skipped to avoid dividing by zero and the result stays 0. Example:
		// screen width 1080, real 400x300 gives 1080*300/400 = 810, then clamped to
		// availableHeight.
		if (entity != null && entity.getThumbImgPosition() != null
				&& entity.getThumbImgPosition().relHeight != 0 && entity.getThumbImgPosition().relwidght != 0) {// 相对缩略图的大小
			imageDisplayHeight = (int) ((float) screenWidth * entity.getThumbImgPosition().relHeight / entity
					.getThumbImgPosition().relwidght);
			if (imageDisplayHeight > availableHeight) {
				imageDisplayHeight = availableHeight;
			}
		}

		return imageDisplayHeight;
	}

	private int computeFallbackHeight(final ImageView imageView,final ImageView fallbackView) {
		int fallbackHeight = 0;
		try {

			// A missing drawable or a non-bitmap drawable throws here and leaves the result at 0,
			// which makes the caller fall back to half the screen height.
			Bitmap fallbackBitmap = ((BitmapDrawable) fallbackView.getDrawable()).getBitmap();
			int fallbackDrawableHeight = 0;
			int fallbackDrawableWidth = 0;

			if (fallbackBitmap != null) {
				fallbackDrawableHeight = fallbackBitmap.getHeight();
				fallbackDrawableWidth = fallbackBitmap.getWidth();
			}
			if (fallbackDrawableHeight <= 0) {

				Bitmap imageBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
				if (imageBitmap != null) {
					fallbackDrawableHeight = imageBitmap.getHeight();
					fallbackDrawableWidth = imageBitmap.getWidth();
				}
			}
			// Scales the bitmap to screen width: a 600x400 bitmap on a 1080 screen gives 720, then
			// clamped to availableHeight.
			fallbackHeight = (int) (1.0f * fallbackDrawableHeight * screenWidth / fallbackDrawableWidth);
			if (fallbackHeight > availableHeight) {
				fallbackHeight = availableHeight;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return fallbackHeight;
	}

	/**
	 * 关闭当前view
	 */
	public void closeCurrItemView() {
		// Works only when the held view is a ViewPager, since it needs the current item index.
		if (viewPager != null && viewPager instanceof ViewPager) {

			View itemView = getPrimaryItem();
			int viewPagerPosition = ((ViewPager) viewPager).getCurrentItem();

			// Indexes arrayList directly with the pager position, without getRealPosition.
			ImageItem entity = arrayList.get(viewPagerPosition);

			if (itemView != null && itemView instanceof UpDownRelativeLayout) {
				final ProgressBar loading = (ProgressBar) itemView.findViewById(R.id.loading);
				final PhotoView imageView = (PhotoView) itemView.findViewById(R.id.image);
				final ImageView secondImageView = (ImageView) itemView.findViewById(R.id.second_image);
				// With no image in either view there is nothing to shrink, so the gallery hides at
				// once.
				if (imageView.getDrawable() == null && secondImageView.getDrawable() == null) {// 没有加载到图片的情况下直接关闭view
					hideView();
				} else {
					animateThumb(false, true, (UpDownRelativeLayout) itemView, imageView, secondImageView, loading,
							entity);
				}
			}
		}
	}

}
