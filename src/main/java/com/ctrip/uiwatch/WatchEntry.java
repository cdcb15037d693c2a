/*
 * Holds the per-page state of one render watch: timestamps, page identity and URL, error details,
 * view counts, heap figures, extra report parameters, and the listeners and timeout callback tied
 * to it. Time and count fields use -1 as a not-set mark, and getRenderTime, getDuration,
 * getFormatUrl and getInitialPage derive their values from the stored fields. scheduleTimeout and
 * cancelTimeout share the single timeoutRunnable field, so a posted timeout can be removed only
 * through cancelTimeout. reset returns most fields to their starting values, and keeps extParams
 * and pageTag unless it is asked to clear them.
 */
package com.ctrip.uiwatch;

import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Map;

import org.json.JSONObject;

import com.ctrip.monitor.uiwatch.listener.RenderListener;
import com.ctrip.monitor.uiwatch.listener.WatchListener;

/**
 * Mutable record with no locking of its own; checkTimes is the only volatile field.
 */
public class WatchEntry {
    private long startTime;
    /**
     * -1 means no render start was set, and getRenderTime then falls back to startTime.
     */
    private long renderStartTime = -1;
    private long resumedTime;
    private long finishTime;

    /**
     * Both draw timings use -1 for not measured, and reset puts them back to -1.
     */
    private long drawTime = -1; //渲染耗时
    private long postAndDrawTime = -1; //提交渲染与渲染耗时

    /**
     * Public and volatile, so a write made straight to the field on one thread is seen on others;
     * there is no setter, and reset sets it to 0.
     */
    public volatile  int checkTimes;

    private String url = ""; //跳转URL
    /**
     * Follows url only while it is empty or equal to the incoming url, and getFormatUrl overwrites
     * it with its shortened form; see setUrl.
     */
    private String formatUrl = ""; //格式化以后的跳转URL
    private String exceptionPage; //异常报错地址
    private String errorType;
    /**
     * Only set, reset and printed by toString; getInitialPage reads the url, not this field.
     */
    private String initialPage = "defaultPage";

    /**
     * Both counts stay -1 until setViewCounts stores them together.
     */
    private int textViewsCount = -1; //ViewGroup文本标签数量
    private int directViewsCount = -1; //ViewGroup子View数量

    private boolean background;
    private boolean active;
    /**
     * reset does not touch this flag, so an entry stays disabled after reset.
     */
    private boolean reportEnabled = true;

    private String pageId;
    private String productName;
    private String pageTag; //上报业务标签
    private String pageType = "Native";
    private String className;

    /**
     * Null means no explicit value, and isErrorOverride then derives the answer from errorType.
     */
    private Boolean errorOverride;
    private long elapsedMark = 0;

    /**
     * The heap figures start at -1 and reset does not clear them, so they keep the last values
     * set.
     */
    private long javaHeapUse = -1;
    private long nativeHeapUse = -1;

    /**
     * Both stay -1 until set, and reset returns them to -1.
     */
    private long pendingTime = -1;
    private long lastEventTime = -1; //最后一次产生事件的毫秒数

    private Map<String, String> extParams;

    /**
     * Shared by scheduleTimeout and cancelTimeout; holds the runnable last handed to ThreadUtils,
     * or null.
     */
    private Runnable timeoutRunnable = null;

    private WatchListener watchListener; //事件监听对象
    private RenderListener renderListener; //渲染监听对象

    private long pkgLoadTime;

    /**
     * Both ratios are fractions in 0..1, enforced by their setters; reset restores 0.3 and 0.15.
     */
    private float ignoreTopRatio = 0.3f; //检测文本元素-忽略顶部比例
    private float ignoreBottomRatio = 0.15f; //忽略底部

    private boolean checkFlag = false;

    private JSONObject jsonParams; //JSON形式埋点

    /**
     * Values for pageType; both the field default and reset use the Native value.
     */
    public static interface PageType {
        String nativePageType = "Native";
        String crnPageType = "CRN";
        String h5PageType = "H5";
    }

    /**
     * String constants for end reasons: a CRN or H5 load failure, a check timeout, the user
     * leaving the page, or the user stopping the watch.
     */
    public static interface WatchEndReason {
        String crnLoadFail = "crn-load-fail";
        String h5LoadFail = "h5-load-fail";
        String checkTimeout = "check-time-out";
        String userLeavePage = "user-leave-page";
        String userStopWatch = "user-stop-watch";
    }

    /**
     * Keeps the first runnable it is given: while timeoutRunnable is set, a new runnable argument
     * is ignored and the stored one is posted again with the new delay. Only cancelTimeout or
     * reset clears the field so that a different runnable can be stored.
     */
    void scheduleTimeout(long timeout, Runnable runnable) {
        if (timeoutRunnable == null) {
            timeoutRunnable = runnable;
        }
        ThreadUtils.postDelayed(timeoutRunnable, timeout);
    }

    /**
     * Removes the stored runnable from ThreadUtils, then clears the field so the next
     * scheduleTimeout stores its own argument.
     */
    void cancelTimeout() {
        ThreadUtils.removeCallback(timeoutRunnable);
        timeoutRunnable = null;
    }

    public void setRenderStartTime(long renderStartTime) {
        this.renderStartTime = renderStartTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getResumedTime() {
        return resumedTime;
    }

    public void setResumedTime(long resumedTime) {
        this.resumedTime = resumedTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Reads the value from url on each call. Example: for "a?x=1&initialPage=home&y=2", start
     * points at "initialPage=", the +12 skips that 12-character key, and end stops at the next
     * "&", giving "home". A url that begins with the key (start 0), or has no key, yields
     * "defaultPage".
     */
    public String getInitialPage() {
        if (!TextUtils.isEmpty(url)) {
            int start = url.indexOf("initialPage=");
            if (start > 0) {
                int end = url.indexOf("&", start);
                end = end < 0 ? url.length() : end;
                return url.substring(start + 12, end);
            }
        }
        return "defaultPage";
    }

    public void setInitialPage(String initialPage) {
        this.initialPage = initialPage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {

        // After the first non-empty url, formatUrl changes only when the same url is set again, so
        // a later different url leaves formatUrl as it was until reset empties it.
        if (TextUtils.isEmpty(this.formatUrl) || this.formatUrl.equals(url) ) {
            this.formatUrl = url;
        }
        this.url = url;

    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    /**
     * After reset both times are -1, so the result is 0; if only startTime is set, the result is
     * negative.
     */
    public long getDuration() {
        return this.finishTime - this.startTime;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String prodName) {
        this.productName = prodName;
    }

    /***
     * 格式化显示URL
     * 去除参数（仅保留initialPage参数），并去除"/ctrip.android.view/"及其后一级路径之前的部分
     */
    public String getFormatUrl() {
        // Works on formatUrl, not url, and writes the result back, so a later call starts from the
        // shortened form.
        StringBuilder builder = new StringBuilder(formatUrl);

        // index > 0, so a '?' at position 0 is left alone. Everything from '?' onward is dropped
        // and only the initialPage pair is put back: "p.html?a=1&initialPage=list&b=2" becomes
        // "p.html?initialPage=list".
        int index = builder.indexOf("?");
        if (index > 0) {
            String initialPage = null;
            try {
                // Searches the whole string, path included, and takes the key and its value up to
                // the next '&' or to the end.
                int iIndex = builder.indexOf("initialPage");
                if (iIndex > 0) {
                    int aIndex = builder.indexOf("&", iIndex);
                    initialPage = builder.substring(iIndex, aIndex < 0 ? builder.length() : aIndex);
                }
            } catch (Exception e) {
                if (WatchManager.debug) {
                    LogUtil.i("CTUIWatch", "WatchEntry::====未发现initialPage参数:" + e.getMessage());
                }
            }

            builder.delete(index, builder.length());

            if (!TextUtils.isEmpty(initialPage)) {
                builder.append("?");
                builder.append(initialPage);
            }
        }

        index = builder.indexOf("/ctrip.android.view/");
        if (index > 0) {
            index = index + 20;
            try {
                builder.delete(0, index);
                index = builder.indexOf("/");
                if (index > 0) {
                    builder.delete(0, index + 1);
                }
            } catch (Exception e) {
                if (WatchManager.debug) {
                    LogUtil.i("CTUIWatch", "WatchEntry::====url 解析异常:" + e.getMessage());
                }
            }
        }
        // For the examples above, a second call finds no marker and the same query, so it returns
        // the same string.
        this.formatUrl = builder.toString();
        return this.formatUrl;
    }

    @Override
    public String toString() {
        // A debug dump; pageTag, heap use, pending and last-event times, reportEnabled, checkFlag,
        // jsonParams and the listeners are not included.
        return "WatchEntry{" +
                "startTime=" + startTime +
                ", startRenderTime="+renderStartTime +
                ", resumedTime=" + resumedTime +
                ", finishTime=" + finishTime +
                ", checkTimes=" + checkTimes +
                ", pageType='" + pageType + '\'' +
                ", productName='" + productName + '\'' +
                ", pageId='" + pageId + '\'' +
                ", className='" + className + '\'' +
                ", url='" + url + '\'' +
                ", formatUrl='" + formatUrl + '\'' +
                ", exceptionPage='" + exceptionPage + '\'' +
                ", errorType='" + errorType + '\'' +
                ", isBackground=" + background +
                ", initialPage='" + initialPage + '\'' +
                ", isActive=" + active +
                ", drawTime=" + drawTime +
                ", postAndDrawTime=" + postAndDrawTime +
                ", textViewsCount=" + textViewsCount +
                ", directViewsCount=" + directViewsCount +
                ", timeoutRunnable=" + timeoutRunnable +
                ", pkgLoadTime=" + pkgLoadTime +
                ", extParams=" + extParams +
                '}';
    }

    public boolean isErrorOverride() {
        // An explicit setErrorOverride value wins; otherwise the result is true when errorType is
        // null or empty.
        return errorOverride != null ? errorOverride : TextUtils.isEmpty(errorType);
    }

    public void setErrorOverride(Boolean isErrorOverride) {
        this.errorOverride = isErrorOverride;
    }

    public String getExceptionPage() {
        return exceptionPage;
    }

    public void setExceptionPage(String exceptionPage) {
        this.exceptionPage = exceptionPage;
    }

    public int getCheckTimes() {
        return checkTimes;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean isActive) {
        this.active = isActive;
    }

    public void setDrawTime(long drawTime) {
        this.drawTime = drawTime;
    }

    public long getDrawTime() {
        return drawTime;
    }

    public void setPostAndDrawTime(long postAndDrawTime) {
        this.postAndDrawTime = postAndDrawTime;
    }

    public long getPostAndDrawTime() {
        return postAndDrawTime;
    }

    public void setViewCounts(int textCount, int directCount) {
        this.directViewsCount = directCount;
        this.textViewsCount = textCount;
    }

    public int getDirectViewsCount() {
        return directViewsCount;
    }

    public int getTextViewsCount() {
        return textViewsCount;
    }

    /**
     * The first non-null map is stored by reference, not copied, and later maps are merged into it
     * with putAll, so later keys overwrite earlier ones and the caller's first map sees the merged
     * entries. A null argument while nothing is stored leaves extParams null.
     */
    public void addExtParams(Map<String, String> params) {
        if (extParams == null) {
            extParams = params;
        } else if(params != null){
            extParams.putAll(params);
        }
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    public void setElapsedMark(long mark) {
        this.elapsedMark = mark;
    }

    public long getElapsedMark() {
        return elapsedMark;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public String getPageTag() {
        return pageTag;
    }

    public long getRenderTime() {
        return renderStartTime == -1 ? startTime : renderStartTime;
    }

    public void setPkgLoadTime(long pkgLoadTime) {
        this.pkgLoadTime = pkgLoadTime;
    }

    public long getPkgLoadTime() {
        return pkgLoadTime;
    }

    public void setIgnoreTopRatio(float ratio) {
        // Values outside 0..1 are dropped without notice and the previous ratio stays;
        // setIgnoreBottomRatio follows the same rule.
        if (ratio > 1.0f || ratio < 0 ) {
            return;
        }
        this.ignoreTopRatio = ratio;
    }

    public float getIgnoreTopRatio() {
        return ignoreTopRatio;
    }

    public void setIgnoreBottomRatio(float ratio) {
        if (ratio > 1.0f || ratio < 0 ) {
            return;
        }
        this.ignoreBottomRatio = ratio;
    }

    public float getIgnoreBottomRatio() {
        return ignoreBottomRatio;
    }

    /**
     * Time fields become -1 here, while a new entry starts them at 0. reset leaves reportEnabled,
     * pkgLoadTime, both heap figures and both listeners unchanged. It drops the timeout reference
     * without calling cancelTimeout.
     */
    public void reset(boolean clearExtras) {
        this.startTime = -1;
        this.renderStartTime = -1;
        this.resumedTime = -1;
        this.finishTime = -1;
        this.checkTimes = 0;
        this.pageType = PageType.nativePageType;
        this.productName = "";
        this.pageId = "";
        this.className = "";
        this.url = "";
        this.formatUrl = "";
        this.exceptionPage = "";
        this.errorType = "";
        this.errorOverride = null;
        this.background = false;
        this.initialPage = "defaultPage";
        this.active = false;
        this.drawTime = -1;
        this.postAndDrawTime = -1;
        this.textViewsCount = -1;
        this.directViewsCount = -1;
        this.pendingTime = -1;
        this.lastEventTime = -1;
        this.elapsedMark = 0;
        this.timeoutRunnable = null;
        // With clearExtras false, extParams and pageTag carry over into the next watch.
        if (clearExtras) {
            this.extParams = null;
            this.pageTag = "";
        }
        this.ignoreTopRatio  = 0.3f;
        this.ignoreBottomRatio = 0.15f;
        this.checkFlag = false;
        this.jsonParams = null;
    }

    public void setJavaHeapUse(long javaHeapUse) {
        this.javaHeapUse = javaHeapUse;
        // Logs each value at error level together with className every time it is set;
        // setNativeHeapUse does the same.
        LogUtil.e("UIWatch-END", className + ":当前Java Heap Use:"+this.javaHeapUse);
    }

    public void setNativeHeapUse(long nativeHeapUse) {
        this.nativeHeapUse = nativeHeapUse;
        LogUtil.e("UIWatch-END", className + ":当前Native Heap Use:"+this.nativeHeapUse);
    }

    public long getJavaHeapUse() {
        return javaHeapUse;
    }

    public long getNativeHeapUse() {
        return nativeHeapUse;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    public boolean isCheckFlag() {
        return checkFlag;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public void setJsonParams(JSONObject jsonParams) {
        this.jsonParams = jsonParams;
    }

    public JSONObject getJsonParams() {
        return jsonParams;
    }

    public long getPendingTime() {
        return pendingTime;
    }

    public void setPendingTime(long pendingTime) {
        this.pendingTime = pendingTime;
    }

    public long getLastEventTime() {
        return lastEventTime;
    }

    public void setLastEventTime(long lastEventTime) {
        this.lastEventTime = lastEventTime;
    }

    public RenderListener getRenderListener() {
        return this.renderListener;
    }

    public void setWatchListener(WatchListener watchListener) {
        this.watchListener = watchListener;
    }

    public  WatchListener getWatchListener() {
        return this.watchListener;
    }

    public void setRenderListener(RenderListener renderListener) {
        if (this.renderListener != null) {
            //如果当前已经存在渲染监听对象 则先置空
            this.renderListener = null;
        }
        this.renderListener = renderListener;
    }

}
