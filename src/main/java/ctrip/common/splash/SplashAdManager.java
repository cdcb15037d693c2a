/*
 * Fetches splash-screen ads from a remote service, keeps up to maxAdCount of them in a serialized
 * cache file, pre-downloads their media and custom-button images, and later picks one ad to show.
 * fetchStartPageAds builds the request. Its callback parses each returned ad into an AdURLModel,
 * starts the downloads, rebuilds the stored show-count map for the returned ad IDs, and writes the
 * list through saveAds. selectAdToShow reads that list back through loadAds and resets the counts
 * when the stored date differs from today. It keeps ads that are inside their time window and not
 * yet shown displayCount times, then returns the one with the lowest priority number. Two pieces
 * of state are shared: the cache file, guarded by synchronized(this), and a SharedPreferences JSON
 * map of show counts keyed by ad ID, which loadPreferences reloads before each use.
 */
package ctrip.common.splash;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.login.provider.User;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.filedownloader.DefaultDownloadConfig;
import ctrip.business.filedownloader.DownloadCallback;
import ctrip.business.filedownloader.DownloadException;
import ctrip.business.filedownloader.FileDownloader;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayOptions;
import ctrip.common.MainApplication;
import ctrip.common.log.ActionLogger;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开屏广告管理类
 *
 */
public class SplashAdManager {
    /**
     * Preference key whose value is a JSON object mapping each ad ID to its show count, for
     * example {"A1":2}; written by recordShowCounts and resetShowCounts and read by getShowCount.
     */
    public static String showTimeKey = "splashAdsShowTime";
    /**
     * Preference key holding a date string; resetDailyCountsIfNeeded compares it with
     * DateUtil.getCurrentDate() to decide whether to zero the counts.
     */
    public static String showDateKey = "splashAdsShowDate";
    /**
     * Created lazily once by loadPreferences from prefs; every write in this class goes through it
     * and is committed synchronously.
     */
    private SharedPreferences.Editor prefsEditor;//MainApplication共享数据存储
    private SharedPreferences prefs;//MainApplication共享数据读取
    /**
     * Raw JSON string last read from showTimeKey; loadPreferences refreshes it, so callers must
     * call loadPreferences before parsing it.
     */
    private String showTimesJson;
    /**
     * Bound to the main looper so that download and image-load starts are posted to the main
     * thread, whichever thread the HTTP callback arrives on.
     */
    private Handler mainHandler;
    /**
     * Single file in the app's private files directory that holds the whole serialized ad list;
     * each saveAds call overwrites it.
     */
    private final String cacheFilePath;
    private boolean md5CheckEnabled = true;//是否检查md5,true：检查，false：不检查
    /**
     * Caps how many ads from one response are parsed, and sizes the AIDS array; with 8 ads
     * returned, only the first 5 are considered.
     */
    private int maxAdCount = 5;//开屏最多存储的广告个数
    /**
     * Counts video download attempts for the lifetime of this manager instance across all video
     * ads, not per ad; downloadAdImage stops starting video downloads once it exceeds 3.
     */
    private int videoRetryCount;//视频广告下载重试次数
    /**
     * Requires FoundationContextHolder to already hold a context, because the cache path is built
     * from its files directory.
     */
    public SplashAdManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        cacheFilePath = FoundationContextHolder.getContext().getFilesDir() + "/ctripsplashads.serl";
    }



    /**
     * Sends the ad request asynchronously and returns immediately; all parsing, caching and
     * download scheduling happens in the callback.
     */
    public void fetchStartPageAds() {
        if(Env.isTestEnv() && !Env.isFAT() && Env.isUAT()
                && Env.isProEnv() ) {
        }
        // If any put below throws, the exception is only printed and the request is still sent
        // with whatever fields were added before the failure.
        JSONObject requestObj = new JSONObject();
        try {
            JSONObject screenInfoObj = new JSONObject();
            screenInfoObj.put("ScrWidth", DeviceUtil.getScreenWidth());
            screenInfoObj.put("ScrHeight", DeviceUtil.getScreenHeight());
            screenInfoObj.put("ScrPxDensity", "");

            // Joins the device IP address and the user ID with commas, leaving the other
            // comma-separated fields empty.
            String bigSN = DeviceUtil.getIpAddress()+","+ User.getUserID()+","+","+""+","+""+","+","+"";
            JSONObject gbInfoObj = new JSONObject();
            gbInfoObj.put("UserIdentity", bigSN);
            gbInfoObj.put("ClientID", ClientID.getClientID());

            JSONObject locationObj = new JSONObject();
            // Uses only the cached coordinate and city, so no location lookup is started; when
            // nothing is cached, Position is sent as an empty object.
            CTCoordinate2D location = CTLocationUtil.getCachedCoordinate();
            if (location != null) {
                String locationStr = Double.toString(location.longitude);
                String latitudeStr = Double.toString(location.latitude);
                locationObj.put("Longitude", locationStr);
                locationObj.put("Latitude", latitudeStr);
            }
            CTCtripCity city = CTLocationUtil.getCachedCtripCity();
            if (null != city
                    && null != city.CityEntities
                    && city.CityEntities.size() != 0) {
                // Only the first city entity is reported, and only after checking that the list is
                // non-null and non-empty.
                CTCtripCity.CityEntity cityEntity =city.CityEntities.get(0);
                if (null != cityEntity) {
                    locationObj.put("CityID", cityEntity.CityID);
                    locationObj.put("CityName", cityEntity.CityName);
                }
            }

            // Request head is produced by the shared SOA helper with a null argument; the
            // remaining top-level fields are device, version and fixed service identifiers.
            requestObj.put("head", SOABodyHeadHelper.buildRequestHead(null));
            requestObj.put("ScreenInfo", screenInfoObj);
            requestObj.put("Version", AppInfoConfig.getAppVersionName());
            requestObj.put("SystemCode", "32");
            requestObj.put("OSVersion", DeviceInfoUtil.getOSVersion());
            requestObj.put("PhoneType", DeviceInfoUtil.getPhoneType());
            requestObj.put("SourceID", AppInfoConfig.getSourceId());
            requestObj.put("GBInfo", gbInfoObj);
            requestObj.put("Position", locationObj);
            requestObj.put("slotId", "334_1");
        } catch (Exception o_O) {
            o_O.printStackTrace();
        }

        String subUrl = "10245/GetStartPageADInfo.json";
        ActionLogger.logAction("o_start_ad_reqst", (Object)null);
        // The response body is parsed as a fastjson JSONObject and then re-serialized to a string
        // below so it can be read with org.json.
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequest(subUrl, requestObj, com.alibaba.fastjson.JSONObject.class);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<com.alibaba.fastjson.JSONObject>() {

            @Override
            public void onResponse(CTHTTPResponse<com.alibaba.fastjson.JSONObject> response) {
                Map<String, Object> properties = new HashMap<>();
                // One slot per possible ad, indexed by position in the response; a skipped or null
                // entry leaves its slot null, and recordShowCounts ignores such slots.
                String[] AIDS = new String[maxAdCount];
                // A null response or body falls through without logging and without touching the
                // cache, so the previously saved ads stay in place.
                if (response != null && response.responseBean != null) {
                    String resp = response.responseBean.toJSONString();
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(resp);
                        // A missing ResultCode keeps -1, which is treated as a failure: the code
                        // is logged and the cached list is left unchanged.
                        int resultCode = -1;
                        if (jsonObj.has("ResultCode"))
                            resultCode = jsonObj.optInt("ResultCode");
                        //广告拉取失败，上报resultCode
                        if (resultCode != 0) {
                            properties.put("resultCode", resultCode);
                            ActionLogger.logAction("o_start_ad_reqst_ok", (Object)properties);
                            return;
                        }
                        //广告拉取成功
                        JSONArray currentAdListArr = jsonObj.optJSONArray("ADContentList");
                        if (currentAdListArr != null && currentAdListArr.length() > 0) {
                            //广告信息存到本地，过期时间，展示次数，下载存储
                            int totalAD_count = currentAdListArr.length() > maxAdCount ? maxAdCount : currentAdListArr.length();
                            ArrayList<AdURLModel> currentAdURLModelList = new ArrayList<>();
                            for (int i = 0; i < totalAD_count; ++i) {
                                // getJSONObject throws if an element is not an object; that
                                // exception ends the whole loop in the outer catch, and neither
                                // the counts nor the cache are updated.
                                JSONObject adInfo = currentAdListArr.getJSONObject(i);
                                if (adInfo != null) {
                                    AdURLModel model = new AdURLModel();
                                    model.startTime = adInfo.optString("AdStartTime");
                                    model.endTime = adInfo.optString("AdEndTime");
                                    model.displayCount = adInfo.optInt("DisplayCount");
                                    model.materialType = adInfo.optInt("MaterialType");
                                    //图片广告需要附加条件，（起止时间和展示次数）
                                    if (model.materialType == 0 &&( StringUtil.emptyOrNull(model.startTime) || StringUtil.emptyOrNull(model.endTime) || model.displayCount <= 0)) {
                                        continue;
                                    }
                                    model.idForUBT = adInfo.optString("AdID");
                                    model.positionID = adInfo.optString("PositionId");
                                    model.imageURL = adInfo.optString("ImageURL");
                                    model.width = adInfo.optString("Width");
                                    model.height = adInfo.optString("Height");
                                    model.actionURL = adInfo.optString("ClickURL");
                                    model.srcMD5 = adInfo.optString("SrcMd5");
                                    model.displayTime = adInfo.optDouble("DisplayTime");
                                    model.priority = adInfo.optInt("Priority");
                                    // Button position and image are read only when the ad is
                                    // flagged as having a custom button and the CustomButton
                                    // object exists; otherwise they stay at the model defaults.
                                    model.showDiyButton = adInfo.optBoolean("IsCustomButton", false);
                                    model.clickType = adInfo.optInt("ClickType");
                                    if (model.showDiyButton) {
                                        JSONObject btnInfo = adInfo.optJSONObject("CustomButton");
                                        if (btnInfo != null) {
                                            model.buttonImgUrl = btnInfo.optString("ButtonImgUrl");
                                            model.offsetX = btnInfo.optDouble("DisplacementX");
                                            model.offsetY = btnInfo.optDouble("DisplacementY");
                                        }
                                    }
                                    currentAdURLModelList.add(model);
                                    AIDS[i] = model.idForUBT;
                                    //下载广告图片
                                    downloadAdImage(i, model);
                                    preloadButtonImage(i, model);
                                }
                            }

                            //展示计数, save all AIDs to preferences
                            recordShowCounts(AIDS);
                            //开屏广告优化,保存一组开屏广告
                            saveAds(currentAdURLModelList);
                            //ubt end REQST
                            properties.put("AIDS", AIDS);
                            ActionLogger.logAction("o_start_ad_reqst_ok", (Object)properties);
                        } else {
                            // clear local saved ad list
                            saveAds(null);
                            //ubt end REQST
                            ActionLogger.logAction("o_start_ad_reqst_ok", "ADContentList=null");
                        }
                    } catch (Exception o_0) {
                        ActionLogger.logAction("o_start_ad_reqst_fail", o_0.toString());
                    }
                }
            }
            @Override
            public void onError(CTHTTPError error) {
                ActionLogger.logAction("o_start_ad_reqst_fail", error.toString());
            }
        });
    }

    /**
     * Does nothing when the model or its URL is empty. Otherwise it checks the downloader on the
     * main thread and either logs that the file already exists or enqueues a download keyed by the
     * URL.
     */
    public void downloadAdImage(final int i, final AdURLModel model) {
        if(model != null && !StringUtil.emptyOrNull(model.imageURL)) {
            final Map<String, Object> properties = new HashMap<>();
            properties.put("AID", model.idForUBT);
            properties.put("url", model.imageURL);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    final String imageUrl = model.imageURL;
                    // isDone is keyed by the URL, which is also the download key set below, so a
                    // file finished earlier is not fetched again.
                    if (!StringUtil.isEmpty(imageUrl) && !FileDownloader.getInstance().isDone(imageUrl)) {
                        if (model.materialType == 1) {
                            // Each attempt for any video ad raises the shared counter before the
                            // check; the fourth video attempt returns silently, without logging or
                            // downloading.
                            videoRetryCount++;
                            if (videoRetryCount > 3) {
                                return;
                            }
                        }
                        //ubt start download
                        ActionLogger.logAction(model.materialType == 0 ?
                                "o_download_ad_image_izu" : "o_download_ad_video_izu", (Object)properties);
                        //start download
                        DefaultDownloadConfig.Builder requestBuilder = new DefaultDownloadConfig.Builder()
                                .setUrl(imageUrl)
                                .setKey(imageUrl)
                                .setFileTypePolicy(new AdFileTypePolicy())
                                .setCallback(new DownloadCallback() {
                                    @Override
                                    public void onSuccess(String absolutePath) {
                                        final File file = new File(absolutePath);
                                        // On success the file's MD5 is checked against the server
                                        // value; a mismatch deletes the file, but the success
                                        // event is still logged.
                                        if (file.exists()) {
                                            verifyMd5(file, model);
                                        }
                                        Map<String, Object> properties = new HashMap<>();
                                        properties.put("AID", model.idForUBT);
                                        properties.put("url", model.imageURL);
                                        properties.put("duration",model.displayTime);
                                        //ubt download ok
                                        ActionLogger.logAction(model.materialType == 0 ?
                                                "o_download_ad_image_ok_izu" : "o_download_ad_video_ok_izu", (Object)properties);
                                    }

                                    @Override
                                    public void onProgress(long readBytes, long totalBytes) {

                                    }

                                    @Override
                                    public void onError(DownloadException exception) {
                                        Map<String, Object> properties = new HashMap<>();
                                        properties.put("AID", model.idForUBT);
                                        properties.put("url", model.imageURL);
                                        //ubt download fail
                                        ActionLogger.logAction(model.materialType == 0 ?
                                                "o_download_ad_image_fail_izu" : "o_download_ad_video_fail_izu", (Object)properties);
                                    }
                                });
                        FileDownloader.getInstance().enqueue(requestBuilder.build());
                    } else {
                        //ubt download exist
                        ActionLogger.logAction(model.materialType == 0 ?
                                "o_download_ad_image_exist_izu" : "o_download_ad_video_exist_izu", (Object)properties);

                    }
                }
            });
        }
    }

    /**
     * Starts a background load of the button image into the image loader's cache, so the splash
     * screen can show it without waiting; the listener methods are left empty because only the
     * cache entry matters.
     */
    public void preloadButtonImage(final int i, final AdURLModel model) {
        if(model != null && !StringUtil.emptyOrNull(model.buttonImgUrl)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Returns early when the loader already has a cached file for this URL, which
                    // avoids a second fetch on every response.
                    File btnImgFile = CtripImageLoader.getInstance().getFileFromCache(model.buttonImgUrl);
                    if (btnImgFile != null && btnImgFile.exists()) {// 文件存在，不用重新下载了
                        return;
                    }
                    // RGB_565 and no fade-in keep the decoded bitmap small; retry is enabled so a
                    // transient failure is tried again by the loader.
                    DisplayOptions options = new DisplayOptions.Builder()
                            .setFadeIn(false)
                            .setRetry(true)
                            .setBitmapConfig(Bitmap.Config.RGB_565)
                            .build();
                    CtripImageLoader.getInstance().loadImage(model.buttonImgUrl, options, new ImageLoadListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, ImageView view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {

                        }
                    });
                }
            });
        }
    }


    /**
     * 保存开屏图片信息
     *
     * @param adUrls adUrl list
     */
    private void saveAds(ArrayList<AdURLModel> adUrls) {
        // A null list becomes an empty list, so the file always exists after a save and loadAds
        // returns an empty list rather than null.
        if (adUrls == null) {
            adUrls = new ArrayList<>();
        }
        // Locks on this manager so that a save from the HTTP callback and a load in selectAdToShow
        // cannot interleave on the same file.
        synchronized (this) {
            saveObject(adUrls, cacheFilePath);
        }
    }
    /**
     * 加载开屏广告信息，最多maxAdCount个
     *
     * @return adUrls list
     */
    public ArrayList<AdURLModel> loadAds() {
        synchronized (this) {
            // Unchecked cast: the file is only written by saveAds with an ArrayList of AdURLModel.
            // Returns null when the file is missing or unreadable.
            return (ArrayList<AdURLModel>) loadObject(cacheFilePath);
        }
    }

    /**
     * Save an object to file
     *
     * @param ser      an object
     * @param filePath file path
     * @return true if successful false otherwise
     */
    private boolean saveObject(Serializable ser, String filePath) {
        ObjectOutput out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(filePath));
            out.writeObject(ser);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    /**
     * Load an object from file
     *
     * @param filePath path of the file storing the object
     * @return an object
     */
    private Serializable loadObject(String filePath) {
        FileInputStream streamIn = null;
        ObjectInput oin = null;
        try {
            streamIn = new FileInputStream(filePath);
            oin = new ObjectInputStream(streamIn);
            return (Serializable) oin.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof InvalidClassException) {
                File file = new File(filePath);
                file.delete(); // delete file on serial uid exception
            }
        } finally {
            if (oin != null) {
                try {
                    // Closing the object stream normally closes the file stream too; the second
                    // close below covers the case where building the ObjectInputStream failed
                    // before oin was set.
                    oin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (streamIn != null) {
                try {
                    streamIn.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 根据逻辑（删选广告列表、判断时间、计数、优先级）选择广告
     *
     * @return 广告的model
     */
    public AdURLModel selectAdToShow() {
        ArrayList<AdURLModel> localAdList = loadAds();
        if (localAdList == null || localAdList.size() == 0) {
            Map<String, String> properties = new HashMap<>();
            properties.put("reason", "manager : local list null");
            ActionLogger.logAction("o_start_page_not_show_izu", (Object)properties);
            return null;
        }
        // Runs before getShowCount is read below, so on a new day every ad is checked against a
        // zeroed count.
        resetDailyCountsIfNeeded();
        int localAdListCount = localAdList.size();
        if (localAdListCount <= 0) {
            Map<String, String> properties = new HashMap<>();
            properties.put("reason", "manager : local list size is 0");
            ActionLogger.logAction("o_start_page_not_show_izu", (Object)properties);
            return null;
        }

        ArrayList<AdURLModel> effectiveAdList = new ArrayList<>();
        for (int j = 0; j < localAdListCount; ++j) {
            AdURLModel model = localAdList.get(j);
            if (model == null) {
                continue;
            }
            // Counts are looked up by ad ID; an ID absent from the stored map counts as 0.
            int showCount = getShowCount(model.idForUBT);
            // Start and end are parsed with this fixed pattern; an unparsable or empty time makes
            // the ad count as out of range, and its downloaded file entry is cleared.
            if (isInDateRange(model.startTime, model.endTime, "yyyy-MM-dd HH:mm:ss")) {
                //没有超出展示次数
                if (model.displayCount > showCount) {
                    effectiveAdList.add(model);
                }

            } else {
                // delete expired image file
                try {
                    // Asks the downloader to drop the entry keyed by the image URL; any failure is
                    // ignored so one bad entry does not stop the selection.
                    FileDownloader.getInstance().clearCall(model.imageURL);
                } catch (Exception o_O) {
                    // nothing
                }
            }
        }
        if (effectiveAdList.size() == 0) {
            Map<String, String> properties = new HashMap<>();
            properties.put("reason", "manager : effective list null");
            ActionLogger.logAction("o_start_page_not_show_izu", (Object)properties);
            return null;
        }
        int effectiveAdListCount = effectiveAdList.size();
        if (effectiveAdListCount == 1) {
            return effectiveAdList.get(0);
        } else if (effectiveAdListCount > 0) {
            //优先级排序，优先级高的先展示
            AdURLModel adModel = effectiveAdList.get(0);
            for (int i = 0; i < effectiveAdListCount; ++i) {
                if (adModel == null || effectiveAdList.get(i) == null) {
                    continue;
                }
                try {
                    if (hasHigherPriority(adModel, effectiveAdList.get(i))) {
                        adModel = effectiveAdList.get(i);
                    }
                } catch (Exception o_0) {
                    o_0.printStackTrace();
                    // Any exception during the comparison abandons the selection and shows no ad
                    // at all, instead of a partial choice.
                    return null;
                }
            }
            return adModel;
        } else {
            Map<String, String> properties = new HashMap<>();
            properties.put("reason", "manager : effective list size is 0");
            ActionLogger.logAction("o_start_page_not_show_izu", (Object)properties);
            return null;
        }
    }

    /**
     * Returns true when checking is off, when the server sent no MD5, or when the hashes match
     * case-insensitively. Otherwise it logs both values, deletes the file and returns false. If
     * hashing throws, hashStr stays empty and the check fails, unless the server MD5 is empty.
     */
    private boolean verifyMd5(final File file, AdURLModel model) {
        if (!md5CheckEnabled) return true;
        String hashStr = "";
        try {
            hashStr = FileUtil.getHash(file, "MD5");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> properties = new HashMap<>();
        if (StringUtil.emptyOrNull(model.srcMD5)) {
            properties.put("AID", model.idForUBT);
            ActionLogger.logAction("o_md5_check_empty_izu", (Object)properties);
            return true;
        }
        if (!StringUtil.emptyOrNull(hashStr) && hashStr.equalsIgnoreCase(model.srcMD5)) {
            //ubt
            properties.put("AID", model.idForUBT);
            ActionLogger.logAction("o_md5_check_success_izu", (Object)properties);
            return true;
        }
        //ubt
        properties.put("AID", model.idForUBT);
        properties.put("imageurl", model.imageURL);
        properties.put("clientMD5", hashStr);
        properties.put("serverMD5", model.srcMD5);
        ActionLogger.logAction("o_md5_check_fail_izu",(Object)properties);
        //delete file
        file.delete();
        return false;
    }

    /**
     * True when model2 has a smaller priority number than model1, meaning a lower number ranks
     * higher; equal numbers give false.
     */
    private boolean hasHigherPriority(AdURLModel model1, AdURLModel model2) {
        int p1 = model1.priority;
        int p2 = model2.priority;
        return p2 < p1;
    }

    /**
     * 统计显示开屏广告的次数，保存到preference，以AID为key
     *
     * @param AIDS aids
     */
    private void recordShowCounts(String[] AIDS) {
        // Builds a new map containing only the non-empty IDs in AIDS, each with its previous count
        // or 0, and commits it in place of the old map. A parse error in the stored JSON skips the
        // write entirely.
        if (AIDS == null || AIDS.length == 0) return;
        try {
            loadPreferences();
            JSONObject originalCounts = new JSONObject();
            JSONObject updatedCounts = new JSONObject();
            if (!StringUtil.emptyOrNull(showTimesJson)) {
                originalCounts = new JSONObject(showTimesJson);
            }
            int aidsLength = AIDS.length;
            for (int i = 0; i < aidsLength; ++i) {
                if (!StringUtil.emptyOrNull(AIDS[i])) {
                    int showCount = originalCounts.optInt(AIDS[i]);
                    updatedCounts.put(AIDS[i], showCount);
                }
            }
            prefsEditor.putString(showTimeKey, updatedCounts.toString()).commit();
        } catch (Exception o_O) {
            // nothing
        }
    }

    /**
     * 重置显示次数, 保存到preference
     */
    public void resetShowCounts() {
        // Keeps every stored ad ID but sets each count to 0. An empty or missing map is left as it
        // is, and a parse error leaves the stored value unchanged.
        loadPreferences();
        if (!StringUtil.emptyOrNull(showTimesJson)) {
            try {
                JSONObject showCounts = new JSONObject(showTimesJson);
                JSONObject zeroCounts = new JSONObject();
                Iterator<String> keys = showCounts.keys();
                if (keys == null) return;  // no AIDS
                while (keys.hasNext()) {
                    zeroCounts.put(keys.next(), 0);
                }
                prefsEditor.putString(showTimeKey, zeroCounts.toString()).commit();
            } catch (Exception o_O) {
            }
        }
    }

    /**
     * 加载先关Preferences
     */
    private void loadPreferences() {
        // Preferences and editor are created once per manager, while showTimesJson is reread on
        // every call so that values committed by other methods are seen.
        if ((prefs == null)) {
            prefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
        }
        if ((prefsEditor == null)) {
            prefsEditor = prefs.edit();
        }
        showTimesJson = prefs.getString(showTimeKey, null);
    }

    /**
     * Zeroes the counts when no date is stored or the stored date differs from
     * DateUtil.getCurrentDate(). The comparison is a plain string equality, so both sides must use
     * the same date format.
     */
    private void resetDailyCountsIfNeeded() {
        loadPreferences();
        String previousDate = prefs.getString(showDateKey, null);
        String currentDate = DateUtil.getCurrentDate();
        boolean needResetShowCount = previousDate == null || !previousDate.equals(currentDate);
        if (needResetShowCount) {
            resetShowCounts();
        }
    }

    /**
     * Returns the stored count for AID, or 0 when the map is empty, the AID is absent, or the JSON
     * fails to parse.
     */
    private int getShowCount(String AID) {
        try {
            loadPreferences();
            if (StringUtil.emptyOrNull(showTimesJson)) return 0;
            JSONObject showCounts = new JSONObject(showTimesJson);
            return showCounts.optInt(AID);
        } catch (Exception o_O) {
            return 0;
        }
    }

    /**
     * Is the current time between date string range
     *
     * @param startDateStr start date
     * @param endDateStr   end date
     * @param pattern      pattern
     * @return true if current time between date[startDateStr, endDateStr], false otherwise
     */
    public boolean isInDateRange(String startDateStr, String endDateStr, String pattern) {
        if (!StringUtil.emptyOrNull(startDateStr) && !StringUtil.emptyOrNull(endDateStr)
                && !StringUtil.emptyOrNull(pattern)) {

            // The current time is parsed with a fixed compact pattern, so
            // DateUtil.getCurrentTime() must return digits in yyyyMMddHHmmss form; anything else
            // fails to parse and makes the result false.
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            long startTime = 0;
            long endTime = 0;
            long currTime = 0;
            try {
                // Surrounding whitespace is trimmed before parsing. SimpleDateFormat is lenient by
                // default, so out-of-range fields roll over instead of failing.
                startTime = dateFormat.parse(startDateStr.trim()).getTime();
                endTime = dateFormat.parse(endDateStr.trim()).getTime();
                currTime = targetFormat.parse(DateUtil.getCurrentTime()).getTime();
            } catch (ParseException e) {
                return false;
            }
            return (currTime >= startTime) && (currTime <= endTime);
        }
        return false;
    }
}
