/*
 * Static, process-wide pool of DownloadDataMessage objects that all callers share under the class
 * lock. obtain() reuses a pooled message, or creates one when the pool is empty. recycle() keeps a
 * message only while the total size of the pooled buffers stays within 1 MB.
 */
package ctrip.business.filedownloader;

import androidx.annotation.VisibleForTesting;

import ctrip.foundation.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

final class MessagePool {
  private static final String TAG = "MessagePool";
  private static List<DownloadDataMessage> pool = new LinkedList<>();
  /**
   * Counts messages created since class load. clear() does not reset it.
   */
  private static int count = 0;
  /**
   * Total bytes of the buffers currently held in the pool.
   */
  private static int cacheSize = 0;
  static synchronized DownloadDataMessage obtain() {
    DownloadDataMessage message;
    if (pool.isEmpty()) {
      message = new DownloadDataMessage();
      count = count + 1;
    } else {
      // Taken from the head of the list, so the oldest recycled message is reused first.
      message = pool.remove(0);
      cacheSize -= message.getBuffer().length;
    }

    return message;
  }

  static synchronized void recycle(DownloadDataMessage message) {
    int currentCacheSize = cacheSize + message.getBuffer().length;
    // Past the 1 MB cap the message is simply not kept, and the cache size stays unchanged.
    if (currentCacheSize > 1024 * 1024) {
      LogUtil.d(TAG, "message poll cached data size bigger than 1 MB!!!");
      return;
    }
    cacheSize = currentCacheSize;
    pool.add(message);
  }

  @VisibleForTesting
  public static long getPoolSize() {
    LogUtil.d(TAG, "count: " + count);
    return pool.size();
  }

  static synchronized void clear() {
    pool.clear();
    cacheSize = 0;
  }
}
