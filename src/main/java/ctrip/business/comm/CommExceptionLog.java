package ctrip.business.comm;

/**
 * What the comm log writes about a failed task: its fail code, exception and earlier attempts.
 */
public class CommExceptionLog {

    private final String text;

    private CommExceptionLog(String text) {
        this.text = text;
    }

    /** null when the task has not failed. */
    public static CommExceptionLog create(CommRequestTask task) {
        if (task.isSuccess() && task.getException() == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder("{serialNumber=").append(task.getSerialNumberText())
                .append(", serviceCode=").append(task.getServiceCode())
                .append(", fail=").append(task.getFailType()).append(task.getFormattedFailCode())
                .append(", exception=").append(task.getException());
        for (CommRequestTask.AttemptRecord attempt : task.getAttempts()) {
            builder.append(", attempt=").append(attempt.requestPath).append(attempt.failCode);
        }
        return new CommExceptionLog(builder.append("}").toString());
    }

    @Override
    public String toString() {
        return text;
    }
}
