/*
 * Location bridge for hybrid pages. locate only stores the command and asks the fragment for
 * fine-location permission, while startLocate, the H5LocateEventListener method that init
 * registers this plugin for, does the actual work on mHandler. startLocate derives a timeout,
 * starts CTLocationManager and keeps the returned token under the request's sequenceId in
 * pendingLocations. Each stage of the result (coordinate, address, city) goes through
 * callBackLocateResult, which filters stages by callback tag. A failure or the city stage removes
 * the pending entry; stopLocate cancels one token and clear cancels all of them. The cached-data
 * methods only read CTLocationUtil's caches.
 */
package ctrip.common.hybrid.plugin;

import android.Manifest;
import android.webkit.JavascriptInterface;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.h5.interfaces.H5LocateEventListener;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.hybrid3.plugin.JSCoreBridgePlugin;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class H5LocatePlugin extends H5Plugin implements H5LocateEventListener{
    public static String locateTag = "Locate_a";
    /**
     * Maps sequenceId to the token returned by startLocating; entries are added and removed
     * through the synchronized helpers below.
     */
    public HashMap<String, Object> pendingLocations = new HashMap();


    public H5LocatePlugin() {
    }

    public H5LocatePlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public H5LocatePlugin(H5WebView h5WebView) {
        super(h5WebView);
    }

    @Override
    public void init(H5WebView webView) {
        webView.setLocateEventListener(this);
    }

    private void putPendingLocation(String sequenceId , Object token){
        synchronized (this){
            // A request with no sequenceId, or one whose token is null, is not stored, so
            // stopLocate can never cancel it.
            if(StringUtil.emptyOrNull(sequenceId) == false && token != null){
                pendingLocations.put(sequenceId, token);
            }
        }
    }
    private void removePendingLocation(String sequenceId){
        synchronized (this){
            pendingLocations.remove(sequenceId);
        }

    }
    @Override
    public void startLocate(final H5URLCommand urlCommand){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject paramJson = urlCommand.getArgumentsDict();
                    // Timeouts from 2 to 59 are taken as seconds, so 10 becomes 10000 ms; anything
                    // else, including the default 0, 1 and 60, becomes 15000 ms.
                    int timeout = paramJson.optInt("timeout",0);
                    boolean isForceLocate = paramJson.optBoolean("isForceLocate");
                    // Null when the page sends no sequenceId; that value is echoed in every result
                    // and used as the pending key.
                    final String sequenceId = paramJson.optString("sequenceId", null);
                    if(timeout > 1 && timeout < 60){
                        timeout = timeout *1000;
                    }else {
                        timeout = 15000;
                    }
                    boolean isNeedCtripCity = paramJson.optBoolean("isNeedCtripCity",false);
                    final String callbackTagName = urlCommand.getCallbackTagName();

                    // The returned token is what cancelLocating needs later.
                    Object token = CTLocationManager.getInstance(h5Activity).startLocating(timeout, isForceLocate, new CTLocationListener() {
                        @Override
                        public void onCoordinateSuccess(CTCoordinate2D coordinate) {
                            callBackLocateResult(callbackTagName,sequenceId,coordinate,null,null, CTLocateCallbackType.LocateCallbackType_Geo);
                        }

                        @Override
                        public void onGeoAddressSuccess(CTGeoAddress geoAddress) {
                            callBackLocateResult(callbackTagName,sequenceId,geoAddress.coordinate,geoAddress, null,CTLocateCallbackType.LocateCallbackType_Address);
                        }

                        @Override
                        public void onLocationCtripCity(CTCtripCity ctripCityInfo) {
                            // The city callback carries only the city, so the cached coordinate
                            // and address are sent with it.
                            LogUtil.d("Location",ctripCityInfo.toJSONObject().toString());
                            callBackLocateResult(callbackTagName,sequenceId, CTLocationUtil.getCachedCoordinate(),
                                    CTLocationUtil.getCachedGeoAddress(),
                                    ctripCityInfo, CTLocateCallbackType.LocateCallbackType_CtripCity);
                            removePendingLocation(sequenceId);//ctripcity 地址为结束符， 定位到ctripCity后，其任务结束直接删除就行
                        }

                        @Override
                        public void onLocationGeoAddressAndCtripCity(CTGeoAddress geoAddress, CTCtripCity ctripCityInfo) {
                            // Combined address and city stage; only callback tags containing
                            // locate_v72 let it through.
                            callBackLocateResult(callbackTagName, sequenceId, geoAddress.coordinate, geoAddress, ctripCityInfo, CTLocateCallbackType.LocateCallbackType_Address_CtripCity);
                        }

                        @Override
                        public void onLocationFail(CTLocation.CTLocationFailType failCode) {
                            // A fail type not listed below leaves the message empty.
                            String errorMessage = "";
                            switch (failCode) {
                                case CTLocationFailTypeCoordinate:
                                    errorMessage = "(-202)获取经纬度失败";
                                    break;
                                case CTLocationFailTypeGeoAddress:
                                    errorMessage = "(-204)逆地址解析失败";
                                    break;
                                case CTLocationFailTypeNotEnabled:
                                    errorMessage = "(-201)定位未开启";
                                    break;
                                case CTLocationFailTypeTimeout:
                                    errorMessage = "(-203)定位超时";
                                    break;
                                case CTLocationFailTypeCtripCity:
                                    errorMessage = "(-205)获取Ctrip城市信息失败";
                                    break;
                            }
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("sequenceId", sequenceId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Failures send the message as the error argument, with only the
                            // sequenceId as data.
                            callBackToH5(callbackTagName, errorMessage, jsonObject);
                            //定位失败本次流程就结束了，直接删除
                            removePendingLocation(sequenceId);
                        }
                    },isNeedCtripCity);
                    putPendingLocation(sequenceId, token);
                }catch (Exception e){
                    e.printStackTrace();
                    // Any exception, such as a null arguments dictionary, is reported to the page
                    // with the exception's text.
                    callBackToH5(urlCommand.getCallbackTagName(), e.toString(), new JSONObject());
                }
            }
        });
    }
    @Override
    public void clear(){
        super.clear();
        // Cancels every outstanding request before the map is emptied, so no late results reach a
        // cleared plugin.
        for(Object token : pendingLocations.values()){
            CTLocationManager.getInstance(mContext).cancelLocating(token);
        }
        pendingLocations.clear();
    }
    public void attachBridgePlugin(JSCoreBridgePlugin plugin) {
    }

    /**
     * The name string is what the page receives in the result's "type" field.
     */
    public enum CTLocateCallbackType{
        LocateCallbackType_Geo("geo"),
        LocateCallbackType_Address("address"),
        LocateCallbackType_CtripCity("CtripCity"),
        LocateCallbackType_Address_CtripCity("Address_CtripCity"),
        LocateCallbackType_Error("unknown");

        public String name;
        CTLocateCallbackType(String name){
            this.name = name;
        }
    }

    private void callBackLocateResult(String callbackTagName,String sequenceId,CTCoordinate2D coordinate, CTGeoAddress geoInfo, CTCtripCity ctripInfo , CTLocateCallbackType type){
        // Tags containing locate_v72 get the Geo and combined Address_CtripCity stages but not the
        // separate Address or CtripCity ones; every other tag, including null, gets the separate
        // stages but not the combined one. For example, an Address stage for tag "cb_locate_v72"
        // is dropped.
        if(null==callbackTagName||!callbackTagName.contains("locate_v72")){
            if (type == CTLocateCallbackType.LocateCallbackType_Address_CtripCity) return;
        }else{
            if (type == CTLocateCallbackType.LocateCallbackType_Address || type == CTLocateCallbackType.LocateCallbackType_CtripCity) return;
        }

        String errorMessage = null;
        JSONObject jsonObj = null;
        // jsonObj stays null when the stage's source object is null, and org.json's put then
        // leaves the "value" key out.
        switch (type){
            case LocateCallbackType_Address:
                if(geoInfo != null){
                    jsonObj = geoInfo.toJSONObjectForHybrid();
                }
                break;
            case LocateCallbackType_CtripCity:
                if(ctripInfo != null){
                    jsonObj = ctripInfo.toJSONObjectForHybrid();
                }
                break;
            case LocateCallbackType_Geo:
                if(coordinate != null){
                    jsonObj = coordinate.toJSONObjectForHybrid();
                }
                break;
            case LocateCallbackType_Address_CtripCity:
                try {
                    jsonObj = new JSONObject();
                    if(geoInfo != null)
                        jsonObj.put("address", geoInfo.toJSONObjectForHybrid());
                    if(ctripInfo != null)
                        jsonObj.put("ctripCity", ctripInfo.toJSONObjectForHybrid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
        JSONObject newJson = new JSONObject();
        try {
            newJson.put("type", type.name);
            newJson.put("value", jsonObj);
            newJson.put("sequenceId", sequenceId);
        } catch (JSONException e) {
            e.printStackTrace();
            // The error message is set only when building the envelope fails, so a normal stage
            // sends a null error.
            errorMessage = e.getLocalizedMessage();
        }
        this.callBackToH5(callbackTagName, errorMessage, newJson);
    }
    @JavascriptInterface
    public void locate(String argument) {
        this.writeLog(argument);
        // Kept in the inherited urlCommand field; this method starts no location itself, it only
        // requests permission with request code 1, and does nothing when there is no fragment.
        urlCommand = new H5URLCommand(argument);
        if(h5Fragment != null) {
            h5Fragment.checkPermissions(
                    1,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        }

    }
    @JavascriptInterface
    public void getCachedLocationData(final String argument) {
        this.writeLog(argument);
        final H5URLCommand urlCommand = new H5URLCommand(argument);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Answered on mHandler with whatever the caches hold at that moment.
                callBackToH5(urlCommand.getCallbackTagName(),buildCachedLocationData());
            }
        });
    }
    /**
     * Static so it can be used without a plugin instance; each key is added only when its cache is
     * non-null, so with nothing cached the result is an empty object.
     */
    public static JSONObject buildCachedLocationData(){
        CTCtripCity ctripCity = CTLocationUtil.getCachedCtripCity();
        CTCoordinate2D geo = CTLocationUtil.getCachedCoordinate();
        CTGeoAddress address = CTLocationUtil.getCachedGeoAddress();
        JSONObject jsonObject = new JSONObject();
        try {
            if(ctripCity != null){
                jsonObject.put("cachedCtripCity", ctripCity.toJSONObjectForHybrid());
            }
            if(geo != null){
                jsonObject.put("cachedGeo", geo.toJSONObjectForHybrid());
            }
            if(address != null){
                jsonObject.put("cachedAddress", address.toJSONObjectForHybrid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    @JavascriptInterface
    public void getCachedCtripCity(final String argument) {
        this.writeLog(argument);
        final H5URLCommand urlCommand = new H5URLCommand(argument);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CTCtripCity ctripCity = CTLocationUtil.getCachedCtripCity();
                JSONObject jsonObject = null;
                if(ctripCity != null){
                    // Uses toJSONObject rather than the hybrid form and adds the cached
                    // coordinates; when no city is cached, the page receives null.
                    jsonObject = ctripCity.toJSONObject();
                    try {
                        CTCoordinate2D location = CTLocationUtil.getCachedCoordinate();
                        if(location != null){
                            jsonObject.putOpt("CachedLatitude", location.latitude);
                            jsonObject.putOpt("CachedLongitude", location.longitude);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callBackToH5(urlCommand.getCallbackTagName(), jsonObject);
            }
        });
    }
    @JavascriptInterface
    public void stopLocate(String argument) {
        this.writeLog(argument);
        final H5URLCommand urlCommand = new H5URLCommand(argument);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A missing sequenceId becomes "", which putPendingLocation never stores, so
                // nothing is cancelled.
                String sequenceId = urlCommand.getArgumentsDict().optString("sequenceId","");
                Object token = pendingLocations.get(sequenceId);
                if(token != null){
                    CTLocationManager.getInstance(mContext).cancelLocating(token);
                    removePendingLocation(sequenceId);
                }
                // The reply is sent whether or not a pending request was found and cancelled.
                callBackToH5(urlCommand.getCallbackTagName(), null);
            }
        });
    }
}
