/*
 * Holds request tasks until the connection pool can supply a connection for each, then dispatches
 * them, with a wait limit per attempt and one retry on failure. sendTask wraps the caller's
 * listener, starts a 3000 ms timer and adds the task to pendingTasks. flushTasks runs on a single
 * background thread and tries every pending task against connectionPool, both when a task arrives
 * and when the pool reports a new connection. A task leaves pendingTasks either by dispatch in
 * flushTasks or by timeout in onConnectError, and the result of remove() decides which path wins.
 */
package ctrip.business.sotp;

import androidx.annotation.NonNull;

import ctrip.business.comm.CommConfig;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.comm.CommRequestTask;
import ctrip.business.comm.SOTPException;
import ctrip.business.comm.TaskFailEnum;
import ctrip.business.ipstrategy.IpStrategyDispatcher;
import ctrip.business.util.TimerHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SOTPExecutor implements SOTPConnectionPool.OnConnectivityChange {

    /**
     * Holder idiom: the instance is created on the first getInstance call, with class
     * initialization making that thread-safe.
     */
    private static class SOTPExecutorHolder {
        public static final SOTPExecutor instance = new SOTPExecutor();
    }

    public static final String TAG = "SOTPConnection";

    public static SOTPExecutor getInstance() {
        return SOTPExecutorHolder.instance;
    }

    SOTPConnectionPool connectionPool;

    public SOTPExecutor() {
        connectionPool = new SOTPConnectionPool(this);
        pendingTasks = new CopyOnWriteArrayList<>();
    }

    private final long TASK_WAIT_TIMEOUT = 3000;

    public void sendTask(final CommRequestTask task, CommRequestTask.TaskListener listener) {
        if (task == null) {
            return;
        }
        CommLogUtil.e(TAG, "sendTask:" + task.getSerialNumberText());
        task.setLogTag("v3");
        // Set only when this attempt completes. A task dispatched but still running when the timer
        // fires is left alone, because onConnectError no longer finds it pending.
        final AtomicBoolean finished = new AtomicBoolean(false);
        task.setListener(new CommRequestTask.TaskListener() {
            // Stops this wrapper from passing a completion on to the caller's listener more than
            // once.
            boolean handled = false;
            @Override
            public void onComplete() {
                finished.set(true);
                IpStrategyDispatcher.getStrategy().reportTaskFail(task.getRequestPath(), task.getErrorCode2(),task.getFailType());
                task.setOverallCost(System.currentTimeMillis());

                // Only error codes above zero are reported, under a key such as "/path:500" built
                // from the request path and the code.
                if (task.getRequestPath() != null && task.getErrorCode2() > 0) {
                    String serverKey = String.format("%s:%d", task.getRequestPath(), task.getErrorCode2());
                    if (CommConfig.getInstance().getServerCodeActionPolicy() != null) {
                        CommConfig.getInstance().getServerCodeActionPolicy().onServerCodeError(serverKey);
                    }
                }

                if (handled) {
                    CommLogUtil.e(TAG, "aready finished");
                    return;
                }
                // At most one retry: isLogged is set before resending, so a failed retry falls
                // through to the caller. The retry clears the cache key and resends with this
                // wrapper as its listener. When the retry completes, its own wrapper calls back
                // into this method, which then reaches the caller's listener. On that second pass,
                // the strategy report and the server-code check run again with the retry's result.
                if (!task.isSuccess() && task.isRetryable() && !task.isLogged()) {
                    task.setLogged(true);
                    CommLogUtil.e(TAG, "请求失败，重试并清空指定IP:" + task.getFullKey() + "," + task.getCacheKey());
                    task.setCacheKey(null);
                    task.reset();
                    StringBuilder logBuilder = new StringBuilder(task.getRequestPath()).append("@").append(task.getErrorCode2() + "");
                    task.addLogEntry(logBuilder.toString());
                    task.setFailType(TaskFailEnum.NO_FAIL);
                    sendTask(task, this);
                    // Left false so that the callback coming back from the retry is not treated as
                    // already handled.
                    handled = false;
                } else {
                    handled = true;
                }

                if (handled && listener != null) {
                    CommLogUtil.e(TAG, task.getSerialNumberText() + ":go back");
                    listener.onComplete();
                }
            }
        });

        // The timer is never cancelled. It always fires, but it only fails the task if this attempt
        // has not completed and the task is still pending.
        TimerHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!finished.get()) {
                    onConnectError(task);
                }
            }
        }, TASK_WAIT_TIMEOUT);

        // Added before flushTasks so that the submitted pass sees it.
        pendingTasks.add(task);
        flushTasks();
    }

    /**
     * The for-each in flushTasks walks a snapshot of this CopyOnWriteArrayList, so removals during
     * the loop and concurrent adds from sendTask do not throw.
     */
    List<CommRequestTask> pendingTasks;

    // 用一个单线程，可以保证list没有问题
    private ExecutorService executorService = new ThreadPoolExecutor(0, 1,
            5, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    Thread th = new Thread(r, "SOTPExecutor:" + SOTPExecutor.this);
                    return th;
                }
            });


    private void flushTasks() {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // Tasks for which the pool returns null stay pending until a later flush or their
                // timeout.
                for (CommRequestTask doTask : pendingTasks) {
                    doTask.setBuildCost(System.currentTimeMillis());
                    SOTPConnection sotpConnection = connectionPool.getConnection(doTask.getCacheKey());
                    // remove() succeeds for only one caller, so a task taken by onConnectError on
                    // the timer thread is never also dispatched, and the reverse also holds.
                    if (sotpConnection != null && pendingTasks.remove(doTask)) {
                        CommLogUtil.e(TAG, "get connection success:" + doTask.getFullKey() + ", " + sotpConnection.getIP() + ":" + sotpConnection.getPort());
                        // Milliseconds from the task's request start until a connection was
                        // obtained.
                        doTask.setConnectCost(System.currentTimeMillis() - doTask.getRequestStartTime());
                        sotpConnection.doServiceWithTaskAsync(doTask);
                    }
                }
            }
        });
    }

    @Override
    public void connectionConnected() {
        CommLogUtil.e(TAG, "connectionConnected");
        flushTasks();
    }

    @Override
    public void connectionDisConnected() {
        // Only recycles connections; pending tasks keep waiting for connectionConnected or their
        // timeout.
        connectionPool.recycleConnectionIfNeed();
    }

    public void resetConnections() {
        connectionPool.resetConnections();
    }

    public void onConnectError(CommRequestTask task) {
        // Does nothing if the task was already dispatched or already timed out, so a late timer
        // never fails a running request.
        if (pendingTasks.remove(task)) {
            task.setFailType(TaskFailEnum.CONNECTION_FAIL);
            task.setException(new SOTPException("等待连接超时", null, TaskFailEnum.CONNECTION_FAIL));
            task.finish();
        }
    }
}
