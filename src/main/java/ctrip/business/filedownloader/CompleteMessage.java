/*
 * Message that marks a download task as complete, identified only by its task id.
 */
package ctrip.business.filedownloader;

final class CompleteMessage extends TaskMessage {
  CompleteMessage(String id) {
    this.taskId = id;
  }

  @Override
  int getType() {
    return MessageType.TYPE_COMPLETE;
  }
}
