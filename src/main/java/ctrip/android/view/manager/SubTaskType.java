package ctrip.android.view.manager;

/**
 * How pressing a member task is, by the server's code: FORCE must be done before the login ends.
 */
public enum SubTaskType {
    FORCE("FORCE");

    private final String code;

    SubTaskType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
