/*
 * Works out the app's distribution channel details (source id, service telephone, VoIP channel,
 * alliance, OU, SID and marketing ids) from JSON kept in SharedPreferences and in the
 * META-INF/channel entry of the installed APK. loadChannelInfo does the core work. It reads the
 * stored JSON and, once per VC code taken from META-INF/channelEx, compares it with the APK's
 * copy. It then fills gaps with defaults and keeps the result in a static cache for the rest of
 * the process. The public getters all go through that cache, and a separate, time-limited source
 * id slot is kept by setCachedSourceId and getCachedSourceId.
 */
package ctrip.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.common.BaseLibInit;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtil {
    private static final String CHANNEL_EX_FILE_PATH = "META-INF/channelEx";
    private static final String CHANNEL_FILE_PATH = "META-INF/channel";
    private static final String CHANNEL_INFO_KEY = "kChannelInfoStringKey";
    private static final String PREFS_NAME = "kChannelKey";
    private static final String EMPTY_STRING = "";
    private static final String DEFAULT_ALLIANCE_ID = "833940";
    private static final String DEFAULT_TELEPHONE = BaseLibInit.serviceHotline;
    /**
     * Concatenating with "" turns the number into its string form once, when this class is
     * initialised; getChannelInfo compares the loaded source id with it, ignoring case, to decide
     * whether to hand back a default object.
     */
    private static final String DEFAULT_SOURCE_ID = BaseLibInit.sourceIdNumber + "";
    /**
     * Holds the VC value from META-INF/channelEx; an empty value counts as not cached, so
     * getVcCode keeps re-reading the APK until it finds a non-empty one.
     */
    private static String cachedVc = "";
    private static String cachedSourceId = null;
    /**
     * Stays zero until setCachedSourceId first runs, which stops getCachedSourceId from expiring a
     * value that was never timed.
     */
    private static long cachedAtMillis = 0;
    /**
     * Shared by every readTextFileFromZip call; it is closed and reset to null at the end of each
     * call.
     */
    private static ZipFile zipFile = null;
    /**
     * Set by the first loadChannelInfo call and never cleared here, so later changes to
     * SharedPreferences, such as those made through saveChannelInfo, are not seen by the getters
     * in the same process.
     */
    private static ChannelInfo cachedChannelInfo = null;
    /**
     * 1,800,000 ms is 30 minutes.
     */
    private static final long CACHE_TIMEOUT_MS = 1800000;

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    // The cached source id expires CACHE_TIMEOUT_MS after it was set.
    public static String getCachedSourceId() {
        // Expiry applies only when a non-empty value was set; an expired value becomes "" rather
        // than null, while before any set the method returns null.
        if (!StringUtil.emptyOrNull(cachedSourceId) && cachedAtMillis > 0) {
            long curTime = System.currentTimeMillis();
            if (curTime - cachedAtMillis > CACHE_TIMEOUT_MS) {
                cachedSourceId = "";
            }
        }
        return cachedSourceId;
    }

    public static void setCachedSourceId(String newCachedSourceId) {
        cachedAtMillis = System.currentTimeMillis();
        cachedSourceId = newCachedSourceId;
    }

    /**
     * Mutable holder in which every field starts as "" except allianceId, so an unfilled instance
     * still carries the fixed alliance id.
     */
    public static class ChannelInfo {
        public String allianceId = "833940";
        public String mktId = "";
        public String ouId = "";
        public String sid = "";
        public String sourceId = "";
        public String telephone = "";
        public String voipChannel = "";

        @Override
        public String toString() {
            return "sourceId:" + this.sourceId + ",telephone:" + this.telephone;
        }

        /**
         * Unlike the bare constructor, this also sets sourceId and telephone from the
         * BaseLibInit-derived defaults.
         */
        public static ChannelInfo createDefault() {
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.sourceId = ChannelUtil.DEFAULT_SOURCE_ID;
            channelInfo.telephone = ChannelUtil.DEFAULT_TELEPHONE;
            channelInfo.voipChannel = "";
            channelInfo.allianceId = "833940";
            channelInfo.ouId = "";
            channelInfo.sid = "";
            channelInfo.mktId = "";
            return channelInfo;
        }
    }

    /**
     * The marker key changes with the VC code, so a new VC value makes loadChannelInfo compare
     * against the APK once more.
     */
    private static String buildChannelCheckedKey(Context app) {
        return "Channel_Checked_" + getVcCode(app);
    }

    private static String readApkChannelInfo(Context context) {
        return readTextFileFromZip(context.getApplicationInfo().sourceDir, CHANNEL_FILE_PATH);
    }

    /**
     * Missing keys fall back to the defaults below; nothing is written when either argument is
     * null.
     */
    private static void fillChannelInfo(JSONObject json, ChannelInfo channelInfo) {
        if (json == null) {
            return;
        }
        if (channelInfo == null) {
            return;
        }
        LogUtil.e("Channel>> convertJSONObjectToChannelInfo ==:" + json.toString());
        // TelePhone may hold "phone,voip": "123,vc1" gives telephone "123" and voipChannel "vc1",
        // while "123" alone leaves voipChannel empty.
        String telephoneStr = json.optString("TelePhone", DEFAULT_TELEPHONE);
        String[] tels = telephoneStr.split(",");
        channelInfo.telephone = tels[0];
        if (tels.length > 1) {
            channelInfo.voipChannel = tels[1];
        } else {
            channelInfo.voipChannel = "";
        }
        channelInfo.sourceId = json.optString("SourceID", DEFAULT_SOURCE_ID);
        channelInfo.allianceId = json.optString("AllianceID", "833940");
        channelInfo.ouId = json.optString("OUID", "");
        channelInfo.sid = json.optString("SID", "");
        channelInfo.mktId = json.optString("mktid", "");
    }

    /**
     * Returns null both for empty input and for text that is not a JSON object, so callers treat
     * the two alike as no data.
     */
    private static JSONObject parseJson(String str) {
        if (isEmpty(str)) {
            return null;
        }
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject(str);
        } catch (JSONException unused) {
        }
        return jSONObject;
    }

    private static ChannelInfo loadChannelInfo(Context context) {
        long start = System.currentTimeMillis();
        LogUtil.e("Channel>>getChannelInfoFromChannelFile invoked");
        // Once cached, the context is ignored and the same instance is returned, so a caller that
        // changes its fields changes what every later caller sees.
        if (cachedChannelInfo != null) {
            return cachedChannelInfo;
        }
        ChannelInfo channelInfo = null;
        String sourceId = "";
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            if (settings != null) {
                String cacheChannelInfoString = settings.getString(CHANNEL_INFO_KEY, "");
                LogUtil.e("Channel>> channel info from sharedPreference" + cacheChannelInfoString);
                // Stored JSON is taken first, and its sourceId is remembered so the APK copy can
                // be checked against it.
                if (!StringUtil.emptyOrNull(cacheChannelInfoString)) {
                    JSONObject json = parseJson(cacheChannelInfoString);
                    if (json != null) {
                        channelInfo = new ChannelInfo();
                        fillChannelInfo(json, channelInfo);
                        sourceId = channelInfo.sourceId;
                    }
                }
                String key = buildChannelCheckedKey(context);
                // The APK entry is read only once per VC code; after a successful parse the marker
                // is set even when the stored data was kept.
                if (!settings.getBoolean(key, false)) {
                    String apkChannelInfoString = readApkChannelInfo(context);
                    LogUtil.e("Channel>> channel info from apk package" + apkChannelInfoString);
                    if (!StringUtil.emptyOrNull(apkChannelInfoString)) {
                        JSONObject apkJson = parseJson(apkChannelInfoString);
                        ChannelInfo apkChannelInfo = new ChannelInfo();
                        if (apkJson != null) {
                            fillChannelInfo(apkJson, apkChannelInfo);
                            SharedPreferences.Editor editor = settings.edit();
                            // The APK data replaces the stored data only when nothing usable was
                            // stored or both carry the same sourceId, ignoring case; a stored "A"
                            // against an APK "B" keeps "A".
                            if (StringUtil.emptyOrNull(sourceId) || sourceId.equalsIgnoreCase(apkChannelInfo.sourceId)) {
                                editor.putString(CHANNEL_INFO_KEY, apkChannelInfoString);
                                LogUtil.e("Channel>> 没有sourceId或者sourceId相同, 设置apkChannelInfoString:" + apkChannelInfoString);
                                channelInfo = apkChannelInfo;
                            }
                            editor.putBoolean(key, true);
                            // commit writes synchronously, so the marker and the data are on disk
                            // before the method goes on.
                            editor.commit();
                        }
                    }
                }
            }
        }
        // With no context, no stored data and no usable APK entry, a blank instance is filled from
        // the defaults below.
        if (channelInfo == null) {
            channelInfo = new ChannelInfo();
        }
        if (isEmpty(channelInfo.telephone)) {
            channelInfo.telephone = DEFAULT_TELEPHONE;
        }
        if (isEmpty(channelInfo.voipChannel)) {
            channelInfo.voipChannel = "";
        }
        if (isEmpty(channelInfo.sourceId)) {
            channelInfo.sourceId = DEFAULT_SOURCE_ID;
        }
        cachedChannelInfo = channelInfo;
        if (LogUtil.xlgEnabled()) {
            LogUtil.e("Channel>>Read channelInfo use time:[" + (System.currentTimeMillis() - start) + "],sourceId:[" + cachedChannelInfo.sourceId + "],sid:[" + cachedChannelInfo.sid + "],telephone:[" + cachedChannelInfo.telephone + "],ouId:[" + cachedChannelInfo.ouId + "],alianceId:[" + cachedChannelInfo.allianceId + "],voipChannel:[" + cachedChannelInfo.voipChannel + "]");
        }
        return channelInfo;
    }

    /**
     * Stores the raw string without parsing it; returns false for a null context or empty string,
     * otherwise the commit result.
     */
    public static boolean saveChannelInfo(Context context, String jsonString) {
        if (context == null || isEmpty(jsonString)) {
            return false;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(CHANNEL_INFO_KEY, jsonString);
            return editor.commit();
        }
        return false;
    }

    // Reads a text entry from the given zip (the installed apk) as one string with line breaks removed.
    private static String readTextFileFromZip(String fileName, String entryName) {
        BufferedReader reader = null;
        InputStream is = null;
        InputStreamReader isr = null;
        if (entryName == null || entryName.length() == 0 || fileName == null || fileName.length() == 0) {
            return null;
        }
        LogUtil.e("channelInfo", "Start readTextFileFromZip " + fileName);
        // Stays null when the entry is absent or reading fails; exceptions are printed, not
        // thrown.
        String ret = null;
        try {
            zipFile = new ZipFile(fileName);
            if (zipFile != null) {
                ZipEntry entry = zipFile.getEntry(entryName);
                if (entry != null) {
                    is = zipFile.getInputStream(entry);
                    // No charset is given, so the platform default decodes the entry.
                    isr = new InputStreamReader(is);
                    StringBuilder sb = new StringBuilder();
                    reader = new BufferedReader(isr);
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        sb.append(line);
                    }
                    ret = new String(sb.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
        // The zip is closed after the streams, and the shared field is nulled even if closing
        // fails.
        try {
            if (zipFile != null) {
                zipFile.close();
            }
        } catch (Exception ignored) {
        } finally {
            zipFile = null;
        }
        LogUtil.e("channelInfo", "Read From channel file:" + ret);
        return ret;
    }

    public static String getSourceId(Context context) {
        String sourceId = "";
        if (!StringUtil.emptyOrNull("") && !"".equalsIgnoreCase(DEFAULT_SOURCE_ID)) {
            LogUtil.e("Channel>>getSourceId From DB file:" + "");
        } else {
            LogUtil.e("Channel>>getSourceId From DB file faild, read from Channel file");
            ChannelInfo channelInfo = loadChannelInfo(context);
            sourceId = channelInfo.sourceId;
        }
        // The id is handed to AppInfoConfig on every call, so that setting follows the last value
        // returned here.
        AppInfoConfig.setSourceId(sourceId);
        return sourceId;
    }

    public static String getTelephone(Context context) {
        ChannelInfo channelInfo = loadChannelInfo(context);
        return channelInfo.telephone;
    }

    public static String getVoipChannel(Context context) {
        ChannelInfo channelInfo = loadChannelInfo(context);
        return channelInfo.voipChannel;
    }

    /**
     * When the source id matches the default, a fresh default object is returned. Otherwise the
     * shared cached instance is returned after its telephone, VoIP channel and source id are
     * rewritten with values read from that same cache and its allianceId is forced to the fixed
     * id.
     */
    public static ChannelInfo getChannelInfo(Context context) {
        String sourceId = getSourceId(context);
        if (DEFAULT_SOURCE_ID.equalsIgnoreCase(sourceId)) {
            ChannelInfo channelInfo = ChannelInfo.createDefault();
            return channelInfo;
        }
        String tel = getTelephone(context);
        String voip = getVoipChannel(context);
        ChannelInfo channelInfo2 = loadChannelInfo(context);
        channelInfo2.sourceId = sourceId;
        channelInfo2.voipChannel = voip;
        channelInfo2.telephone = tel;
        channelInfo2.allianceId = "833940";
        return channelInfo2;
    }

    /**
     * Returns "" for a null context; reads the VC field of the channelEx JSON and leaves it empty
     * on a missing entry or bad JSON.
     */
    public static String getVcCode(Context context) {
        if (context == null) {
            return "";
        }
        if (!StringUtil.emptyOrNull(cachedVc)) {
            return cachedVc;
        }
        String vc = "";
        String fileContent = readTextFileFromZip(context.getApplicationInfo().sourceDir, CHANNEL_EX_FILE_PATH);
        if (!StringUtil.emptyOrNull(fileContent)) {
            try {
                vc = new JSONObject(fileContent).optString("VC");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cachedVc = vc;
        return vc;
    }
}
