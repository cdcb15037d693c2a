/*
 * Maps host keys to bus objects and creates them by reflection when first asked for. A static
 * table ties each known host to a class name. findBusObject and asyncFindBusObject first check the
 * cache of registered objects, which is keyed by lowercased host. On a miss they build the listed
 * class through its String constructor, pass it to Bus.register, and hand it out only when that
 * call reports success. Both maps are static HashMaps, so every instance of the registry shares
 * them.
 */
package ctrip.common.bus;

import android.content.Context;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.bus.BusObject;
import ctrip.android.bus.BusObjectProvider;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class BusObjectRegistry implements BusObjectProvider {
    /**
     * Registered objects keyed by lowercased host; register fills it and both find methods read
     * it.
     */
    private static final Map<String,BusObject> busObjects = new HashMap<>();
    /**
     * Host-to-class-name table filled once in the static block; its keys keep their original case,
     * e.g. "loginUI" and "payFast".
     */
    private static final Map<String,BusObjectInfo> busObjectInfos = new HashMap<>();

    static {
        // Each listed class needs a public constructor taking the host String, because the find
        // methods call getConstructor(String.class).
        busObjectInfos.put("reactnative",new BusObjectInfo("reactnative","ctrip.android.reactnative.bus.CRNBusObject"));
        busObjectInfos.put("login",new BusObjectInfo("login","ctrip.android.login.bus.LoginBusObject"));
        busObjectInfos.put("loginUI",new BusObjectInfo("loginUI","ctrip.android.login.bus.LoginUIBusObject"));
        busObjectInfos.put("chat",new BusObjectInfo("chat", "ctrip.android.chat.ChatBusObject"));
        busObjectInfos.put("imkit",new BusObjectInfo("imkit","ctrip.android.imkit.IMKitBusObject"));
        busObjectInfos.put("webdav", new BusObjectInfo("webdav", "ctrip.android.webdav.WebDAVBusObject"));
        busObjectInfos.put("payment",new BusObjectInfo("payment", "ctrip.android.pay.view.bus.PaymentBusObject"));
        busObjectInfos.put("call", new BusObjectInfo("call", "ctrip.android.call.CallBusObject"));
        busObjectInfos.put("home", new BusObjectInfo("home", "ctrip.android.home.HomeBusObject"));
        busObjectInfos.put("payFast",new BusObjectInfo("payFast", "ctrip.android.pay.fastpay.bus.PaymentFastBusObject"));
        busObjectInfos.put("payLight",new BusObjectInfo("payLight", "ctrip.android.pay.light.bus.PayLightBusObject"));

        busObjectInfos.put("livenessUnderlying", new BusObjectInfo("livenessUnderlying","ctrip.android.pay.facekit.LivenessBusObject"));
        busObjectInfos.put("liveness", new BusObjectInfo("liveness","ctrip.android.pay.facekitwrap.LivenessWrapBusObject"));

    }

    /**
     * 注册业务总线
     * @param busObject 业务总线对象
     */
    @Override
    public boolean register(BusObject busObject) {
        if (busObject == null) {
            LogUtil.d("Bus","register BusObject error:"+busObject);
            return false;
        }
        // Stored hosts are lowercased, as the lookups are, and getHost() must not return null.
        String host = busObject.getHost().toLowerCase();
        // Registering the same host again only logs here. The new object still replaces the stored
        // one below and true is returned, but troogleBundleCreated runs only for a host not yet
        // stored.
        if (busObjects.containsKey(host)) {
            LogUtil.d("Bus",host + " :已注册，不可重复注册");
        }else{
            busObject.troogleBundleCreated();
            LogUtil.d("Bus","troogleBundleCreated on register:"+busObject.getHost()+", pid:"+android.os.Process.myPid());
        }
        busObjects.put(host, busObject);
        return true;
    }

    /**
     * 初始化并注册业务总线
     * @param host 业务总线的Host
     * @return 业务总线对象
     */
    @Override
    public BusObject findBusObject(String host) {
        // The cache is checked with the lowercased host, so "LOGINUI" finds an object stored as
        // "loginui"; a null host throws here.
        if (busObjects.containsKey(host.toLowerCase())) {
            return busObjects.get(host.toLowerCase());
        }else {
            // The class table is read with the host as given, so on a cache miss "LoginUI" finds
            // no entry and gives null, while "loginUI" does.
            BusObjectInfo info = busObjectInfos.get(host);
            if (info == null) {
                return null;
            }
            BusObject busObject = null;
            try {
                // The new object gets the host exactly as passed, not lowercased. Any reflection
                // failure, such as a missing class or constructor, is caught below and ends in
                // null.
                busObject = (BusObject) Class.forName(info.className).getConstructor(String.class).newInstance(host);
                if (Bus.register(busObject)) {
                    return busObject;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 初始化并异步注册业务总线
     * @param context 上下文
     * @param host 业务总线Key
     * @param callback 业务总线查询结果回调接口
     */
    @Override
    public void asyncFindBusObject(Context context, String host, BusManager.AsyncBusObjectCallback callback) {
        // The callback is called on the calling thread before this method returns, with the found
        // object or with null; context is not read.
        if (busObjects.containsKey(host.toLowerCase())) {
            callback.onFindBusObject(busObjects.get(host.toLowerCase()));
        }else {
            BusObjectInfo info = busObjectInfos.get(host);
            if (info  == null) {
                callback.onFindBusObject(null);
                return;
            }
            BusObject busObject = null;
            try {
                busObject = (BusObject) Class.forName(info.className).getConstructor(String.class).newInstance(host);
                // If registration is refused or reflection throws, the callback receives null.
                if (!Bus.register(busObject)) {
                    busObject = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                busObject = null;
            }
            callback.onFindBusObject(busObject);
        }
    }

    @Override
    public void asyncFindBusObject(Context context, final String host, final boolean b, final BusManager.AsyncBusObjectCallback callback) {

    }

    /**
     * Pairs a host name with the fully qualified class to instantiate; the lookups read only
     * className.
     */
    public static class BusObjectInfo {
        public String name;
        public String className;
        public BusObjectInfo(String name, String className) {
            this.name = name;
            this.className = className;
        }
    }
}
