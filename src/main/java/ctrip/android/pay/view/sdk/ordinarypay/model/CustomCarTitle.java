package ctrip.android.pay.view.sdk.ordinarypay.model;

/**
 * The custom title of a self-drive car order (titleType 3 of displayTitle).
 */
public class CustomCarTitle {
    public String carModel;
    public String takeCarTime;
    public String takeCarAddress;
    public String recarTime;
    public String recarAddress;
    public String useDuration;
}
