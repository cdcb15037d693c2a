package ctrip.foundation.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exception text for logs.
 */
public class ExceptionUtil {

    /** The exception with its stack trace. */
    public static String getExceptionDetailInfor(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
