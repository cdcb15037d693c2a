/*
 * Lists the installed map apps (AMap, Baidu Map, Google Maps) in a menu and launches route
 * navigation in the one the user picks. Callers get the single shared instance from withContext,
 * which stores the context in a static field used by every later call, and then call a navigate
 * method. That method stores the destination Bundle in extras, rebuilds mapItems and shows the
 * labels from getMapLabels. On a tap it builds an app-specific URI and starts it. The picked app's
 * key is saved in SharedPreferences so that app is listed first next time. openNavigation skips
 * the menu and launches a named app directly.
 */
package ctrip.common.map;

import static ctrip.common.map.CTMapUtil.AUTONAVI_PACKAGE;
import static ctrip.common.map.CTMapUtil.BAIDU_PACKAGE;
import static ctrip.common.map.CTMapUtil.GOOGLE_PACKAGE;
import static ctrip.common.map.CTMapUtil.LAT_GOOGLE_KEY;
import static ctrip.common.map.CTMapUtil.LAT_KEY;
import static ctrip.common.map.CTMapUtil.LONG_GOOGLE_KEY;
import static ctrip.common.map.CTMapUtil.LONG_KEY;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.model.CtripLatLng;
import ctrip.common.ResourceIds;
import ctrip.common.component.dialog.MenuDialogHelper;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to facilitate navigation across map planner apps
 */
public class MapNavigationUtil {
    /**
     * Receives "BaiduMap", "GoogleMap" or "AMap" after a launch from the callback chooser, or ""
     * when the tapped index has no item. These are the same ids openNavigation accepts.
     */
    public interface MapSelectionCallback {
        void selectedMapCallback(String mapType);
    }

    /**
     * Static and overwritten by each withContext call, so every method of the shared instance uses
     * the context passed most recently. It is used for dialogs, toasts, package lookups and
     * startActivity.
     */
    private static Context appContext;
    /**
     * Destination Bundle of the latest navigate call. The menu listeners read it only when an item
     * is tapped, so a newer call made before the tap replaces the destination that gets used.
     */
    private Bundle extras;
    private final String modeTransit = "transit";
    private final String modeDriving = "driving";
    private final String modeWalking = "walking";
    /**
     * Rebuilt by loadAvailableMaps before each menu. The menu labels are built from it in the same
     * order, so a tapped menu index is also an index into this list.
     */
    private ArrayList<MapNavItem> mapItems = new ArrayList<>();
    private final String googleMapId = "GoogleMap";
    private final String aMapId = "AMap";
    private final String baiduMapId = "BaiduMap";
    private static final String PREFS_NAME = "MapNavigationUtil";
    private static final String TYPE_TAG_KEY = "map_type_tag";
    private static final String BAIDU_LABEL = "百度地图";
    private static final String BAIDU_KEY = "baidu";
    private static final String AMAP_LABEL = "高德地图";
    private static final String AUTONAVI_KEY = "autonavi";
    private static final String GOOGLE_LABEL = "Google Maps";
    private static final String GOOGLE_KEY = "google";

    private static final double BAIDU_MIN_VERSION = 413.0;
    /**
     * Compared with the AMap versionCode from getAppVersionCode, which is 0 when AMap is not
     * installed.
     */
    private static final double AMAP_MIN_VERSION = 153.0;

    private static MapNavigationUtil INSTANCE = new MapNavigationUtil();

    public static int NATIVE_MAP_TYPE = 1;
    public static int GOOGLE_MAP_TYPE = 2;

    /**
     * Created when the class is first loaded, from FoundationContextHolder's context rather than
     * appContext, so the saved map choice does not depend on which context a caller passes.
     */
    private static final SharedPreferences prefs = FoundationContextHolder.getContext().getSharedPreferences(PREFS_NAME,
            Context.MODE_PRIVATE);
    private static final SharedPreferences.Editor prefsEditor = prefs.edit();

    /**
     * Must be called before any other method, since appContext starts out null. It returns the
     * same instance to every caller.
     */
    public static MapNavigationUtil withContext(Context context) {
        appContext = context;
        return INSTANCE;
    }

    private MapNavigationUtil() {
    }

    /**
     * Returns the live mapItems list in the order the chooser would show it: the saved choice
     * first if it is still installed, then the other installed apps.
     */
    public List<MapNavItem> getAvailableMaps() {
        loadAvailableMaps(NATIVE_MAP_TYPE);
        return mapItems;
    }

    private void startBaiduNavigation(String fromLatitude,
                                      String fromLongitude,
                                      String fromName,
                                      String toLongitude,
                                      String toLatitude,
                                      String toName,
                                      String mode) {
        Intent baiduIntent = null;
        try {
            StringBuffer intentUri = new StringBuffer();
            intentUri.append("intent://map/direction?");
            intentUri.append("origin=");
            intentUri.append("latlng:" + fromLatitude + "," + fromLongitude);

            // Names are URI-encoded because a raw space, | or & would split the parameters. An
            // empty name falls back to a fixed label.
            if (!TextUtils.isEmpty(fromName)) {
                intentUri.append("|name:" + Uri.encode(fromName));
            } else {
                intentUri.append("|name:起点");
            }

            intentUri.append("&destination=");
            intentUri.append("latlng:" + toLatitude + "," + toLongitude);

            if (!TextUtils.isEmpty(toName)) {
                intentUri.append("|name:" + Uri.encode(toName));
            } else {
                intentUri.append("|name:终点");
            }
            intentUri.append(String.format("&mode=%s", TextUtils.isEmpty(mode) ? modeDriving : mode));

            intentUri.append("&coord_type=gcj02");
            // The text after #Intent; is the intent-URI extras section: it sets the bdapp scheme
            // and restricts the intent to the Baidu Map package.
            intentUri.append("&src=ctrip|ctripWiress#Intent;");
            intentUri.append("scheme=bdapp;package=com.baidu.BaiduMap;end");

            LogUtil.d("baidu intentUri" + intentUri.toString());
            // Intent.getIntent parses the intent: URI form and throws URISyntaxException on
            // malformed text, which the catch turns into a log entry and a toast.
            baiduIntent = Intent.getIntent(intentUri.toString());
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run when appContext is not an Activity.
            baiduIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            CommonUtil.showToast(appContext.getString(ResourceIds.StringRes.map_navigation_not_support_tip));
        }
        appContext.startActivity(baiduIntent);
    }

    /**
     * Differs from startBaiduNavigation in two ways. The destination latlng is written only when
     * both coordinates are non-empty. The coord_type comes from coordType, with gcj02 used when it
     * is null or empty.
     */
    private void startBaiduNavigationWithCoordType(String fromLatitude,
                                                   String fromLongitude,
                                                   String fromName,
                                                   String toLongitude,
                                                   String toLatitude,
                                                   String toName,
                                                   String coordType,
                                                   String mode) {
        Intent baiduIntent = null;
        try {
            StringBuffer intentUri = new StringBuffer();
            intentUri.append("intent://map/direction?");
            intentUri.append("origin=");
            intentUri.append("latlng:" + fromLatitude + "," + fromLongitude);

            if (!TextUtils.isEmpty(fromName)) {
                intentUri.append("|name:" + Uri.encode(fromName));
            } else {
                intentUri.append("|name:起点");
            }

            intentUri.append("&destination=");

            // With an empty latitude or longitude the URI becomes "&destination=|name:...", so
            // Baidu receives only the destination name.
            if (!StringUtil.emptyOrNull(toLatitude) && !StringUtil.emptyOrNull(toLongitude)) {
                intentUri.append("latlng:" + toLatitude + "," + toLongitude);
            }

            if (!TextUtils.isEmpty(toName)) {
                intentUri.append("|name:" + Uri.encode(toName));
            } else {
                intentUri.append("|name:终点");
            }
            intentUri.append(String.format("&mode=%s", TextUtils.isEmpty(mode) ? modeDriving : mode));

            if (!StringUtil.emptyOrNull(coordType)) {
                intentUri.append("&coord_type=" + coordType);
            } else {
                intentUri.append("&coord_type=gcj02");
            }

            intentUri.append("&src=ctrip|ctripWiress#Intent;");
            intentUri.append("scheme=bdapp;package=com.baidu.BaiduMap;end");

            LogUtil.d("baidu intentUri" + intentUri.toString());
            baiduIntent = Intent.getIntent(intentUri.toString());
            baiduIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            CommonUtil.showToast(appContext.getString(ResourceIds.StringRes.map_navigation_not_support_tip));
        }
        appContext.startActivity(baiduIntent);
    }

    /**
     * 根据传入的坐标类型确定百度地图的 coord_type（COMMON 为 gcj02，BAIDU 为 bd09ll，其余为 wgs84）后进行导航。
     */
    private void startBaiduNavigationByType(String fromLongitude,
                                            String fromLatitude,
                                            String fromName,
                                            String toLongitude,
                                            String toLatitude,
                                            String toName,
                                            CtripLatLng.CTLatLngType coord,
                                            String mode) {
        // The first two parameters are forwarded in the position they arrived in. A caller passing
        // latitude then longitude therefore reaches startBaiduNavigationWithCoordType's
        // fromLatitude and fromLongitude unchanged.
        try {
            // wgs84 is kept for any other type, including a null coord.
            String coordType = "wgs84";
            if (coord == CtripLatLng.CTLatLngType.COMMON) {
                coordType = "gcj02";
            } else if (coord == CtripLatLng.CTLatLngType.BAIDU) {
                coordType = "bd09ll";
            }
            startBaiduNavigationWithCoordType(fromLongitude, fromLatitude, fromName, toLongitude, toLatitude, toName,
                    coordType, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a maps.google.com directions URL, for example saddr=31.2,121.4&daddr=25.0,121.5,
     * explicitly in the Google Maps activity. Without Google Maps installed, startActivity throws
     * and the catch shows the unsupported toast.
     */
    private void startGoogleNavigation(String fromLatitude,
                                       String fromLongitude,
                                       String fromName,
                                       String toLongitude,
                                       String toLatitude,
                                       String toName,
                                       String mode) {

        // Both destination values are required. An empty one stops here with a toast before any
        // intent is built.
        if (TextUtils.isEmpty(toLatitude) || TextUtils.isEmpty(toLongitude)) {
            CommonUtil.showToast("导航信息获取失败，暂时无法导航，建议检查手机内存或者网络后再试");
            return;
        }

        StringBuffer intentUri = new StringBuffer();

        intentUri.append("http://maps.google.com/maps?");
        intentUri.append("saddr=" + fromLatitude + "," + fromLongitude);
        intentUri.append("&daddr=" + toLatitude + "," + toLongitude);
        // directionsmode is added only for a non-empty mode, so null and "" leave it out.
        if (!TextUtils.isEmpty(mode)) {
            intentUri.append(String.format("&directionsmode=%s", mode));
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUri.toString()));
        i.addFlags(0);
        i.setClassName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity");
        try {
            appContext.startActivity(i);
        } catch (Exception e) {
            LogUtil.e("start google map exception:" + e);
            CommonUtil.showToast(appContext.getString(ResourceIds.StringRes.map_navigation_not_support_tip));
        }
    }

    /**
     * Opens AMap route planning; requires an AMap version code of at least AMAP_MIN_VERSION.
     * <p>
     * t: 1 for transit, 4 for walking, 2 otherwise.
     */
    private void startAMapNavigation(String fromLatitude,
                                     String fromLongitude,
                                     String fromName,
                                     String toLongitude,
                                     String toLatitude,
                                     String toName,
                                     String mode) {
        try {
            if (TextUtils.isEmpty(toLatitude) || TextUtils.isEmpty(toLongitude)) {
                CommonUtil.showToast("导航信息获取失败，暂时无法导航，建议检查手机内存或者网络后再试");
                return;
            }

            LogUtil.d("toLatitude:" + toLatitude + "toLongitude:" + toLongitude);

            // getAppVersionCode returns 0 when AMap is missing, so an uninstalled AMap also ends
            // at the unsupported toast below rather than in startActivity.
            double versionNo = getAppVersionCode(appContext, AUTONAVI_PACKAGE);
            LogUtil.d("versionNo:" + versionNo);

            if (versionNo < AMAP_MIN_VERSION) {
                CommonUtil.showToast(appContext.getString(ResourceIds.StringRes.map_navigation_not_support_tip));
                return;
            }

            StringBuffer stringBuffer = new StringBuffer()
                    .append("androidamap://route")
                    .append("?sourceApplication=ctrip")
                    .append("&slat=" + fromLatitude + "&slon=" + fromLongitude)
                    .append("&sname=" + (TextUtils.isEmpty(fromName) ? "起点" : Uri.encode(fromName)))
                    .append("&dlat=" + toLatitude + "&dlon=" + toLongitude)
                    .append("&dname=" + (TextUtils.isEmpty(toName) ? "终点" : Uri.encode(toName)))
                    .append("&dev=0&m=0");

            int mtyp = 2;
            if (!TextUtils.isEmpty(mode)) {
                // Matching ignores case, so "Walking" also gives t=4, while "driving", null and
                // unknown modes keep 2.
                if (modeTransit.equalsIgnoreCase(mode)) {
                    mtyp = 1;
                } else if (modeWalking.equalsIgnoreCase(mode)) {
                    mtyp = 4;
                }
            }

            stringBuffer.append("&t=" + mtyp);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // setPackage limits this ACTION_VIEW intent to AMap, so only that package can answer
            // the androidamap scheme.
            intent.setPackage(AUTONAVI_PACKAGE);
            appContext.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("start auto naviMap exception:" + e);
            CommonUtil.showToast(appContext.getString(ResourceIds.StringRes.map_navigation_not_support_tip));
        }
    }

    /**
     * Resets mapItems and lets getSavedMapType add the saved app first. It then appends each other
     * installed app in the fixed order AMap, Baidu, Google. Example: with "baidu" saved and all
     * three apps installed, the list is [百度地图, 高德地图, Google Maps]. With nothing saved, prefs
     * returns "" and every installed app is added in the fixed order.
     */
    private void loadAvailableMaps(int mapType) {
        // The reset has to come before getSavedMapType, because that call adds the saved entry to
        // mapItems itself.
        mapItems = new ArrayList<>();
		/* put the previously chosen map first, then the other installed ones */

        String prefMapType = getSavedMapType();

        if (prefMapType != null) {
            // The equals check skips the saved app here so it is not listed twice. A saved app
            // that was uninstalled is left out by both steps.
            if (DeviceInfoUtil.isAppInstalled(appContext, AUTONAVI_PACKAGE) && !prefMapType.equals(AUTONAVI_KEY)) {
                final MapNavItem map = new MapNavItem();
                map.setLabel(AMAP_LABEL);
                map.setType(AUTONAVI_KEY);
                mapItems.add(map);
            }
            if (DeviceInfoUtil.isAppInstalled(appContext, BAIDU_PACKAGE) && !prefMapType.equals(BAIDU_KEY)) {
                final MapNavItem map = new MapNavItem();
                map.setLabel(BAIDU_LABEL);
                map.setType(BAIDU_KEY);
                mapItems.add(map);
            }
            if (DeviceInfoUtil.isAppInstalled(appContext, GOOGLE_PACKAGE) && !prefMapType.equals(GOOGLE_KEY)) {
                final MapNavItem map = new MapNavItem();
                map.setLabel(GOOGLE_LABEL);
                map.setType(GOOGLE_KEY);
                mapItems.add(map);
            }
        }
    }

    /**
     * Reads the saved key, with "" as the default. As a side effect it adds that app's entry to
     * mapItems when the app is still installed, and an unknown or empty key adds nothing. It
     * returns the raw key so loadAvailableMaps can skip that app.
     */
    private String getSavedMapType() {
        String prefMapType = prefs.getString(TYPE_TAG_KEY, "");

        if (prefMapType != null && !StringUtil.emptyOrNull(prefMapType)) {
            // Add the previously selected map first if it is still installed
            if (prefMapType.equals(BAIDU_KEY)) {
                if (DeviceInfoUtil.isAppInstalled(appContext, BAIDU_PACKAGE)) {
                    final MapNavItem map = new MapNavItem();
                    map.setLabel(BAIDU_LABEL);
                    map.setType(BAIDU_KEY);
                    mapItems.add(map);
                }
            } else if (prefMapType.equals(AUTONAVI_KEY)) {
                if (DeviceInfoUtil.isAppInstalled(appContext, AUTONAVI_PACKAGE)) {
                    final MapNavItem map = new MapNavItem();
                    map.setLabel(AMAP_LABEL);
                    map.setType(AUTONAVI_KEY);
                    mapItems.add(map);
                }
            } else if (prefMapType.equals(GOOGLE_KEY)) {
                if (DeviceInfoUtil.isAppInstalled(appContext, GOOGLE_PACKAGE)) {
                    final MapNavItem map = new MapNavItem();
                    map.setLabel(GOOGLE_LABEL);
                    map.setType(GOOGLE_KEY);
                    mapItems.add(map);
                }
            }
        }
        return prefMapType;
    }

    /**
     * Launches the named app directly with no menu, matching mapType ignoring case against
     * "BaiduMap", "GoogleMap" and "AMap". Any other value does nothing. The choice is not saved,
     * and Google receives the plain LONG_KEY and LAT_KEY values rather than the _google ones the
     * menu uses.
     */
    public void openNavigation(String mapType,
                               String fromLatitude,
                               String fromLongitude,
                               String fromName,
                               Bundle bundle,
                               String toName,
                               String coord) {
        LogUtil.d("openNavigation params :" + mapType + " " + fromLatitude + " " + bundle);
        extras = bundle;
        // A null or empty Bundle has no destination, so nothing is launched.
        if (extras == null || extras.size() <= 0) {
            return;
        }

        if (baiduMapId.equalsIgnoreCase(mapType)) {
            // coord is used as Baidu's coord_type text as is, for example "bd09ll", while null or
            // empty gives gcj02.
            startBaiduNavigationWithCoordType(fromLatitude,
                    fromLongitude,
                    fromName,
                    extras.getString(LONG_KEY),
                    extras.getString(LAT_KEY),
                    toName,
                    coord,
                    null);
        } else if (googleMapId.equalsIgnoreCase(mapType)) {
            startGoogleNavigation(fromLatitude,
                    fromLongitude,
                    fromName,
                    extras.getString(LONG_KEY),
                    extras.getString(LAT_KEY),
                    toName,
                    null);
        } else if (aMapId.equalsIgnoreCase(mapType)) {
            startAMapNavigation(fromLatitude,
                    fromLongitude,
                    fromName,
                    extras.getString(LONG_KEY),
                    extras.getString(LAT_KEY),
                    toName,
                    null);
        }
    }

    /**
     * Picks GOOGLE_MAP_TYPE when the _google coordinates are in Taiwan or overseas and
     * NATIVE_MAP_TYPE otherwise, then shows the chooser. getMapLabels uses this type to choose the
     * toast shown when no map app is installed.
     */
    public void navigateWithAutoMapType(String fromLatitude,
                                        String fromLongitude,
                                        String fromName,
                                        Bundle bundle,
                                        String toName) {
        int type = NATIVE_MAP_TYPE;

        if (bundle != null && bundle.size() > 0) {
            try {
                // Double.valueOf throws when a key is missing or not numeric. The catch keeps
                // NATIVE_MAP_TYPE, so a bad Bundle still reaches the chooser.
                double longitude = Double.valueOf(bundle.getString(LONG_GOOGLE_KEY));
                double latitude = Double.valueOf(bundle.getString(LAT_GOOGLE_KEY));
                // CTCoordinate2D takes longitude before latitude here.
                CTCoordinate2D currentCoordinate = new CTCoordinate2D(longitude, latitude, 10);

                boolean switchToGoogle = false;
                if(!switchToGoogle){
                    // Taiwan is tested first, and the overseas test runs only when that is false.
                    // Either true result selects Google.
                    switchToGoogle = CTLocationUtil.isTaiwanLocation(currentCoordinate);
                }
                if(!switchToGoogle){
                    switchToGoogle = CTLocationUtil.isOverseaLocation(currentCoordinate);
                }

                if(switchToGoogle){
                    type = GOOGLE_MAP_TYPE;
                }
            } catch (Exception e) {
                e.printStackTrace();
                type = NATIVE_MAP_TYPE;
            }
        }

        navigateWithMapType(fromLatitude, fromLongitude, fromName, bundle, toName, type);
    }

    /**
     * Uses NATIVE_MAP_TYPE, an empty mode and no callback, so only coord changes the outcome, by
     * setting Baidu's coord_type.
     */
    public void navigateWithCoordType(String fromLatitude,
                                      String fromLongitude,
                                      String fromName,
                                      Bundle bundle,
                                      String toName,
                                      CtripLatLng.CTLatLngType coord) {
        navigateWithMapTypeAndCoord(fromLatitude, fromLongitude, fromName, bundle, toName, NATIVE_MAP_TYPE, coord);
    }

    /**
     * Uses the chooser without a coordinate type or callback. The mode is null, which gives
     * driving for Baidu, no directionsmode for Google and t=2 for AMap.
     */
    public void navigateWithMapType(String fromLatitude,
                                    String fromLongitude,
                                    String fromName,
                                    Bundle bundle,
                                    String toName,
                                    int type) {

        extras = bundle;
        showMapChooser(fromLatitude, fromLongitude, fromName, toName, type, null);
    }

    public void navigateWithMapTypeAndCoord(String fromLatitude,
                                            String fromLongitude,
                                            String fromName,
                                            Bundle bundle,
                                            String toName,
                                            int type,
                                            CtripLatLng.CTLatLngType coord) {
        // The empty mode acts like null, since every mode check uses TextUtils.isEmpty or
        // equalsIgnoreCase.
        navigateWithCallback(fromLatitude,
                fromLongitude,
                fromName,
                bundle,
                toName,
                type,
                coord,
                "",
                null);
    }

    /**
     * Stores bundle in extras before the chooser opens, because the menu listener reads the
     * destination from extras when an item is tapped.
     */
    public void navigateWithCallback(String fromLatitude,
                                     String fromLongitude,
                                     String fromName,
                                     Bundle bundle,
                                     String toName,
                                     int type,
                                     CtripLatLng.CTLatLngType coord,
                                     String mode,
                                     final MapSelectionCallback callback) {
        extras = bundle;
        showMapChooserWithCallback(fromLatitude, fromLongitude, fromName, toName, type, coord, mode,
                callback);
    }

    /**
     * Shows the menu built from mapItems. On a tap it launches the matching app, using the plain
     * destination keys for Baidu and AMap and the _google keys for Google, then saves the picked
     * key. Nothing is launched when extras is null or empty at tap time.
     */
    private void showMapChooser(final String fromLatitude,
                                final String fromLongitude,
                                final String fromName,
                                final String toName,
                                final int mapType,
                                final String mode) {
        loadAvailableMaps(mapType);

        String[] mapNameList = getMapLabels(mapType);

        // No usable map app installed, or the activity is finishing
        if (null == mapNameList) {
            return;
        }

        MenuDialogHelper.showMenuDialog(appContext, null, mapNameList, null, new MenuDialogHelper.ItemSelectListener() {
            @Override
            public void onItemSelected(int i) {
                LogUtil.d("onItemSelected message");
                // The index comes from the label array built from mapItems in the same order, so
                // it points at the tapped entry. An index past the end is ignored.
                if (i < mapItems.size()) {
                    final MapNavItem item = mapItems.get(i);

                    // These literals are the BAIDU_KEY, GOOGLE_KEY and AUTONAVI_KEY values that
                    // loadAvailableMaps sets as types.
                    if (item.getType().equals("baidu")) {
                        if (extras != null && extras.size() > 0) {
                            startBaiduNavigation(fromLatitude,
                                    fromLongitude,
                                    fromName,
                                    extras.getString(LONG_KEY),
                                    extras.getString(LAT_KEY),
                                    toName,
                                    mode);

                            saveMapType(item.getType());
                        }
                    } else if (item.getType().equals("google")) {
                        if (extras != null && extras.size() > 0) {
                            // Google goes through MapTipsDialog first. onSure launches Google Maps
                            // with the _google keys and saves the choice. onNavigate reopens this
                            // chooser with the same arguments, which reloads mapItems.
                            MapTipsDialog tipsDialog = new MapTipsDialog(appContext, new MapTipsDialog.MapTipsCallback() {
                                @Override
                                public void onNavigate() {
                                    showMapChooser(fromLatitude, fromLongitude, fromName, toName, mapType, mode);
                                }

                                @Override
                                public void onSure() {
                                    startGoogleNavigation(fromLatitude,
                                            fromLongitude,
                                            fromName,
                                            extras.getString(LONG_GOOGLE_KEY),
                                            extras.getString(LAT_GOOGLE_KEY),
                                            toName,
                                            mode);

                                    saveMapType(item.getType());
                                }
                            });

                            tipsDialog.show();
                        }
                    } else if (item.getType().equals("autonavi")) {
                        if (extras != null && extras.size() > 0) {
                            startAMapNavigation(fromLatitude,
                                    fromLongitude,
                                    fromName,
                                    extras.getString(LONG_KEY),
                                    extras.getString(LAT_KEY),
                                    toName,
                                    mode);

                            // Saved even when startAMapNavigation returned early with a toast, for
                            // example because AMap's version code is below AMAP_MIN_VERSION.
                            saveMapType(item.getType());
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow as showMapChooser, with two differences. Baidu is launched with the given
     * coordinate type, and callback gets the id of the launched app, or "" for a tap past the end
     * of the list.
     */
    private void showMapChooserWithCallback(final String fromLatitude,
                                            final String fromLongitude,
                                            final String fromName,
                                            final String toName,
                                            final int mapType,
                                            final CtripLatLng.CTLatLngType coord,
                                            final String mode,
                                            final MapSelectionCallback callback) {
        loadAvailableMaps(mapType);

        String[] mapNameList = getMapLabels(mapType);
        if (null == mapNameList) {
            return;
        }

        MenuDialogHelper.showMenuDialog(appContext, null, mapNameList, null, new MenuDialogHelper.ItemSelectListener() {
            @Override
            public void onItemSelected(int i) {
                LogUtil.d("onItemSelected message");
                if (i < mapItems.size()) {
                    final MapNavItem item = mapItems.get(i);

                    if (item.getType().equals("baidu")) {
                        if (extras != null && extras.size() > 0) {
                            // coord selects gcj02, bd09ll or wgs84 for the Baidu URI.
                            startBaiduNavigationByType(fromLatitude,
                                    fromLongitude,
                                    fromName,
                                    extras.getString(LONG_KEY),
                                    extras.getString(LAT_KEY),
                                    toName,
                                    coord, mode);
                            saveMapType(item.getType());
                            if (callback != null) {
                                callback.selectedMapCallback(baiduMapId);
                            }
                        }
                    } else if (item.getType().equals("google")) {
                        if (extras != null && extras.size() > 0) {
                            // For Google the callback fires only from onSure. Choosing onNavigate
                            // reopens this chooser with the same callback, so the callback can
                            // still fire after a later pick.
                            MapTipsDialog tipsDialog = new MapTipsDialog(appContext, new MapTipsDialog.MapTipsCallback() {
                                @Override
                                public void onNavigate() {
                                    showMapChooserWithCallback(fromLatitude,
                                            fromLongitude,
                                            fromName,
                                            toName,
                                            mapType,
                                            coord,
                                            mode,
                                            callback);
                                }

                                @Override
                                public void onSure() {
                                    startGoogleNavigation(fromLatitude,
                                            fromLongitude,
                                            fromName,
                                            extras.getString(LONG_GOOGLE_KEY),
                                            extras.getString(LAT_GOOGLE_KEY),
                                            toName,
                                            mode);
                                    saveMapType(item.getType());
                                    if (callback != null) {
                                        callback.selectedMapCallback(googleMapId);
                                    }
                                }
                            });
                            tipsDialog.show();
                        }
                    } else if (item.getType().equals("autonavi")) {
                        if (extras != null && extras.size() > 0) {
                            startAMapNavigation(fromLatitude,
                                    fromLongitude,
                                    fromName,
                                    extras.getString(LONG_KEY),
                                    extras.getString(LAT_KEY),
                                    toName,
                                    mode);
                            saveMapType(item.getType());
                            if (callback != null) {
                                callback.selectedMapCallback(aMapId);
                            }
                        }
                    }
                } else {
                    // An index past mapItems reports "", telling the caller that no app was
                    // launched.
                    if (callback != null) {
                        callback.selectedMapCallback("");
                    }
                }
            }
        });

    }

    /**
     * Returns the menu labels in mapItems order. It returns null after a type-specific toast when
     * the list is empty, and null with no toast when appContext is a finishing Activity. A mapType
     * other than NATIVE_MAP_TYPE or GOOGLE_MAP_TYPE gets no toast.
     */
    @Nullable
    private String[] getMapLabels(int mapType) {
        if (mapItems.size() == 0) {
            if (mapType == GOOGLE_MAP_TYPE) {
                CommonUtil.showToast(appContext.getString(ResourceIds.StringRes.no_google_map_tip));
            } else if (mapType == NATIVE_MAP_TYPE) {
                CommonUtil.showToast(appContext.getString(ResourceIds.StringRes.no_map_tip));
            }
            return null;
        }

        String[] mapNameList = new String[mapItems.size()];
        int index = 0;
        for (MapNavItem item : mapItems) {
            mapNameList[index] = item.getLabel();
            index++;
        }

        // Checked after the labels are built, so the caller opens no dialog on an Activity that is
        // closing.
        if (appContext instanceof Activity && ((Activity) appContext).isFinishing()) {
            return null;
        }
        return mapNameList;
    }

    /**
     * commit writes synchronously on the calling thread. The editor is a single static one shared
     * by every call.
     */
    private void saveMapType(String mapType) {
        prefsEditor.putString(TYPE_TAG_KEY, mapType);
        prefsEditor.commit();
    }

    /**
     * Turns versionName into a number by deleting the dots, so "10.2.3" becomes 1023.0. A missing
     * package gives 0, and a name with letters such as "10.2-beta" makes parseDouble throw
     * NumberFormatException.
     */
    private double getAppVersion(Context context, String packege) {
        String version = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = pm.getPackageInfo(packege, 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return !TextUtils.isEmpty(version)?Double.parseDouble(version.replace(".", "")):0;
    }

    /**
     * Returns the integer versionCode, or 0 when the package is not installed, which
     * startAMapNavigation treats as too old.
     */
    private int getAppVersionCode(Context context, String packege) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packInfo;
        int versionCode = 0;
        try {
            packInfo = pm.getPackageInfo(packege, 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
