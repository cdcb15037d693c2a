/*
 * Shows a launch-screen ad, either an image or a video, and then opens the app's first page in
 * CRNBaseActivity. onCreate sets up a full-screen window and, once the boot agreement is accepted,
 * initViews finds the views and requests three runtime permissions. onResume picks an ad through
 * SplashAdManager, builds the countdown, and runs a runnable through TaskController that checks
 * the per-ad show limit and the downloaded file. That runnable reaches the UI only by posting
 * messages to the handler, which shows the ad or starts a download for a later launch. Every
 * ending (countdown end, skip, load failure, missing ad) posts MSG_CHECK_NEXT_STEP, which waits
 * for permissionsGranted before it opens the next page, while a tap on the ad opens a detail page
 * and finishes the activity instead.
 */
package ctrip.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNURL;
import ctrip.business.filedownloader.FileDownloader;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayOptions;
import ctrip.business.imageloader.listener.DisplayListener;
import ctrip.common.ImageLoaderSetup;
import ctrip.common.MainApplication;
import ctrip.common.log.ActionLogger;
import ctrip.common.privacy.BootAgreementManager;
import ctrip.common.splash.AdURLModel;
import ctrip.common.splash.SplashAdManager;
import ctrip.common.util.ClickThrottle;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity
  extends CtripBaseActivity
  implements View.OnClickListener
{
  /**
   * Message codes for the handler below.
   */
  private static final int MSG_SHOW_IMAGE = 65537;
  private static final int MSG_DOWNLOAD_IMAGE = 65538;
  private static final int MSG_SHOW_VIDEO = 65553;
  private static final int MSG_DOWNLOAD_VIDEO = 65554;
  private static final int MSG_NO_AD_MODEL = 65539;
  private static final int MSG_RESERVED = 65540;
  private static final int MSG_CHECK_NEXT_STEP = 65541;
  /**
   * Intent extra under which openAdDetail passes the ad's action URL along with the detail page's
   * CRNURL.
   */
  public static final String EXTRA_AD_DETAIL_URL = "ctrip_splash_ad_detail_url";
  private static final String TAG = "SplashActivity";
  private static final String PERMISSION_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
  private static final String PERMISSION_WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
  private static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
  /**
   * checkPermissions and onRequestPermissionsResult both use the literal 273, so a change here
   * must be made there too.
   */
  private static final int REQUEST_PERMISSIONS_CODE = 273;
  private static final long DEFAULT_DELAY_MS = 2000L;
  private static final int MSG_OPEN_RN_PAGE = 2304;

  private RelativeLayout videoContainer;
  private ImageView splashImage;
  private ImageView backgroundImage;
  private RelativeLayout bottomView;
  private RelativeLayout topView;
  private RelativeLayout skipContainer;
  private TextView countText;
  private RelativeLayout bottomContainer;
  private RelativeLayout topContainer;
  private RelativeLayout detailContainer;
  private RelativeLayout detailView;
  private ImageView diyDetailButton;
  /**
   * Set by checkPermissions to the three permissions to check; hasAllPermissions iterates over it,
   * so it must be set before that method runs.
   */
  private List<String> permissions;
  /**
   * Becomes true either at once, when every permission is already held, or after any answer to
   * request 273; MSG_CHECK_NEXT_STEP keeps polling until it does, so the splash never leaves
   * before this flag is set.
   */
  private boolean permissionsGranted;
  /**
   * Rebuilt by each hasAllPermissions call, then copied into the array that
   * requestMissingPermissions hands to PermissionsDispatcher.
   */
  private List<String> missingPermissions = new ArrayList<String>();

  /**
   * resumed makes onResume set up the ad only once, animStarted limits the runnable's loop, and
   * initialized stops initAdDisplay from picking an ad twice.
   */
  private boolean resumed;
  private boolean animStarted;
  private boolean initialized;

  private TextureView videoTextureView;
  private Surface videoSurface;
  private MediaPlayer mediaPlayer;

  /**
   * Playback position saved when the video surface is destroyed while the player is running.
   */
  private int videoPosition;

  /**
   * Created in initAdDisplay for image ads and replaced in onPrepared for video ads; showAdViews
   * starts it, so it must exist before that call.
   */
  private CountDownTimer skipTimer;
  /**
   * Copied from the ad's displayCount; 0 or less makes canShowAdToday refuse the ad.
   */
  private int maxShowCount = 0;
  private SplashAdManager splashAdManager;
  /**
   * JSON text mapping each ad id to how often it has been shown. canShowAdToday loads it and
   * recordAdShown writes it back incremented, so the load must come first.
   */
  private String adShowRecords;

  /**
   * Holds the clamped display time in seconds at first; the countdown ticks then overwrite it with
   * the elapsed seconds, and that value is logged when the user skips.
   */
  private double showTime;

  /**
   * Bounds that computeShowTime clamps the ad's displayTime to, in seconds.
   */
  private double minDisplayTime = 1.0D;

  private double maxDisplayTime = 2.5D;

  /**
   * Display times at or below this threshold count down from 1, and longer ones count down from 2.
   */
  private double shortDisplayThreshold = 1.5D;

  /**
   * Subtracted from the countdown length and added back when ticks are read, so the image
   * countdown ends this many milliseconds before the full show time.
   */
  private long timerOffsetMs = 300L;

  /**
   * Created on the thread that builds the activity, so every step below runs on that thread. This
   * includes the steps posted by the runnable from onResume, by the image loader and by the
   * timers. MSG_CHECK_NEXT_STEP is the one route to the next page.
   */
  private Handler handler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      switch (msg.what) {
        case MSG_SHOW_IMAGE:
          // Without the countdown from initAdDisplay, that method has already queued the next step.
          if (SplashActivity.this.skipTimer == null) {
            break;
          }
          SplashActivity.this.videoContainer.setVisibility(View.GONE);
          String imageUri = "file://" + FileDownloader.getInstance().getFilePath(adModel.imageURL);
          // Shows the default splash drawable while the file decodes and keeps the full-size
          // decoded ad out of the memory cache.
          DisplayOptions splashImageDisplayOptions = new DisplayOptions.Builder().setCacheInMemory(false).setPlaceholderResId(ctrip.android.debug.R.drawable.common_ctrip_slashscreen).setCacheOnDisk(true).setBitmapConfig(Bitmap.Config.ARGB_8888).build();
          CtripImageLoader.getInstance().displayImageWithListener(imageUri, splashImage, splashImageDisplayOptions, new DisplayListener()
          {
            // Shows the ad views only after the image has loaded, so the countdown and the show
            // count start only for an ad that appears.
            public void onLoadingComplete(String url, ImageView imageView, Drawable drawable) {
              SplashActivity.this.runOnUiThread(new Runnable()
              {
                public void run() {
                  SplashActivity.this.showAdViews();
                }
              });
            }

            public void onLoadingStarted(String url, ImageView imageView) {}

            // A failed decode logs the reason and moves on to the next page, so the user is never
            // left on a blank splash.
            public void onLoadingFailed(String url, ImageView imageView, Throwable throwable) {
              Map<String,String> map = new HashMap<>();

              map.put("reason", "image load failed MSG_SHOW_DISPLAY");
              ActionLogger.log("o_start_page_not_show_izu", Double.valueOf(0.0D), map);
              LogUtil.d("SplashActivity", "ctripsplash --> 11");
              handler.sendEmptyMessage(MSG_CHECK_NEXT_STEP);
            }
          });
          break;

        // Downloads for a later launch only; this launch goes on because showAdIfCached returns
        // false after posting this message.
        case MSG_DOWNLOAD_IMAGE:
          if (SplashActivity.this.splashAdManager == null) {
            SplashActivity.this.splashAdManager = new SplashAdManager();
          }
          // The same downloadAdImage call serves image and video ads, since both are keyed by
          // imageURL.
          SplashActivity.this.splashAdManager.downloadAdImage(-1, SplashActivity.this.adModel);
          break;
        case MSG_SHOW_VIDEO:
          // Without the views from initViews, initAdDisplay has already queued the next step.
          if (SplashActivity.this.countText == null) {
            break;
          }
          SplashActivity.this.splashImage.setVisibility(View.GONE);
          SplashActivity.this.showVideo();
          break;
        case MSG_DOWNLOAD_VIDEO:

          LogUtil.d("SplashActivity", "downLoad wifi");
          // The video is downloaded only when the storage size check passes, but the response
          // event below is logged either way.
          if (DeviceUtil.isSDCardAvailaleSize()) {
            if (SplashActivity.this.splashAdManager == null) {
              SplashActivity.this.splashAdManager = new SplashAdManager();
            }
            LogUtil.d("SplashActivity", "downLoad");
            SplashActivity.this.splashAdManager.downloadAdImage(-1, SplashActivity.this.adModel);
          }

          HashMap<Object, Object> hashMap = new HashMap<>();
          if (SplashActivity.this.adModel != null) {
            hashMap.put("AID", SplashActivity.this.adModel.idForUBT);
            hashMap.put("videourl", SplashActivity.this.adModel.imageURL);
          }
          ActionLogger.log("o_ad_respond_video_izu", hashMap);
          break;
        // Polls every 50 ms, so the next page opens at most about 50 ms after the permission
        // answer; onDestroy removes any pending poll.
        case MSG_CHECK_NEXT_STEP:
          // Wait until the permission request has been answered
          if (!SplashActivity.this.permissionsGranted) {
            LogUtil.d("SplashActivity", "ctripsplash --> 13");
            sendEmptyMessageDelayed(MSG_CHECK_NEXT_STEP, 50L);
            return;
          }
          LogUtil.d("SplashActivity", "nextStep");
          SplashActivity.this.openRnPage();
          return;
        // Opens the fixed first page and finishes the splash, so Back from that page does not
        // return here.
        case MSG_OPEN_RN_PAGE:
          String url = "/rn_izuche/index.android.js?CRNModuleName=rn_izuche&CRNType=1";
          CRNURL crnurl = new CRNURL(url);
          Intent intent = new Intent(SplashActivity.this, CRNBaseActivity.class);
          intent.putExtra("ComponentName", crnurl);
          SplashActivity.this.startActivity(intent);
          SplashActivity.this.finish();
          return;
      }
    }
  };

  /**
   * Order matters: requestWindowFeature must run before the base onCreate adds any content, and
   * the full-screen flags are set before the layout is inflated.
   */
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // The saved state is not passed on to the base class.
    super.onCreate(null);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // On API 28 and newer the decor view is also laid out full screen behind the status bar.
    if (Build.VERSION.SDK_INT >= 28) {

      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

      // Allow the window to extend into the display cutout area
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      Class<?> clazz = lp.getClass();
      try {
        // The cutout field is reached by reflection; any failure is only logged and the window
        // keeps its default cutout handling.
        Field layoutInDisplayCutoutMode = clazz.getDeclaredField("layoutInDisplayCutoutMode");

        layoutInDisplayCutoutMode.setAccessible(true);
        layoutInDisplayCutoutMode.set(lp, Integer.valueOf(1));
        getWindow().setAttributes(lp);
      } catch (Exception e) {
        LogUtil.e("splash", e);
      }
    }

    // A launcher MAIN intent that reaches an instance which is not the task root closes it
    // straight away, so the running task is shown as it was instead of a second splash.
    if (!isTaskRoot()) {
      Intent intent = getIntent();
      String action = intent.getAction();
      if (intent.hasCategory("android.intent.category.LAUNCHER") && action != null && action.equals("android.intent.action.MAIN")) {

        finish();
        return;
      }
    }

    // The layout is set in both branches below, so onResume always finds a content view even while
    // the agreement dialog is pending.
    setContentView(com.ctrip.izuche.fuli.R.layout.activity_splash);

    // Until the agreement is accepted, initViews has not run: countText is null and permissions
    // are not requested. initAdDisplay then takes its delayed fallback and the next-step poll
    // waits.
    if (BootAgreementManager.getInstance().isAgreed()) {
      initViews();
    } else {
      ThreadUtils.post(new Runnable() {
        public void run() {
          BootAgreementManager.getInstance().checkAndShow(SplashActivity.this, new BootAgreementManager.AgreementCallback() {
            @Override
            public void onAgreed() {
              // App-wide initialisation runs only after the agreement is accepted and before the
              // views and permission request are set up.
              MainApplication.getInstance().doInit();
              SplashActivity.this.initViews();
            }
          });
        }
      });
    }
  }

  /**
   * The top, bottom and detail views are inflated without a parent and are attached only by
   * addViewsToContainers once an ad is shown. countText still exists earlier because it lives
   * inside the detached topView.
   */
  private void initViews() {
    this.videoContainer = (RelativeLayout)findViewById(ctrip.android.debug.R.id.splashscreen_video);
    this.splashImage = (ImageView)findViewById(ctrip.android.debug.R.id.splashscreen_image);
    this.backgroundImage = (ImageView)findViewById(com.ctrip.izuche.fuli.R.id.splash_bg_image);
    LayoutInflater layoutInflater = LayoutInflater.from(this);
    this.bottomView = (RelativeLayout)layoutInflater.inflate(com.ctrip.izuche.fuli.R.layout.splash_bottom_layout, null);
    this.topView = (RelativeLayout)layoutInflater.inflate(com.ctrip.izuche.fuli.R.layout.splash_top_layout, null);
    this.detailView = (RelativeLayout)layoutInflater.inflate(com.ctrip.izuche.fuli.R.layout.splash_detail_layout, null);

    this.skipContainer = (RelativeLayout)this.topView.findViewById(ctrip.android.debug.R.id.splash_skip_container);
    this.countText = (TextView)this.topView.findViewById(ctrip.android.debug.R.id.splash_count);
    this.topContainer = (RelativeLayout)findViewById(com.ctrip.izuche.fuli.R.id.splash_top_layout);
    this.bottomContainer = (RelativeLayout)findViewById(com.ctrip.izuche.fuli.R.id.splash_bottom_layout);
    this.detailContainer = (RelativeLayout)findViewById(com.ctrip.izuche.fuli.R.id.splash_detail_layout);
    this.detailContainer.setOnClickListener(this);
    this.splashImage.setOnClickListener(this);
    // The permission request is issued last, after the views and click listeners are ready.
    checkPermissions();
  }

  /**
   * onResume runs on every return to the activity; the resumed flag keeps the ad setup and the
   * runnable below to the first call.
   */
  protected void onResume() {
    super.onResume();
    if (!this.resumed) {
      this.resumed = true;
      // Runs before the runnable is handed off, so adModel, maxShowCount and skipTimer are already
      // set when it reads them.
      initAdDisplay();

      // Everything this runnable decides reaches the UI through handler messages, never by
      // touching views directly.
      TaskController.get().executeRunnableOnThread(new Runnable() {
        public void run()
        {
          // animStarted is set at the top of the body, so the body runs at most once per activity.
          while (!SplashActivity.this.animStarted) {
            LogUtil.d("SplashActivity", "anim loop");
            SplashActivity.this.animStarted = true;

            // Both checks here post MSG_CHECK_NEXT_STEP when the ad cannot be shown.
            // canShowAdToday also loads adShowRecords, which recordAdShown later relies on.
            if (!SplashActivity.this.canShowAdToday()) {

              Map<String,String> map = new HashMap<>();
              map.put("reason", "first launch or can not show today!");

              ActionLogger.log("o_start_page_not_show_izu", map);

              LogUtil.d("buge_test", "ctripsplash --> 8");
              handler.sendEmptyMessage(MSG_CHECK_NEXT_STEP);

            }
            else if (!SplashActivity.this.showAdIfCached()) {

              // showAdIfCached returned false because there is no usable ad or its file is still
              // downloading, so the splash ends without an ad.
              LogUtil.d("buge_test", "ctripsplash --> 9");
              SplashActivity.this.handler.sendEmptyMessage(MSG_CHECK_NEXT_STEP);
            }

            if (!SplashActivity.this.animStarted)
              try {
                LogUtil.d("SplashActivity", "Thread.sleep 100;");
                Thread.sleep(100L);
              } catch (InterruptedException e) {}
          }
          LogUtil.d("SplashActivity", "" + System.currentTimeMillis());
        }
      });
    }
  }

  /**
   * Returns true only when the ad's file is already downloaded and a delayed show message was
   * queued. A missing model or URL, or a file not yet downloaded, returns false; the last case
   * first queues a download for a later launch.
   */
  private boolean showAdIfCached() {
    if (this.adModel == null || StringUtil.emptyOrNull(this.adModel.imageURL)) {
      Map<String, String> map = new HashMap<>();
      map.put("reason", "model is null or imageurl is null");

      ActionLogger.log("o_start_page_not_show_izu", map);
      this.handler.sendEmptyMessage(MSG_NO_AD_MODEL);
      return false;
    }
    // isDone is keyed by imageURL for both kinds of material.
    if (FileDownloader.getInstance().isDone(this.adModel.imageURL)) {
      Map<String, String> map = new HashMap<>();
      // materialType 0 means an image; any other value takes the video path, which first records
      // the local file path that showVideo opens.
      if (this.adModel.materialType == 0)
      {
        // The 500 ms delay gives the splash layout time to appear before the ad replaces it.
        this.handler.sendEmptyMessageDelayed(MSG_SHOW_IMAGE, 500L);
        map.put("reason", "show image , image exist");
      }
      else
      {
        LogUtil.d("splash_test", "isExistViedio == true");
        this.videoPath = FileDownloader.getInstance().getFilePath(this.adModel.imageURL);
        this.handler.sendEmptyMessageDelayed(MSG_SHOW_VIDEO, 500L);
        map.put("reason", "show video , video exist");
      }

      ActionLogger.log("o_start_page_not_show_izu", map);
      return true;
    }

    // The download runs in the background, and this launch continues through the false return
    // value.
    Map<String, String> imgMap = new HashMap<>();
    if (this.adModel.materialType == 0) {
      imgMap.put("reason", "image not exist , start download");
      this.handler.sendEmptyMessage(MSG_DOWNLOAD_IMAGE);
    } else {
      imgMap.put("reason", "video not exist, start download");
      this.handler.sendEmptyMessage(MSG_DOWNLOAD_VIDEO);
    }

    ActionLogger.log("o_start_page_not_show_izu", imgMap);
    return false;
  }

  /**
   * Checks whether the chosen ad is still below its show limit. With maxShowCount 3, a stored
   * count of 2 returns true and a stored count of 3 returns false. An id absent from the records
   * reads as 0 through optInt.
   */
  private boolean canShowAdToday() {
    if (this.adModel == null) {
      Map<String, String> map = new HashMap<>();
      map.put("reason", "model is null in canshowAdToday");

      ActionLogger.log("o_start_page_not_show_izu", map);
      return false;
    }

    // Must run after initAdDisplay has copied displayCount; onResume calls initAdDisplay before
    // the runnable starts, so it does.
    if (this.maxShowCount <= 0) {
      Map<String, String> map = new HashMap<>();
      map.put("reason", "can show times = " + this.maxShowCount);

      ActionLogger.log("o_start_page_not_show_izu", map);
      return false;
    }

    // When nothing has been stored yet, the records start as an empty JSON object, so the first
    // show of any ad passes the limit check.
    this.adShowRecords = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(SplashAdManager.showTimeKey, null);
    if (this.adShowRecords == null) {
      this.adShowRecords = (new JSONObject()).toString();
    }
    try {
      if (StringUtil.emptyOrNull(this.adShowRecords)) {
        return true;
      }
      JSONObject showRecordsObj = new JSONObject(this.adShowRecords);

      if (showRecordsObj.optInt(this.adModel.idForUBT) < this.maxShowCount) {
        return true;
      }
    } catch (Exception e) {
      Map<String, String> map = new HashMap<>();
      map.put("reason", "Exception : " + e.getCause());

      ActionLogger.log("o_start_page_not_show_izu", map);
      LogUtil.d("splash_test", e.getCause());
    }
    return false;
  }

  /**
   * Picks the ad and prepares its countdown. When no ad is chosen, it returns with adModel null,
   * and the runnable's canShowAdToday check then posts the next step.
   */
  public void initAdDisplay() {
    if (this.initialized) {
      return;
    }

    this.initialized = true;
    ImageLoaderSetup.doNothing();
    if (this.splashAdManager == null) {
      this.splashAdManager = new SplashAdManager();
    }

    // The choice among candidate ads is made by SplashAdManager.
    this.adModel = this.splashAdManager.selectAdToShow();
    if (this.adModel == null) {
      Map<String, String> map = new HashMap<>();
      map.put("reason", "Exception : model is null in initDisImage");

      ActionLogger.log("o_start_page_not_show_izu", map);
      LogUtil.d("SplashAd_B", "mAdURLModel is null");

      return;
    }

    // Example: a displayTime of 4.0 s is clamped to 2.5, giving defaultDisplayTime 2, while 1.2 s
    // stays 1.2 and gives 1.
    double showTime = computeShowTime();
    this.showTime = showTime;

    LogUtil.d("SplashAd_B", "showTime : " + showTime);

    final int defaultDisplayTime = getDefaultDisplayTime(showTime);

    this.maxShowCount = this.adModel.displayCount;
    LogUtil.d("SplashAd_B", "defaultDisplayTime : " + defaultDisplayTime);

    // countText is null only when initViews has not run yet, which happens while the boot
    // agreement is still pending.
    if (this.countText != null) {
      this.countText.setText(defaultDisplayTime + "");

      // The fraction is kept. 2.5 s gives 2500 - 300 = 2200 ms, and 1.0 s gives 700
      // ms.
      this.skipTimer = new CountDownTimer(((long)(showTime * 1000L) - this.timerOffsetMs), 100L)
        {
          public void onTick(long millisUntilFinished) {
            int time = defaultDisplayTime;
            // The displayed number drops to 1 once half the default time remains. For 2.5 s with a
            // default of 2, that is when remaining + 300 <= 1000, that is with 700 ms or less
            // left.
            if (millisUntilFinished + SplashActivity.this.timerOffsetMs <= (defaultDisplayTime * 1000 / 2)) {
              time = 1;
            }

            // Stores the elapsed seconds. With 1200 ms left out of 2.5 s, this is 2.5 - 1.5 = 1.0
            // s.
            SplashActivity.this.showTime = showTime - (float)(millisUntilFinished + SplashActivity.this.timerOffsetMs) / 1000.0F;
            SplashActivity.this.countText.setText(time + "");
          }

          // The countdown's end is one of the routes to the next page; the skip button cancels
          // this timer before posting the same message itself.
          public void onFinish() {
            LogUtil.d("buge_test", "ctripsplash --> 2");
            SplashActivity.this.handler.sendEmptyMessage(MSG_CHECK_NEXT_STEP);
          }
        };

    } else if (this.countText == null) {
      // No countdown can be built here, so the splash leaves after a second; the poll behind
      // MSG_CHECK_NEXT_STEP still waits for the permission answer.
      Map<String, String> map = new HashMap<>();
      map.put("reason", "Exception : mSkipCount is null");
      ActionLogger.log("o_start_page_not_show_izu", Double.valueOf(0.0D), map);
      LogUtil.d("buge_test", "ctripsplash --> 3");
      this.handler.sendEmptyMessageDelayed(MSG_CHECK_NEXT_STEP, 1000L);
    }
  }

  /**
   * Clamps the ad's configured time into [minDisplayTime, maxDisplayTime]; for example 0.5 becomes
   * 1.0 and 3.0 becomes 2.5.
   */
  private double computeShowTime() {
    double showTime = this.adModel.displayTime;

    if (showTime < this.minDisplayTime) {
      showTime = this.minDisplayTime;
    } else if (showTime > this.maxDisplayTime) {
      showTime = this.maxDisplayTime;
    }

    return showTime;
  }

  /**
   * Gives the countdown's starting number: 1.5 s gives 1, and 1.6 s gives 2.
   */
  private int getDefaultDisplayTime(double showTime) {
    return (showTime <= this.shortDisplayThreshold) ? 1 : 2;
  }

  /**
   * When every permission is held, the flag is set at once; otherwise the wait continues until
   * onRequestPermissionsResult.
   */
  private void checkPermissions() {
    this.permissions = Arrays.asList(new String[] { "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE" });

    if (hasAllPermissions()) {
      this.permissionsGranted = true;
    } else {
      requestMissingPermissions(273);
    }
  }

  /**
   * Returns whether every listed permission is granted, and rebuilds missingPermissions with the
   * ones that are not.
   */
  private boolean hasAllPermissions() {
    this.missingPermissions.clear();
    boolean hasAllPermissions = true;
    for (String permission : this.permissions) {
      int permissionCheckResult = PermissionChecker.checkSelfPermission(this, permission);
      // 0 is PermissionChecker's granted result; any other value, denied or denied by app op,
      // counts as missing.
      if (permissionCheckResult != 0) {
        hasAllPermissions = false;
        this.missingPermissions.add(permission);
      }
    }

    return hasAllPermissions;
  }

  /**
   * Requests only the permissions that are missing, so hasAllPermissions must run first to fill
   * the list.
   */
  private void requestMissingPermissions(int requestCode) {
    String[] permissionsToRequest = new String[this.missingPermissions.size()];
    this.missingPermissions.toArray(permissionsToRequest);
    PermissionsDispatcher.requestPermissions(this, requestCode, permissionsToRequest);
  }

  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Continue whether or not the permissions were granted
    if (requestCode == 273) {
      // The return value is ignored; this call only refreshes missingPermissions.
      hasAllPermissions();
      this.permissionsGranted = true;
    }
  }

  /**
   * Handles the detail area, the custom detail button, the ad image and the skip button, all of
   * which register this activity as listener.
   */
  public void onClick(View view) {
    // ClickThrottle drops rapid repeat taps, so a double tap cannot open two detail pages or post
    // the next step twice.
    if (view == null || ClickThrottle.isRapidCall()) {
      return;
    }

    int id = view.getId();
    // The detail area and the custom button are only made clickable by showAdViews and
    // showDiyButton after an ad is shown, so adModel is set when they fire.
    if (id == com.ctrip.izuche.fuli.R.id.splash_detail_layout || id == ctrip.android.debug.R.id.splash_diy_detail) {
      Map<String, Object> map = new HashMap<>();
      map.put("AID", this.adModel.idForUBT);
      map.put("linkurl", this.adModel.actionURL);
      map.put("click_button", this.adModel.showDiyButton);
      map.put("materialType", this.adModel.materialType);
      ActionLogger.log("o_launch_detail_click_izu", map);

      openAdDetail();
    } else if (id == ctrip.android.debug.R.id.splashscreen_image) {
      // A tap on the ad image opens the detail page only when the ad's clickType is 1.
      if (this.adModel != null && this.adModel.clickType == 1) {
        openAdDetail();
      }
    } else if (id == ctrip.android.debug.R.id.splash_skip_container) {

      // The timer is cancelled so its onFinish cannot post a second next step after this one.
      this.skipTimer.cancel();
      LogUtil.d("buge_test", "ctripsplash --> 5");
      this.handler.sendEmptyMessage(MSG_CHECK_NEXT_STEP);
      HashMap<Object, Object> hashMap = new HashMap<>();
      hashMap.put("AID", this.adModel.idForUBT);
      hashMap.put("imageurl", this.adModel.imageURL);
      // showTime holds the elapsed seconds written by the last countdown tick.
      hashMap.put("time", Double.valueOf(this.showTime));
      hashMap.put("materialType", Integer.valueOf(this.adModel.materialType));
      ActionLogger.log("o_launch_skip_izu", hashMap);
    }
  }

  /**
   * Called once the ad is on screen: counts the show, attaches the overlays and starts the
   * countdown. It needs skipTimer and adShowRecords to be set already.
   */
  private void showAdViews() {
    // The show is counted only here and in the video's onPrepared path, so an ad that fails to
    // load never uses up its daily limit.
    recordAdShown();
    HashMap<Object, Object> hashMap = new HashMap<>();
    hashMap.put("AID", this.adModel.idForUBT);
    hashMap.put("imageurl", this.adModel.imageURL);
    hashMap.put("ClickURL", this.adModel.actionURL);

    hashMap.put("cus_button", this.adModel.showDiyButton);
    if (this.adModel.showDiyButton)
      hashMap.put("cus_button_img", this.adModel.buttonImgUrl);
    ActionLogger.log("o_launch_show_izu", hashMap);

    // Attaches the detached top, bottom and detail views; a second call would try to add the same
    // views again.
    addViewsToContainers();

    // Image ads hide the background at once; video ads keep it until the first frame renders.
    if (this.adModel.materialType == 0) {
      this.backgroundImage.setVisibility(View.GONE);
    }
    // When the status bar is transparent, the top overlay is pushed down by the bar's height so
    // the skip button is not covered.
    if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {

      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.topContainer.getLayoutParams();
      layoutParams.topMargin += CtripStatusBarUtil.getStatusBarHeight(this);
      this.topContainer.setLayoutParams(layoutParams);
    }

    doBottomLayout(this.bottomContainer);
    this.bottomContainer.setVisibility(View.VISIBLE);
    this.topContainer.setVisibility(View.VISIBLE);
    this.skipContainer.setOnClickListener(this);
    // The countdown starts only now, so the skip time begins once the ad is visible and not when
    // the timer was created.
    this.skipTimer.start();

    // Ads without an action URL get no detail entry point; only the ad image itself stays
    // clickable, and only for clickType 1.
    if (StringUtil.emptyOrNull(this.adModel.actionURL)) {
      return;
    }
    if (!this.adModel.showDiyButton) {
      this.detailContainer.setVisibility(View.VISIBLE);
      this.detailContainer.setOnClickListener(this);
    } else {
      showDiyButton();
    }
  }

  /**
   * All three overlays fill their containers.
   */
  private void addViewsToContainers() {
    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    this.topContainer.addView(this.topView, contentParams);
    this.bottomContainer.addView(this.bottomView, contentParams);

    this.detailContainer.addView(this.detailView, contentParams);
  }

  /**
   * Sizes the view to the full screen width and a height kept in the 1080:176 ratio. A 720 px
   * screen gives 720 * 176 / 1080 = 117 px after truncation. A non-positive width falls back to
   * 1080 x 176.
   */
  public void doBottomLayout(View view) {
    int width = DeviceUtil.getScreenWidth();
    int height;
    int defaultWidth = 1080;
    int defaultHeight = 176;
    if (width <= 0) {
      width = defaultWidth;
      height = defaultHeight;
    } else {
      height = (int)(width * (float) defaultHeight / (float) defaultWidth);
    }
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();
    lp.width = width;
    lp.height = height;

    view.setLayoutParams(lp);
  }

  /**
   * Increments this ad's count in adShowRecords and saves it together with the current date. Any
   * failure is only printed, and the show then goes uncounted.
   */
  private void recordAdShown() {
    SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    SharedPreferences.Editor editor = shp.edit();
    try {
      JSONObject showRecordsObj = new JSONObject(this.adShowRecords);
      int times = showRecordsObj.optInt(this.adModel.idForUBT);
      showRecordsObj.put(this.adModel.idForUBT, times + 1);
      editor.putString(SplashAdManager.showTimeKey, showRecordsObj.toString()).commit();
      // Each write is committed at once.
      editor.putString(SplashAdManager.showDateKey, DateUtil.getCurrentDate()).commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows the ad's custom detail button image at the position given by offsetX and offsetY, as
   * fractions of the screen; nothing is shown without a button image URL.
   */
  private void showDiyButton() {
    if (this.adModel == null || StringUtil.emptyOrNull(this.adModel.buttonImgUrl)) {
      return;
    }

    // The button is made visible before its image loads, and the transparent placeholder keeps it
    // invisible until then.
    this.diyDetailButton = (ImageView)findViewById(ctrip.android.debug.R.id.splash_diy_detail);
    this.diyDetailButton.setVisibility(View.VISIBLE);
    DisplayOptions diyDetailButtonOptions = new DisplayOptions.Builder().setCacheInMemory(false).setCacheOnDisk(true).setPlaceholderDrawable(new ColorDrawable(0)).build();

    CtripImageLoader.getInstance().displayImageWithListener(this.adModel.buttonImgUrl, this.diyDetailButton, diyDetailButtonOptions, new DisplayListener() {
          public void onLoadingComplete(String s, ImageView imageView, Drawable drawable) {
            // The bitmap is decoded from the loader's disk cache only to read its pixel size;
            // without a cached file the button stays with default layout and no click listener.
            File imageFile = CtripImageLoader.getInstance().getFileFromCache(SplashActivity.this.adModel.buttonImgUrl);
            if (imageFile == null || !imageFile.exists()) {
              return;
            }
            final Bitmap bitmap = BitmapFactory.decodeFile(imageFile.toString());
            // Layout changes must run on the UI thread, so they are posted there from the loader
            // callback.
            ThreadUtils.runOnUiThread(new Runnable() {
                  public void run() {
                    SplashActivity.this.diyDetailButton.setOnClickListener(SplashActivity.this);
                    int screenWidth = DeviceUtil.getScreenWidth();
                    int screenHeight = DeviceUtil.getScreenHeight();
                    screenHeight -= DeviceUtil.getStatusBarHeight(SplashActivity.this);
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    // The button is never larger than the screen, whose height is taken without
                    // the status bar.
                    if (bitmapWidth > screenWidth) {
                      bitmapWidth = screenWidth;
                    }
                    if (bitmapHeight > screenHeight) {
                      bitmapHeight = screenHeight;
                    }
                    // The cast requires the button's parent in the layout to be a FrameLayout.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)SplashActivity.this.diyDetailButton.getLayoutParams();
                    lp.height = bitmapHeight;
                    lp.width = bitmapWidth;

                    // Center the button on the configured relative offsets
                    int marginTop = (int)(screenHeight * SplashActivity.this.adModel.offsetY) - bitmapHeight / 2;
                    // Example: on a 1080 px wide screen, offsetX 0.5 and a 400 px wide bitmap give
                    // a left margin of 540 - 200 = 340.
                    int marginLeft = (int)(screenWidth * SplashActivity.this.adModel.offsetX) - bitmapWidth / 2;

                    lp.topMargin = marginTop;
                    lp.leftMargin = marginLeft;

                    SplashActivity.this.diyDetailButton.setLayoutParams(lp);
                    SplashActivity.this.diyDetailButton.setVisibility(View.VISIBLE);
                  }
                });
          }

          public void onLoadingFailed(String s, ImageView imageView, Throwable throwable) {
            reportButtonImageFailed();
          }

          public void onLoadingStarted(String s, ImageView imageView) {}
        });
  }

  /**
   * Only logs the failure; the button stays visible with its transparent placeholder and has no
   * click listener.
   */
  private void reportButtonImageFailed() {
    HashMap<Object, Object> hashMap = new HashMap<>();
    hashMap.put("AID", this.adModel.idForUBT);
    hashMap.put("cus_button_img", this.adModel.buttonImgUrl);
    ActionLogger.log("o_start_ad_buttonimg_fail_izu", hashMap);
  }

  private long videoStartTime = 0L;
  /**
   * adFinished makes onAdFinished act only once, and videoPath is set by showAdIfCached before
   * MSG_SHOW_VIDEO is posted.
   */
  private boolean adFinished;
  private String videoPath = "";

  /**
   * Posts to the handler instead of starting the page directly, so the launch happens in a later
   * handler turn.
   */
  private void openRnPage() {
    this.handler.sendEmptyMessage(MSG_OPEN_RN_PAGE);
  }

  /**
   * Playback does not start here; it starts in onSurfaceTextureAvailable once the new view has a
   * surface.
   */
  public void showVideo() {
    File file = new File(this.videoPath);
    if (!file.exists()) {
      LogUtil.d("buge_test", "ctripsplash --> 10");
      this.handler.sendEmptyMessage(MSG_CHECK_NEXT_STEP);

      return;
    }
    // A fresh TextureView is added for each call, filling the video container.
    this.videoTextureView = new TextureView(this);
    this.videoTextureView.setSurfaceTextureListener(this.surfaceTextureListener);
    RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    this.videoContainer.addView(this.videoTextureView, videoParams);
  }

  /**
   * Drives playback from the TextureView's surface: a new surface starts playback from 0, and a
   * destroyed surface stops and releases a running player.
   */
  TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener()
  {
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
      SplashActivity.this.videoSurface = new Surface(surface);
      SplashActivity.this.playVideo(0);
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
      LogUtil.d("SplashActivity", "onSurfaceTextureSizeChanged");
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
      LogUtil.d("SplashActivity", "onSurfaceTextureDestroyed");

      // The position is saved before stop and release, because the player cannot be queried after
      // release.
      if (SplashActivity.this.mediaPlayer != null && SplashActivity.this.mediaPlayer.isPlaying()) {
        SplashActivity.this.videoPosition = SplashActivity.this.mediaPlayer.getCurrentPosition();
        SplashActivity.this.mediaPlayer.stop();
        SplashActivity.this.mediaPlayer.release();
        SplashActivity.this.mediaPlayer = null;
      }

      return false;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
      LogUtil.d("SplashActivity", "onSurfaceTextureUpdated");
    }
  };

  /**
   * Builds and starts a player for videoPath, attached to the current surface. Completion, error,
   * the video countdown's end and any exception thrown while setting up all go through
   * onAdFinished.
   */
  private void playVideo(final int videoPosition) {
    try {
      this.mediaPlayer = new MediaPlayer();
      // Stream type 3 is the platform's music stream.
      this.mediaPlayer.setAudioStreamType(3);
      this.mediaPlayer.setDataSource(this.videoPath);
      this.mediaPlayer.setSurface(this.videoSurface);
      // Preparation is asynchronous; everything that needs a prepared player is done in
      // onPrepared.
      this.mediaPlayer.prepareAsync();

      LogUtil.d("SplashActivity", "start loading");
      this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
          public void onPrepared(MediaPlayer mediaPlayer) {
            // Preparation can finish after the activity is gone; stopping here avoids touching
            // destroyed views.
            if (SplashActivity.this.isDestroyed()) {
              return;
            }

            SplashActivity.this.recordAdShown();
            HashMap<Object, Object> hashMap = new HashMap<>();
            hashMap.put("AID", SplashActivity.this.adModel.idForUBT);
            hashMap.put("imageurl", SplashActivity.this.adModel.imageURL);
            hashMap.put("ClickURL", SplashActivity.this.adModel.actionURL);

            hashMap.put("cus_button", SplashActivity.this.adModel.showDiyButton);
            if (SplashActivity.this.adModel.showDiyButton)
              hashMap.put("cus_button_img", SplashActivity.this.adModel.buttonImgUrl);
            ActionLogger.log("o_launch_show_izu", hashMap);

            SplashActivity.this.mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                  public void onVideoSizeChanged(MediaPlayer mediaPlayer, int videoWidth, int videoHeight) {
                    // Scale the video so that it fills the screen while keeping its aspect ratio
                    int width = DeviceUtil.getScreenWidth();
                    int height = DeviceUtil.getScreenHeight();
                    // Each value is the ratio of the video's size to the screen's size. A 540 x
                    // 1920 video on a 1080 x 1920 screen gives 0.5 and 1.0; the smaller ratio,
                    // inverted, is the uniform factor 2.0 applied about the screen centre.
                    float widthScale = (float) videoWidth / width;
                    float heightScale = (float) videoHeight / height;

                    Matrix matrix = new Matrix();
                    float scale = Math.min(widthScale, heightScale);
                    matrix.preTranslate(((width - videoWidth) / 2), ((height - videoHeight) / 2));
                    matrix.preScale(widthScale, heightScale);
                    scale = 1.0F / scale;
                    matrix.postScale(scale, scale, (width / 2), (height / 2));
                    SplashActivity.this.videoTextureView.setTransform(matrix);
                    SplashActivity.this.videoTextureView.postInvalidate();
                  }
                });

            SplashActivity.this.mediaPlayer.start();
            if (videoPosition != 0) {
              SplashActivity.this.mediaPlayer.seekTo(videoPosition);
            }
            LogUtil.d("splash_test", SplashActivity.this.mediaPlayer.getDuration() + "   ");
            // The video's countdown lasts the whole clip instead of the clamped display time used
            // for images.
            final long duration = SplashActivity.this.mediaPlayer.getDuration();

            SplashActivity.this.skipTimer = new CountDownTimer(duration, 100L) {
                public void onTick(long millisUntilFinished) {
                  // Whole seconds left, rounded down, but never shown below 1; for example 2500 ms
                  // shows 2 and 400 ms shows 1.
                  int time = (int)(millisUntilFinished / 1000L);
                  if (time < 1) {
                    time = 1;
                  }
                  // Stores the elapsed seconds, which the skip log reports.
                  SplashActivity.this.showTime = (float)(duration - millisUntilFinished) / 1000.0F;
                  SplashActivity.this.countText.setText(time + "");
                }

                public void onFinish() {
                  SplashActivity.this.countText.setText("1");
                  SplashActivity.this.onAdFinished();
                }
              };

            // skipTimer has just been replaced, so showAdViews starts the video countdown and not
            // the one built in initAdDisplay.
            SplashActivity.this.showAdViews();
          }
        });

      // Completion and the countdown's end can both fire; the adFinished guard leaves the splash
      // only once.
      this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
      {
        public void onCompletion(MediaPlayer mediaPlayer) {
          SplashActivity.this.onAdFinished();
        }
      });

      // Returning false also leads the platform to call the completion listener, and the guard in
      // onAdFinished absorbs that second call.
      this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
      {
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
          SplashActivity.this.onAdFinished();
          return false;
        }
      });

      this.mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener()
      {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
          // The background stays until the first frame is drawn.
          if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            SplashActivity.this.backgroundImage.setVisibility(View.GONE);
          }
          return true;
        }
      });

      // With clickType 1, a tap anywhere on the video opens the detail page.
      if (this.adModel != null && this.adModel.clickType == 1) {

        this.videoContainer.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            SplashActivity.this.openAdDetail();
          }
        });
      }
    } catch (Exception e) {

      // A failure while setting up the player still leaves the splash.
      onAdFinished();
      LogUtil.d("SplashActivity", "load failed");
    }
  }

  /**
   * Opens the detail page through CRNBaseActivity and finishes the splash. The action URL, when
   * present, is Base64-encoded without line breaks and then URI-encoded as the clickUrl parameter.
   * Without an action URL the plain first page opens. It dereferences adModel for logging, so it
   * must only run once an ad is shown.
   */
  public void openAdDetail() {
    Intent intent;

    LogUtil.d("SplashActivity", "adClick");
    // Cancelling the countdown stops its onFinish from also posting the next page.
    this.skipTimer.cancel();
    intent = new Intent(this, CRNBaseActivity.class);
    CRNURL crnurl;
    if (this.adModel != null && !StringUtil.emptyOrNull(this.adModel.actionURL)){
      intent.putExtra("ctrip_splash_ad_detail_url", this.adModel.actionURL);
      String url = "/rn_izuche/index.android.js?CRNModuleName=rn_izuche&CRNType=1&clickUrl=" + Uri.encode(Base64.encodeToString(this.adModel.actionURL.getBytes(), Base64.NO_WRAP));
      crnurl = new CRNURL(url);
    }
    else {
      String url = "/rn_izuche/index.android.js?CRNModuleName=rn_izuche&CRNType=1";
      crnurl = new CRNURL(url);
    }
    intent.putExtra("ComponentName", crnurl);
    startActivity(intent);
    // The custom transition must be set right after startActivity to apply to this launch.
    overridePendingTransition(ctrip.android.pay.R.anim.common_anim_splash_in, ctrip.android.pay.R.anim.common_anim_splash_out);
    HashMap<Object, Object> hashMap = new HashMap<>();
    hashMap.put("AID", this.adModel.idForUBT);
    hashMap.put("linkurl", this.adModel.actionURL);
    hashMap.put("click_button", this.adModel.showDiyButton);
    hashMap.put("materialType", this.adModel.materialType);
    ActionLogger.log("o_launch_detail_izu", hashMap);
    // Finishing here means Back from the detail page does not return to the splash.
    finish();
  }

  /**
   * The adFinished flag lets completion, error, the countdown's end and setup failure all call
   * this while the next step is posted only once.
   */
  public void onAdFinished() {
    if (this.adFinished) {
      return;
    }
    this.adFinished = true;
    LogUtil.d("SplashActivity", "ctripsplash --> 1");
    this.handler.sendEmptyMessage(MSG_CHECK_NEXT_STEP);
    releasePlayer();
  }

  /**
   * Safe to call more than once, since the field is cleared after release.
   */
  public void releasePlayer() {
    if (this.mediaPlayer != null) {
      if (this.mediaPlayer.isPlaying()) {
        this.mediaPlayer.stop();
      }
      this.mediaPlayer.release();
      this.mediaPlayer = null;
    }
  }

  /**
   * Cleans up everything that could outlive the activity.
   */
  protected void onDestroy() {
    super.onDestroy();

    // Removes every pending message, including the 50 ms next-step poll and the delayed show
    // messages, so none runs against a destroyed activity.
    this.handler.removeCallbacksAndMessages(null);
    if (this.skipTimer != null)
      this.skipTimer.cancel();
    releasePlayer();
  }

  /**
   * The ad chosen by initAdDisplay. It stays null when none is chosen, and both canShowAdToday and
   * showAdIfCached treat null as no ad.
   */
  private AdURLModel adModel;
}
