/*
 * Sends business requests asynchronously and delivers each result once to a callback. sendRequest
 * either parks the request in PendingRequestQueue or calls doSendRequest, which assigns a token,
 * marks thread state active and returns the token at once. The rest runs on the send pool: the
 * task is created, served from cache when possible, otherwise a timeout is scheduled and the task
 * sent. Timeout, completion, cache and failure paths all finish through one ResponseHandler per
 * request, and only the first call to reach it acts.
 */
package ctrip.business.comm;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ErrorCodeFromServerEnum;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.cache.CacheConfig;
import ctrip.business.network.NetworkInterceptorFactory;
import ctrip.business.handle.ObjectSerializer;
import ctrip.business.ipstrategy.IpStrategyDispatcher;
import ctrip.business.ipstrategy.TimeoutPolicy;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SotpClient {
    /**
     * Two scheduler threads only fire timeouts; the timeout work itself is resubmitted to
     * sendExecutor so these threads stay free.
     */
    private ScheduledExecutorService timeoutExecutor = Executors.newScheduledThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "SOTPClient ScheduledExecutorService:" + SotpClient.this);
        }
    });

    /**
     * With an unbounded queue a ThreadPoolExecutor never grows past its core size, so all
     * submitted work runs on one thread, in submit order.
     */
    private ExecutorService sendExecutor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 3, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "SOTPClient sendService:" + SotpClient.this);
                }
            });
    /**
     * When true, every send clears all tasks in SotpTaskManager before creating its own.
     */
    private boolean forceRefresh = false;

    public static SotpClient getInstance() {
        return SingletonHolder.instance;
    }

    private SotpClient() {

    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * Returns "" when the request is queued and its token otherwise; a queued request gets a token
     * only when flushed.
     */
    public String sendRequest(final BusinessRequestEntity taskEntity, ResponseCallback callback) {
        if (PendingRequestQueue.getInstance().isEnabled()) {
            PendingRequestQueue.getInstance().enqueue(taskEntity, callback);
            return "";
        } else {
            return doSendRequest(taskEntity, callback);
        }
    }

    private String doSendRequest(final BusinessRequestEntity taskEntity, final ResponseCallback callback) {
        RequestListenerManager.getInstance().notifyRequestStart(taskEntity);
        String token = taskEntity.getToken();
        // A missing token is generated as "SOTP_<millis>_<nanos>" and written back, since thread
        // state and cancelRequest key on it.
        if (TextUtils.isEmpty(token)) {
            token = "SOTP_" + System.currentTimeMillis() + "_" + System.nanoTime();
            taskEntity.setToken(token);
        }
        // The state stays active until ResponseHandler removes it at the end of the request.
        ThreadStateManager.setThreadState(token, ThreadStateEnum.activite);
        // Used as the task's send time at first, then replaced by the TimeoutPolicy value just
        // before sending.
        taskEntity.setInQueueTimeMills(System.currentTimeMillis());
        CacheConfig cacheConfig = taskEntity.getCacheConfig();
        if (cacheConfig != null) {
            // Fills a missing cache key from the request bean; skipped when there is no cache
            // config or no bean.
            if (TextUtils.isEmpty(cacheConfig.cacheKey) && taskEntity.getRequestBean() != null) {
                cacheConfig.cacheKey = taskEntity.getRequestBean().cacheKey();
            }
        }

        // With no switch provider the extension flag is left as the entity already had it.
        if (CommConfig.getInstance().getSOTPSwitchProvider() != null
                && CommConfig.getInstance().getSOTPSwitchProvider().useHeadV6()) {
            taskEntity.setSupportExtention(true);
        }

        // Everything below runs on the send thread; the caller gets the token before any network
        // work starts.
        sendExecutor.submit(new Runnable() {
            @Override
            public void run() {
                RequestListenerManager.getInstance().notifyRequestStartExecute(taskEntity);
                if (forceRefresh) {
                    SotpTaskManager.clearTasks();
                }
                final CommRequestTask task = SotpTaskManager.createTask(taskEntity);
                task.setRequestStartTime(System.currentTimeMillis());
                task.setSendTime(taskEntity.getInQueueTimeMills());
                task.setLogTag("v2");
                logRequest(taskEntity.getRequestBean(), taskEntity);

                final ResponseHandler handler = new ResponseHandler(callback);
                // A failed or already cancelled task stops here, before the timeout is armed, and
                // is completed through the handler.
                if (!task.isSuccess() || task.isCancelled()) {
                    handler.complete(task, buildResponse(task, taskEntity), taskEntity);
                    return;
                }
                // Preload requests skip the cache lookup and always go to the network.
                if (!taskEntity.isPreLoad) {
                    BusinessResponseEntity handleResp = CommConfig.getInstance().getCacheHandler().getCache(task, taskEntity);
                    // A cache hit is used only when there is a callback; with a null callback the
                    // request goes to the network.
                    if (handleResp != null && callback != null) {
                        task.setElapsed(handleResp.getResponseLength());
                        handler.complete(task, handleResp, taskEntity);
                        if (LogUtil.toastLgEnable()) {
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(FoundationContextHolder.getContext(), taskEntity.getRequestBean().getRealServiceCode() + "使用缓存", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                        }
                        // Returning here means no timeout is scheduled for a cache hit.
                        return;
                    }
                }

                // Interval in milliseconds, counted from here, not from the actual send; e.g.
                // 15000 fires the timer 15 s after this line.
                long interval = taskEntity.getTimeoutInterval();
                final ScheduledFuture<?> timeoutFuture = timeoutExecutor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled task gets no completion from the timeout path.
                        if (task.isCancelled()) {
                            return;
                        }
                        // Resubmitted so timeout handling runs on the same single send thread as
                        // completion handling and cannot overlap it.
                        sendExecutor.submit(new Runnable() {
                            @Override
                            public void run() {
                                CommLogUtil.e("SOTPConnection", "timeout:" + task.getServiceCode());
                                task.setFailType(TaskFailEnum.TIMEOUT_FAIL);
                                //向IP 策略中心反馈当前失败。
                                IpStrategyDispatcher.getStrategy().reportTaskFail(task.getRequestPath(),
                                        task.getErrorCode2(),
                                        task.getFailType());
                                SotpTaskHelper.onTimeout(task);
                                BusinessResponseEntity responseEntity = buildResponse(task, taskEntity);
                                handler.complete(task, responseEntity, taskEntity);
                            }
                        });
                    }
                }, interval, TimeUnit.MILLISECONDS);

                // A handler that returns true takes over the send; the timeout stays scheduled and
                // can still complete the handler.
                if (CommConfig.getInstance().getOnLoadHandler() != null && CommConfig.getInstance().getOnLoadHandler().onLoad(task, taskEntity, handler)) {
                    return;
                }
                task.setSendTime(TimeoutPolicy.getInstance().getSendTime(task));
                SotpTaskHelper.sendTask(task,
                        new CommRequestTask.TaskListener() {
                            @Override
                            public void onComplete() {
                                // cancel(false) does not stop a timer that already fired; its
                                // later complete call is then a no-op because responded is set.
                                timeoutFuture.cancel(false);
                                sendExecutor.submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        BusinessResponseEntity response = buildResponse(task, taskEntity);
                                        handler.complete(task, response, taskEntity);
                                        // Called after complete even when complete returned early.
                                        if (CommConfig.getInstance().getOnLoadHandler() != null) {
                                            CommConfig.getInstance().getOnLoadHandler().onLoadResponse(taskEntity, response, task);
                                        }
                                    }
                                });
                            }
                        });

            }
        });
        // Returned before the submitted work runs.
        return token;
    }

    /**
     * 发送请求预加载
     */
    public String preLoad(final BusinessRequestEntity taskEntity) {
        // Marks the request as preload so the cache lookup is skipped; its result is discarded by
        // the empty callback, and it is queued like any request while queuing is on.
        taskEntity.isPreLoad = true;
        return sendRequest(taskEntity, new ResponseCallback() {
            @Override
            public void onResponse(BusinessResponseEntity responseEntity, SotpError error) {

            }
        });
    }

    public BusinessResponseEntity getCache2(String key) {
        return CommConfig.getInstance().getCacheHandler().getCacheFromKey(key);
    }

    public void removeCache2(String key) {
        CommConfig.getInstance().getCacheHandler().removeCache(key);
    }

    /**
     * 取消指定 token 的 Task
     */
    public void cancelRequest(final String token) {
        // The token is logged only outside production.
        if (!CommLogUtil.isProductEnv()) {
            CommLogUtil.e("SOTPClient-cancel:", token);
        }
        SotpTaskManager.cancelTask(token);
    }

    private BusinessResponseEntity buildResponse(CommRequestTask task, BusinessRequestEntity taskEntity) {
        // The response is built as the response class named on the request entity.
        return SotpTaskManager.createResponse(task, taskEntity, taskEntity.getResponseClass());
    }

    private static void logRequest(CtripBusinessBean bean, BusinessRequestEntity taskEntity) {
        if (!CommLogUtil.isProductEnv() && bean != null) {
            String timeText = DateUtil.getCurrentTime();
            ObjectSerializer.dump("\n--SOTPClient请求报文--[" + bean.getRealServiceCode() + "_" + taskEntity.getHttpServiceCode() + "]:" + taskEntity.getToken() + "," + timeText + "--请求报文--", bean);
        } else {
            CommLogUtil.e("SOTPConnection", "发送请求:" + bean.getRealServiceCode() + "_" + taskEntity.getHttpServiceCode());
        }

    }

    private static void logResponse(CommRequestTask task,
                                    CtripBusinessBean bean,
                                    BusinessResponseEntity response,
                                    BusinessRequestEntity taskEntity) {
        if (!CommLogUtil.isProductEnv() && bean != null && response != null) {
            String timeText = DateUtil.getCurrentTime();
            ObjectSerializer.dump("\n--SOTPClient返回报文--[" + bean.getRealServiceCode() + "_" + taskEntity.getHttpServiceCode() + "]:" + taskEntity.getToken() + "," + timeText + ","
                            + ",是否来自缓存：" + response.isFromCache()
                            + ",是否来自在途：" + task.isStoreInCache()
                            + ",IP：" + task.getRequestPath()
                            + ",缓存时长：" + response.getCachedTime()
                            + ",缓存时间戳：" + response.getSaveCacheTimestamp() + "--返回报文----",
                    response.getResponseBean());
            CommLogUtil.e("AsyncConnection-Response", task.getSerialNumberText() + ":" + task.getFormattedFailCode());
        } else {
            CommLogUtil.e("SOTPConnection", "请求结束:" + bean.getRealServiceCode() + "_" + taskEntity.getHttpServiceCode());
        }

    }

    public interface ResponseCallback {
        public void onResponse(BusinessResponseEntity entity, SotpError error);
    }

    /**
     * One handler per request, shared by all the paths that can finish it; responded lets only the
     * first complete call act.
     */
    public static class ResponseHandler {
        private ResponseCallback callback;
        volatile boolean responded;

        public ResponseHandler(ResponseCallback callback) {
            this.callback = callback;
        }

        public void complete(final CommRequestTask task, final BusinessResponseEntity response, final BusinessRequestEntity request) {
            // Later calls, such as a timeout after completion, return here without touching the
            // task or callback.
            if (responded) {
                return;
            }

            responded = true;
            // The task is finished in SotpTaskManager before the cancelled check, so cancelled
            // tasks are finished too.
            SotpTaskManager.finishTask(task, request, response);
            //请求被取消
            if (task.isCancelled()) {
                // A cancelled request gets no callback and no finish event; only its thread state
                // is removed.
                ThreadStateManager.removeThreadState(task.getToken());
                return;
            }

            boolean passed = false;
            // Passing needs a successful, uncancelled task and a response whose state is "0"; e.g.
            // state "1" yields an error built from the response's own code and info.
            if (task.isSuccess()
                    && !task.isCancelled()
                    && response != null
                    && "0".equals(response.getResponseState())) {
                passed = true;
                // Marks the response from the task's store-in-cache flag.
                response.setFromRoad(task.isStoreInCache());
            }

            // Each uncancelled request records one pass or fail, with the current time.
            NetworkInterceptorFactory.getInstance().recordResult(passed, System.currentTimeMillis());
            final boolean finalPassed = passed;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    SotpError error = null;
                    // A null response becomes ERROR_CREATE_RESPONSE; a response that did not pass
                    // carries its own error code and info.
                    if (response == null) {
                        error = new SotpError(SotpError.ERROR_CREATE_RESPONSE, "创建 Response 失败");
                    } else if (!finalPassed) {
                        error = new SotpError(response.getErrorCode(), response.getErrorInfo());
                    }

                    // The fail type is copied only when a response exists to read it from.
                    if (response != null && error != null) {
                        error.failType = response.getFailType();
                    }
                    logResponse(task, request.getRequestBean(), response, request);
                    RequestListenerManager.getInstance().notifyRequestFinish(request, response, error);

                    if (callback != null) {
                        callback.onResponse(response, error);
                    }
                    // Thread state is cleared last, after the listeners and callback have run.
                    ThreadStateManager.removeThreadState(task.getToken());
                }
            };
            // With callbackToMainThread the result is posted to the UI thread; otherwise it runs
            // on the calling thread, usually the send thread.
            if (request.callbackToMainThread) {
                ThreadUtils.runOnUiThread(runnable);
            } else {
                runnable.run();
            }
        }

    }

    /**
     * Error given to the callback; null error means the request passed. serverErrorCode starts as
     * NULL and is not set in this class.
     */
    public static class SotpError {
        public static final int ERROR_CREATE_RESPONSE = 2300001;
        public static final int ERROR_UNKNOWN = 2300002;

        public int errorCode;
        public String errorInfo;
        public ErrorCodeFromServerEnum serverErrorCode = ErrorCodeFromServerEnum.NULL;
        public TaskFailEnum failType;

        public SotpError(int errorCode, String errorInfo) {
            this.errorCode = errorCode;
            this.errorInfo = errorInfo;
        }

        @Override
        public String toString() {
            return "SOTPError{" +
                    "errorCode=" + errorCode +
                    ", errorInfo='" + errorInfo + '\'' +
                    ", errorCodeFromServer=" + serverErrorCode +
                    ", failDetail=" + failType +
                    '}';
        }
    }

    /**
     * Holder idiom: the client and its thread pools are created on the first getInstance call.
     */
    private static class SingletonHolder {
        public static final SotpClient instance = new SotpClient();
    }

}
