/*
 * Gates debug logging behind a static flag and forwards trace events and numeric metrics to an
 * analytics agent class that is looked up by name at runtime. Both forwarding methods resolve that
 * class, call its static getInstance, and then invoke trace or sendMetric on the result. Any
 * exception from the lookup or the call is printed and logged, so callers carry on when the agent
 * is absent.
 */
package ctrip.business.share.util;

import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * LocLog 和 Trace
 */
public class CTLocLogUtil {
	public static final String TAG = "CTLocLogUtil";
	/**
	 * Off by default, so i writes nothing until setLogEnable(true) is called.
	 */
	private static boolean enabled = false;
	public static void setLogEnable(boolean enable){
		enabled = enable;
	}
	public static void i(String msg){
		if (enabled){
			LogUtil.d(TAG, msg);
		}
	}
	
	public static void logTrace(String trace,Object extension){
		i("logTrace trace:" +trace);
		try{
			Class mTrace = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
			Method instanceriser = mTrace.getMethod("getInstance");
			// The Class object is passed as the receiver; for a static method like getInstance,
			// reflection ignores the receiver.
			Object mTaceOBj = instanceriser.invoke(mTrace);
			Method trace_m = mTrace.getMethod("trace", String.class,Object.class);
			trace_m.invoke(mTaceOBj, trace,extension);
		}
		catch(Exception ex){
			ex.printStackTrace();
			i("logTrace exception:" +ex.getMessage());
		}
		
	}
	/**
	 * 
	 * @param key    重要的 key 
	 * @param value  值。可以是 int，long，double
	 * @param extension   
	 *     extension 一般存放 key的说明
	 */
	public static void logMetrics(String key,Number value,Map<String,String> extension){
		try{
			i("logMetrics name:" +key);
			Class mTrace = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
			Method instanceriser = mTrace.getMethod("getInstance");
			Object mTaceOBj = instanceriser.invoke(mTrace);
			Method trace_m = mTrace.getMethod("sendMetric", String.class,Number.class,Map.class);
			trace_m.invoke(mTaceOBj, key,value,extension);
		}
		catch(Exception ex){
			ex.printStackTrace();
			i("logMetrics exception:" +ex.getMessage());
		}
	}
}
