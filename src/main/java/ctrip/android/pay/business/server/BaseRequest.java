package ctrip.android.pay.business.server;

/**
 * A request a page sends in one go: request() builds and sends it (build() does both).
 */
public abstract class BaseRequest {

    /** Builds the request bean and sends it. */
    protected abstract void build();

    public void request() {
        build();
    }
}
