/*
 * Runs one HTTP request for a download call in a loop. Each pass builds a fresh request through
 * the subclass, checks the Wi-Fi requirement, sends the request through the adapter taken from the
 * call's config, and hands the response back to the subclass. Any HttpException goes to the retry
 * policy, which either lets the loop try again or rethrows, with a metric logged in each case.
 * Subclasses supply the request, the response handling and the thread name, and the current thread
 * carries that name only while execute runs.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;

import java.util.Map;

/**
 * Performs one HTTP request for a call, retrying according to the retry policy.
 */

abstract class DownloadTask {

    final String url;

    final DownloadCall call;

    private final HttpAdapter httpAdapter;

    final boolean wifiOnly;

    private final RetryPolicy retryPolicy;

    DownloadTask(DownloadCall call) {
        this.call = call;
        httpAdapter = call.getConfig().getHttpAdapter();
        wifiOnly = call.getConfig().isWifiOnly();
        url = call.getConfig().getUrl();
        retryPolicy = new RetryPolicy();
    }

    /**
     * Returns after the first response that handleResponse accepts without throwing; otherwise it
     * loops until the retry policy gives up and rethrows.
     */
    void execute() throws HttpException {
        String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(getThreadName());

        LogUtil.d(getThreadName(),
                String.format("thread %s start run", getThreadName()));
        try {
            HttpRequest request;
            while (true) {
                // Built inside the loop, so every attempt, including each retry, gets its own
                // request from buildRequest rather than reusing the previous one.
                request = buildRequest();
                try {
                    if (checkWifi(wifiOnly)) {
                        HttpResponse response = httpAdapter.performRequest(request);
                        handleResponse(response);
                        break;
                    } else {
                        // Falls into the catch below like any network failure, so a missing Wi-Fi
                        // connection is also subject to the retry policy.
                        throw new HttpException(8, "wifi not connect");
                    }
                } catch (HttpException e) {
                    try {
                        // Returning normally continues the loop for another attempt; throwing logs
                        // the failure metric and lets the exception leave execute.
                        retryPolicy.retryOrThrow(e);
                        Map<String, String> extraMap =
                                Utils.getActionLogExtraMap(wifiOnly, url);
                        LogUtil.logMetrics("c_thread_new_download_retry", 1.0, extraMap);
                    } catch (HttpException exception) {
                        Map<String, String> extraMap =
                                Utils.getActionLogExtraMap(wifiOnly, url);
                        LogUtil.logMetrics("c_thread_new_download_exception", 1.0, extraMap);
                        throw exception;
                    }
                }
            }
        } finally {
            // Runs on success and on failure alike, so a pooled thread never keeps the task's
            // name.
            Thread.currentThread().setName(oldThreadName);
        }
    }

    /**
     * True when Wi-Fi is not required; the connection state is only queried when enabled is true.
     */
    private static boolean checkWifi(boolean enabled) {
        return !enabled || Utils.isWifiConnect(FileDownloader.getContext());
    }

    abstract void handleResponse(HttpResponse response)
            throws HttpException;

    abstract String getThreadName();

    abstract HttpRequest buildRequest();
}
