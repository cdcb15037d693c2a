package ctrip.android.view.h5.view.history.services;

/**
 * What an H5 page asks of its history widget (Business_a doBusinessJob "setupHistoryWidget"):
 * close it, or show the history of this business and product.
 */
public class JsHistoryParams {
    public boolean close;
    public String bizType;
    public String productId;
    public String saleCityId;
    public String departCityId;
    public String sailingId;
}
