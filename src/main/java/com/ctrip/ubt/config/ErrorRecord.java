/*
 * Holds one internal error: a tag, a message, optional exception text and stack trace, and a
 * free-form note. Equality and hashing use only the tag and message. Records from different
 * exceptions that share both therefore merge into one key in MalfunctionReporter's counting map.
 * toMap and getTraceText turn a record into the extra fields and trace text that are sent with the
 * report.
 */
package com.ctrip.ubt.config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorRecord {
    private String tag;
    private String message;

    /**
     * Starts empty, so toMap leaves this field out when no exception was given.
     */
    private String exceptionMsg = "";

    private StackTraceElement[] stackTrace;

    private String note = "";

    public ErrorRecord(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    public ErrorRecord(String tag, String message, Throwable ex) {
        this.tag = tag;
        this.message = message;
        // A null exception leaves exceptionMsg empty and stackTrace null, so getTraceText returns
        // "".
        if (ex != null) {
            exceptionMsg = ex.getMessage();
            stackTrace = ex.getStackTrace();
        }
    }

    public ErrorRecord(String tag, String message, Throwable ex, String note) {
        this.tag = tag;
        this.message = message;
        if (ex != null) {
            exceptionMsg = ex.getMessage();
            stackTrace = ex.getStackTrace();
        }
        this.note = note;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

    public StackTraceElement[] getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(StackTraceElement[] stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public boolean equals(Object o) {
        // The other record's tag and message must be non-null and equal to this one's. The
        // exception text, trace and note play no part in equality.
        if(o instanceof ErrorRecord) {
            ErrorRecord obj = (ErrorRecord) o;
            return obj.message != null
                    && obj.tag != null
                    && obj.tag.equals(this.tag)
                    && obj.message.equals(this.message);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since equal tag and message give equal concatenations. A null
        // field becomes the text "null" instead of throwing.
        return (tag + message).hashCode();
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // TextUtils.isEmpty treats null as empty, so an exception with a null message adds no
        // "exceptionMsg" key.
        if (!TextUtils.isEmpty(exceptionMsg)) {
            map.put("exceptionMsg", exceptionMsg);
        }
        if (!TextUtils.isEmpty(note)) {
            map.put("note", note);
        }
        return map;
    }

    public String getTraceText() {
        return formatStackTrace(stackTrace);
    }

    public String formatStackTrace(StackTraceElement[] stackTrace) {
        StringBuilder sb = new StringBuilder();
        if (stackTrace != null && stackTrace.length > 0) {
            // Keeps at most the top five frames. An 8-frame trace yields five lines of the form
            // "\tat frame\n".
            int traceCount = stackTrace.length < 5 ? stackTrace.length : 5;
            for (int i = 0; i < traceCount; i++) {
                sb.append("\tat ").append(stackTrace[i].toString()).append("\n");
            }
        }
        return sb.toString();
    }
}
