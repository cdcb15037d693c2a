/*
 * Message that carries a failed task's id together with the HttpException that stopped it.
 */
package ctrip.business.filedownloader;

final class ErrorMessage extends TaskMessage {
  private final HttpException exception;

  ErrorMessage(String taskId, HttpException e) {
    this.exception = e;
    this.taskId = taskId;
  }

  HttpException getException() {
    return exception;
  }

  @Override
  int getType() {
    return MessageType.TYPE_ERROR;
  }
}
