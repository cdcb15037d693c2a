/*
 * Routes named bus calls to methods found by reflection, keyed by the uri of their BusMethod
 * annotation. Each scanned class gets a map from uri to Method, stored in a shared cache guarded
 * by that cache's lock. initMethodCacheMap fills the cache ahead of time, and findMethod fills it
 * on the first lookup for a class. callBusObject and asyncCallBusObject look up the method by
 * bizName and invoke it with the context and the parameter array, and the async form also passes a
 * result listener.
 */
package ctrip.android.pay.view.bus;

import android.content.Context;

import ctrip.android.bus.BusObject;
import ctrip.android.pay.foundation.annotation.BusMethod;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 *
 * bus 调用util
 *
 */
public class BusUtil {
    private static volatile BusUtil singleton;
    /**
     * The outer key is the scanned class and the inner key is the annotation uri; a class with no
     * annotated methods still gets an empty map, so it is not scanned again.
     */
    private HashMap<Class, HashMap<String, Method>> methodCacheMap;

    private BusUtil() {
        methodCacheMap = new HashMap<Class, HashMap<String, Method>>();
    }

    /**
     * 获取单例
     * @return BusUtil
     */
    public static BusUtil getInstance() {
        if (singleton == null) {
            synchronized (BusUtil.class) {
                if (singleton == null) {
                    singleton = new BusUtil();
                }
            }
        }
        return singleton;
    }

    /**
     * 反射获取bus方法
     * @param busObjCls 类
     * @param busMethod bus方法
     * @return bus 方法
     */
    private Method findMethod(Class busObjCls, String busMethod) {
        HashMap<String, Method> busMethodCacheMap = null;
        synchronized (methodCacheMap) {
        if (methodCacheMap.get(busObjCls) != null) {
            busMethodCacheMap = methodCacheMap.get(busObjCls);
        } else {
            synchronized (methodCacheMap) {
                busMethodCacheMap = new HashMap<String, Method>();
                // getDeclaredMethods returns only the class's own methods, not inherited ones;
                // when two methods share a uri, the one scanned later wins, and that order is not
                // fixed.
                Method[] methods = busObjCls.getDeclaredMethods();
                for (Method method : methods) {
                    BusMethod smt = method.getAnnotation(BusMethod.class);
                    if (smt != null) {
                        String uri = smt.uri();
                        if (uri != null) {
                            busMethodCacheMap.put(uri, method);
                        }
                    }
                }
                methodCacheMap.put(busObjCls, busMethodCacheMap);
            }
        }
        }
        // A null result means the class has no method annotated with that uri, and both callers
        // turn this into BusMethodNotFoundException.
        return busMethodCacheMap == null ? null : busMethodCacheMap.get(busMethod);
    }

    /**
     * 初始化反射获取bus列表
     * @param busObjCls 类
     */
    public void initMethodCacheMap(Class busObjCls) {

        if (methodCacheMap != null) {
            synchronized (methodCacheMap) {
                // Checked under the lock so the scan runs once per class even when several
                // threads arrive together.
                if (methodCacheMap.get(busObjCls) == null) {
                    HashMap<String, Method> busMethodCacheMap = new HashMap<String, Method>();
                    Method[] methods = busObjCls.getDeclaredMethods();
                    for (Method method : methods) {
                        BusMethod smt = method.getAnnotation(BusMethod.class);
                        if (smt != null) {
                            String uri = smt.uri();
                            if (uri != null) {
                                busMethodCacheMap.put(uri, method);
                            }
                        }
                    }
                    methodCacheMap.put(busObjCls, busMethodCacheMap);
                }
            }
        }
    }

    /**
     * bus 同步触发方法
     * @param busObjCls 类
     * @param ctx 上下文
     * @param bizName bus method  如"login"
     * @param params  参数
     * @return bus 方法的返回值
     * @throws BusMethodNotFoundException 方法未找到 异常
     */
    public Object callBusObject(Class busObjCls, Context ctx, String bizName, Object... params)
            throws BusMethodNotFoundException {
        if (bizName == null) {
            throw new BusMethodNotFoundException();
        }
        Method busCallMethod = findMethod(busObjCls, bizName);
        if (busCallMethod != null) {
            try {
                // The varargs of invoke become {ctx, params}, so the target receives (Context,
                // Object[]); for example callBusObject(cls, ctx, "login", a, b) calls the target
                // with (ctx, new Object[]{a, b}), and the class object passed as receiver is
                // ignored only for static targets.
                return busCallMethod.invoke(busObjCls, ctx, params);
            } catch (Exception e) {
                // An exception thrown by the target is printed and then reported as
                // BusMethodNotFoundException, the same as a missing method.
                e.printStackTrace();
            }
        }
        throw new BusMethodNotFoundException();
    }


    /**
     * bus 异步触发方法
     * @param busObjCls 类
     * @param ctx 上下文
     * @param bizName bus method  如"login"
     * @param listener bus 监听接口
     * @param params  参数
     * @throws BusMethodNotFoundException 方法未找到 异常
     */
    public void asyncCallBusObject(Class busObjCls, final Context ctx, String bizName,
                                   BusObject.AsyncCallResultListener listener, Object... params) throws BusMethodNotFoundException {
        if (bizName == null) {
            throw new BusMethodNotFoundException("The bizName can't be null");
        }
        Method busCallMethod = findMethod(busObjCls, bizName);
        if (busCallMethod != null) {
            try {
                // Here the target receives (Context, AsyncCallResultListener, Object[]), and an
                // exception from it is only printed, never passed to the caller.
                busCallMethod.invoke(busObjCls, ctx, listener, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Unlike the synchronous form, this exception names both the missing uri and the
            // class.
            throw new BusMethodNotFoundException("Unable to find bus method '" + bizName
                    + "' in the class " + busObjCls.getSimpleName());
        }
    }
}
