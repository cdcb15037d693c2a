/*
 * Writes debug logs for communication requests and forwards trace, metric and monitor events to an
 * analytics agent reached by reflection. Debug output goes through d and e, which do nothing
 * unless LogUtil.toastLgEnable() returns true. writeCommLog checks the same switch first, then
 * logs one task's request, response and exception entries in that order. The reflection calls
 * catch any failure and print its stack trace, so an absent agent class never reaches callers.
 */
package ctrip.business.comm;

import android.util.Log;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 公共类日志操作
 */
public class CommLogUtil {

	private static final String LOG_TAG = "comm_log";

	/**
	 * 输出公共类日志
	 *
	 * @param commRequestTask
	 *            公共请求类
	 */
	public static void writeCommLog(CommRequestTask commRequestTask) {
		if (!isLogOpen()) {
			return;
		}
		// 1.输出请求日志CommTaskLog
		CommTaskLog commReqLog = CommTaskLog.create(commRequestTask, commRequestTask.getRequestDataBean());
		// A null log from create is written as "{}" rather than skipped.
		String reqLogMsg = "requestLog: " + (commReqLog == null ? "{}" : commReqLog.getLogData().toString());
		d(LOG_TAG, reqLogMsg);
		// 2.输出应答日志CommTaskLog
		CommTaskLog commResLog = CommTaskLog.create(commRequestTask, commRequestTask.getResponseDataBean());
		String resLogMsg = "responseLog: " + (commResLog == null ? "{}" : commResLog.getLogData().toString());
		d(LOG_TAG, resLogMsg);
		// 3.输出请求异常日志
		CommExceptionLog commExpLog = CommExceptionLog.create(commRequestTask);
		String expLogMsg = "commExpLog: " + (commExpLog == null ? "{}" : commExpLog.toString());
		d(LOG_TAG, expLogMsg);
	}

	/**
	 * 封装UBTMobileAgent功能
	 */
	
	public static void logTrace(String traceName, Object obj) {

		try {
			// The class is looked up by name on every call, so this code has no compile-time tie
			// to it; a missing class or method, or a failed invoke, is caught below.
			Class<?> ubtMobileAgentClass = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
			Method getInstanceMethod = ubtMobileAgentClass.getMethod("getInstance");
			// getInstance is static, so reflection ignores the receiver passed here.
			Object ubtMobileAgent = getInstanceMethod.invoke(ubtMobileAgentClass);
			Method traceMethod = ubtMobileAgentClass.getMethod("trace", String.class, Object.class);
			traceMethod.invoke(ubtMobileAgent, traceName, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 封装UBTMobileAgent功能
	 */

	public static void logMetrics(String metricName, Number value, Map<String, String> extraData) {

		try {
			Class<?> ubtMobileAgentClass = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
			Method getInstanceMethod = ubtMobileAgentClass.getMethod("getInstance");
			Object ubtMobileAgent = getInstanceMethod.invoke(ubtMobileAgentClass);
			// Despite the variable name, this resolves sendMetric with (String, Number, Map)
			// parameters.
			Method traceMethod = ubtMobileAgentClass.getMethod("sendMetric", String.class, Number.class, Map.class);
			traceMethod.invoke(ubtMobileAgent, metricName, value, extraData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void logMonitor(String metricName, Number value, HashMap<String, String> extraData) {

		try {
			Class<?> ubtMobileAgentClass = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
			Method getInstanceMethod = ubtMobileAgentClass.getMethod("getInstance");
			Object ubtMobileAgent = getInstanceMethod.invoke(ubtMobileAgentClass);
			// The HashMap argument fits the Map parameter type resolved here.
			Method traceMethod = ubtMobileAgentClass.getMethod("trackMonitor", String.class, Number.class, Map.class);
			traceMethod.invoke(ubtMobileAgent, metricName, value, extraData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 输出调试日志
	 */
	public static void d(String tag, String msg) {
		if (!isLogOpen()) {
			return;
		}
		Log.d(tag, msg);
	}

	/**
	 * 输出调试日志
	 */
	public static void e(String tag, String msg) {
		if (!isLogOpen()) {
			return;
		}
		Log.d(tag, msg);
	}

	/**
	 * 判断是否生产环境
	 */
	public static boolean isProductEnv() {
		// Returns exactly what Env.isProductEnv() returns.
		if (Env.isProductEnv()) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否打印Log
	 */
	public static boolean isLogOpen() {
		return LogUtil.toastLgEnable();
	}
}
