/*
 * Decides after each failure whether to try again. It returns after waiting if another attempt is
 * allowed, and rethrows the same error if not. The error is rethrown at once when its type is -1,
 * once three retries have been used, or when the wait is interrupted. Retries are counted per
 * instance, so each policy object allows at most three.
 */
package ctrip.business.filedownloader;

import ctrip.foundation.util.LogUtil;

final class RetryPolicy {
  private final int maxRetries;
  private int retryCount = 0;
  private static final int DEFAULT_MAX_RETRIES = 3;
  private static final String TAG = "RetryPolicy";
  private static final int RETRY_DELAY_MS = 1000 * 10;

  RetryPolicy() {
    maxRetries = DEFAULT_MAX_RETRIES;
  }

  <T extends DownloadException> void retryOrThrow(T error) throws T {
    if (error.getType() == -1) {
      LogUtil.d(TAG, "unknown error throw directly");
      throw error;
    }

    if (retryCount >= maxRetries) {
      LogUtil.d(TAG, "retry failed after " + retryCount + " times");
      throw error; // out of retries
    }

    try {
      Thread.currentThread();
      // Sleeps 10 seconds on the calling thread before letting the caller retry.
      Thread.sleep(RETRY_DELAY_MS);
    } catch (InterruptedException e) {
      // The interrupt flag is restored so that code further up still sees the interruption.
      Thread.currentThread().interrupt();
      throw error;
    }

    LogUtil.d(TAG, "error happen, retry: " + retryCount);
    retryCount++;
  }

}
