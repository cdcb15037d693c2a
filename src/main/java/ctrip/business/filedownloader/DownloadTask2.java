/*
 * Downloads one inclusive byte range of a call, or the whole body when no range is set. Each chunk
 * read goes onto a shared blocking queue as a pooled DownloadDataMessage that carries its absolute
 * file offset. The task then puts a CompleteMessage or an ErrorMessage with the same task id on
 * the queue. Two counters track progress: receivedSize counts bytes read from the network, and
 * storageWriteSize counts bytes the queue's consumer reports as written through
 * addStorageWriteSize. run() checks the stored count against the range size, realigns the network
 * counter to it, and then calls the inherited execute(). buildRequest and handleResponse override
 * the DownloadTask hooks, and cancel() may be called from another thread.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.utils.FileUtils;
import ctrip.business.filedownloader.utils.HttpHeader;
import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

final class DownloadTask2 extends DownloadTask implements Runnable {
  private static final String TAG = "DownloadTask";

  private final BlockingQueue<TaskMessage> messageQueue;

  /**
   * -1 in both range fields means no range was set, and the task then fetches the whole body
   * without a Range header.
   */
  private long rangeStart = -1;
  private long rangeEnd = -1;
  private final String taskId;

  private boolean finished = false;
  private InputStream inputStream = null;

  /**
   * Volatile because the consumer thread adds to it while this task reads it in run().
   */
  private volatile long storageWriteSize;
  private long receivedSize;
  /**
   * Volatile so that a cancel() from another thread is seen by the read loop.
   */
  private volatile boolean stopped;
  private final String taskName;

  DownloadTask2(DownloadCall call, long downloadSize, String taskId,
      BlockingQueue<TaskMessage> messageQueue) {
    super(call);
    // Both counters start at the bytes already downloaded, so a resumed task continues from there.
    storageWriteSize = downloadSize;
    receivedSize = downloadSize;
    this.messageQueue = messageQueue;
    this.taskId = taskId;
    this.taskName = String.format(Locale.getDefault(), "DownloadTask[%s]", taskId);
  }

  String getTaskId() {
    return taskId;
  }


  long getStorageWriteSize() {
    return storageWriteSize;
  }

  /**
   * Synchronized so that concurrent additions are not lost. Readers rely on the field being
   * volatile.
   */
  synchronized void addStorageWriteSize(int size) {
    storageWriteSize = storageWriteSize + size;
  }

  /**
   * The end is inclusive, so range 0-999 is 1000 bytes. start must be less than end, which means a
   * one-byte range (start == end) is rejected.
   */
  void setRange(long start, long end) {
    Precondition.checkArgument(start >= 0);
    Precondition.checkArgument(start < end);

    rangeStart = start;
    rangeEnd = end;
  }

  long getRangeStart() {
    return rangeStart;
  }

  long getRangeEnd() {
    return rangeEnd;
  }

  @Override
  void handleResponse(HttpResponse response) throws HttpException {
    inputStream = response.getResponseBody().getInputStream();
    // With no range, chunk offsets are counted from the start of the file.
    long offset = rangeStart == -1L ? 0 : rangeStart;
    long expectSize = rangeEnd - rangeStart + 1;
    int responseCode = response.getCode();
    if (responseCode >= 200 && responseCode < 300) {
      try {
        // Once a message is queued it belongs to the consumer, so a fresh one is obtained for each
        // read.
        DownloadDataMessage message = MessagePool.obtain();
        while (true) {
          // A read can fill only part of the buffer, so the actual length is sent with each chunk.
          int length = inputStream.read(message.getBuffer());
          // a cancelled task stops without reporting completion or error
          if (stopped) {
            return;
          }
          if (length == -1) {
            break;
          }
          message.setLength(length);
          message.setTaskId(taskId);
          // The absolute position is the range start plus the bytes already received. For example,
          // with a range starting at 1000 and 400 bytes received, this chunk is written at offset
          // 1400.
          message.setStart(offset + receivedSize);
          messageQueue.put(message);
          message = MessagePool.obtain();

          // The counter is advanced after queuing, so the offset above points to where this chunk
          // begins.
          receivedSize = receivedSize + length;
        }
        // A ranged body that ends short raises an error instead of completing.
        if (rangeStart == -1L || expectSize == receivedSize) {
          enqueueCompleteMessage();
          Map<String, String> actLogExtra =
              Utils.getActionLogExtraMap(wifiOnly, url);
          LogUtil.logMetrics("c_thread_new_download_success", 1.0, actLogExtra);
        } else {
          throw new HttpException(7, "EOF before receive all data");
        }
      } catch (IOException e) {
        throw new HttpException(e);
      } catch (InterruptedException e) {
        // Raised when put() is interrupted while waiting for queue space.
        throw new HttpException(7, "interrupted before receive all data");
      } finally {
        // The body stream is closed on every path, including a cancelled return.
        FileUtils.close(inputStream);
      }
    } else {
      // Any status outside 2xx is reported with type 7 and no body is read.
      throw new HttpException(7, "response code: " + responseCode);
    }
  }

  @Override
  String getThreadName() {
    return taskName;
  }

  @Override
  HttpRequest buildRequest() {
    HttpRequest request;
    if (rangeStart == -1) {
      request = call.copyRequest();
    } else {
      // Resumes after what has already been received. For range 1000-1999 with 400 bytes received,
      // the range starts at 1400 and ends at 1999.
      String headerRange = HttpHeader.createRange(rangeStart + receivedSize, rangeEnd);
      request = new HttpRequest.Builder(call.copyRequest())
          .setMethod(0)
          .addHeader("Range", headerRange)
          .build();
    }
    return request;
  }

  /**
   * Set only through markFinished(). Nothing in this class sets it on completion.
   */
  boolean isFinished() {
    return finished;
  }

  void markFinished() {
    finished = true;
    LogUtil.e(taskName, String.format("%s download size: %s, receive size: %s, start: %s, end: %s", taskName, storageWriteSize, receivedSize, rangeStart, rangeEnd));
  }

  void cancel() {
    stopped = true;
  }

  @Override
  public void run() {
    LogUtil.d(taskName,
        String.format(" start download range:%s-%s, downloaded size: %s", rangeStart, rangeEnd,
            storageWriteSize));
    // Resetting the flag lets a cancelled task be run again.
    stopped = false;
    long expectSize = rangeEnd - rangeStart + 1;

    // The range is already fully stored, so completion is reported without any request.
    if (storageWriteSize == expectSize) {
      try {
        enqueueCompleteMessage();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      return;
    } else if (storageWriteSize > expectSize) {
      Map<String, String> actionLogExtraMap = Utils.getActionLogExtraMap(wifiOnly, url);
      actionLogExtraMap.put("start", String.valueOf(rangeStart));
      actionLogExtraMap.put("end", String.valueOf(rangeEnd));
      actionLogExtraMap.put("StorageWriteSize", String.valueOf(storageWriteSize));
      // The call's total size and task count are added only when a call is present.
      if (null != call) {
        actionLogExtraMap.put("totalSize", String.valueOf(call.getRemoteSize()));
        actionLogExtraMap.put("downloadThreads", String.valueOf(call.getTasks().size()));
      }

      LogUtil.logMetrics("c_thread_new_download_failed", 1.0, actionLogExtraMap);
      HttpException exception = new HttpException(-1, "download size lager than request size:" + storageWriteSize + " " + expectSize);
      try {
        enqueueErrorMessage(exception);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      return;
    }

    // The network counter restarts from what storage holds. Bytes received but not written are
    // fetched again, matching the Range header built from receivedSize.
    if (receivedSize != storageWriteSize) {
      receivedSize = storageWriteSize;
    }

    try {
      // Any HttpException from the download is logged and turned into an ErrorMessage rather than
      // thrown from the worker thread.
      execute();
    } catch (HttpException e) {
      Map<String, String> actLogExtra =
          Utils.getActionLogExtraMap(wifiOnly, url);
      LogUtil.logMetrics("c_thread_new_download_failed", 1.0, actLogExtra);
      try {
        enqueueErrorMessage(e);
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }
    }
  }

  private void enqueueCompleteMessage() throws InterruptedException {
    CompleteMessage message = new CompleteMessage(taskId);
    messageQueue.put(message);
  }

  private void enqueueErrorMessage(HttpException e) throws InterruptedException {
    ErrorMessage message = new ErrorMessage(taskId, e);
    messageQueue.put(message);
  }

  @Override
  public String toString() {
    return "DownloadTask{" +
        "mStart=" + rangeStart +
        ", mEnd=" + rangeEnd +
        ", mStorageWriteSize=" + storageWriteSize +
        ", mReceivedSize=" + receivedSize +
        ", mId='" + taskId + '\'' +
        ", mName='" + taskName + '\'' +
        "} ";
  }
}
