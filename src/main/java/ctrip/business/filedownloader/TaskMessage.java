/*
 * Base type for messages passed from download tasks to the queue consumer. Each message carries
 * the task id, and subclasses return one of the MessageType codes from getType().
 */
package ctrip.business.filedownloader;

abstract class TaskMessage {
  /**
   * Package-private so that subclass constructors can set it directly.
   */
  String taskId;

  interface MessageType {
    int TYPE_START = 0;
    int TYPE_COMPLETE = 1;
    int TYPE_PROGRESS = 2;
    int TYPE_ERROR = 3;
  }

  String getTaskId() {
    return taskId;
  }

  void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  abstract int getType();

  @Override
  public String toString() {
    return "Message{" +
        "mTaskId='" + taskId + '\'' +
        '}';
  }
}
