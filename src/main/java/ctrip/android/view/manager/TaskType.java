package ctrip.android.view.manager;

/**
 * The tasks a member may have to do right after logging in, by the server's code.
 */
public enum TaskType {
    CHANGE_PASSWORD("CHANGE_PASSWORD");

    private final String code;

    TaskType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
