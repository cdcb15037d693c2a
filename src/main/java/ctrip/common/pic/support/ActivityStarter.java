/*
 * Starts activities for a result and routes each result back to a callback. start registers the
 * callback with a tag in a process-wide registry and uses the returned request code for
 * startActivityForResult. The host activity must pass every onActivityResult to handleResult,
 * which looks up the code, invokes the callback with the tag, and then drops the entry. Pending
 * callbacks are kept in a SparseArray keyed by request code.
 */
package ctrip.common.pic.support;

import android.content.Intent;
import android.util.Pair;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.Random;

/**
 *
 * `ActivityStarter` 用来启动一个Activity，并等待其返回结果
 *
 */
public class ActivityStarter {

    private final static String TAG = "ActivityStarter";

    private ActivityStarter() {
    }

    /**
     * 启动一个Activity，并等待其返回结果
     *
     * @param fragment 发起者
     * @param intent 启动参数，包含被启动的Activity的包名类名等参数
     * @param callback 回调
     */
    public static void start(FragmentActivity fragment, Intent intent, ResultCallback2 callback) {
        // Tag 0 is used when the caller does not need to tell its requests apart.
        start(fragment, intent, 0, callback);
    }

    /**
     * 启动一个Activity，并等待其返回结果
     *
     * @param fragment 发起者
     * @param intent 启动参数，包含被启动的Activity的包名类名等参数
     * @param requestTag 请求tag，可以在多个请求的时候标识特定请求
     * @param callback 回调
     */
    public static void start(FragmentActivity fragment, Intent intent, int requestTag, ResultCallback2 callback) {
        // The check runs before registration, so a null callback leaves no entry behind.
        if (callback == null) {
            throw new IllegalArgumentException("callback can not be null");
        }
        int requestCode = CallbackRegistry.getInstance().register(callback, requestTag);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 尝试把接收到的Activity结果回调到对应上下文
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     * @return 如果处理了这个请求，返回true，否则，返回false
     */
    public static boolean handleResult(final int requestCode, final int resultCode, final Intent data) {
        CallbackRegistry registry = CallbackRegistry.getInstance();
        // Codes that were never registered here return false, letting the host handle them itself.
        if (registry.contains(requestCode)) {
            Pair<ResultCallback2, Integer> pair = registry.get(requestCode);
            ResultCallback2 callback = pair.first;
            // The caller's tag is returned, not the generated request code.
            callback.onResult(pair.second, resultCode, data);
            // The entry is removed only after onResult returns, so each registered code is
            // answered once.
            registry.remove(requestCode);

            return true;
        }
        return false;
    }

    public interface ResultCallback2 {
        /**
         * 回调方法
         *
         * @param requestTag 请求指定的自定义tag，对应{@link #start(FragmentActivity, Intent, int, ResultCallback2)}入参
         * @param resultCode 结果码
         * @param data 返回数据
         */
        void onResult(int requestTag, int resultCode, Intent data);
    }

    /**
     * Lazily created singleton holding every pending callback until its result arrives.
     */
    private static class CallbackRegistry {
        private static CallbackRegistry instance;
        private SparseArray<Pair<ResultCallback2, Integer>> callbacks = new SparseArray<>();

        static synchronized CallbackRegistry getInstance() {
            if (instance == null) {
                instance = new CallbackRegistry();
            }
            return instance;
        }

        synchronized int register(ResultCallback2 callback, int requestTag) {
            int requestCode = generateRequestCode();
            callbacks.put(requestCode, new Pair<>(callback, requestTag));

            // More than two pending callbacks is logged as an error, and in the test environment a
            // long toast also shows the message.
            if (callbacks.size() > 2) {
                String message = String.format("ActivityStarter has %d callbacks, make sure it's not leaking.", callbacks.size());
                LogUtil.e(TAG, message);

                if (Env.isTestEnv()) {
                    Toast.makeText(FoundationContextHolder.getContext(), message, Toast.LENGTH_LONG).show();
                }
            }

            return requestCode;
        }

        boolean contains(int requestCode) {
            return callbacks.indexOfKey(requestCode) >= 0;
        }

        Pair<ResultCallback2, Integer> get(int requestCode) {
            return callbacks.get(requestCode);
        }

        void remove(int requestCode) {
            callbacks.remove(requestCode);
        }

        /**
         *
         * startActivityForResult()中，requestCode的范围只能在 [0, (1<<16) - 1)
         */
        Integer generateRequestCode() {
            Random random = new Random();
            // The first draw is in 0..99999; a draw such as 54321 fails the range check, and
            // retries then use the full int range until a free code in 1..32767 is found.
            int requestCode = random.nextInt(100000);
            while (!isValidRequestCode(requestCode)) {
                requestCode = random.nextInt();
            }
            return requestCode;
        }

        boolean isValidRequestCode(int requestCode) {
            // Valid codes are 1..32767 and must not already belong to a pending callback.
            if (requestCode <= 0) return false;
            if (requestCode > 32767) return false;
            return !this.contains(requestCode);
        }
    }
}
