package ctrip.business.comm;

/**
 * A link to one server address, which a task records as the one it went over.
 */
public interface Connection {
    String getIP();

    int getPort();
}
