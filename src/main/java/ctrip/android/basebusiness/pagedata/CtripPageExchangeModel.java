/*
 * Wraps one CacheBean as a Parcelable by passing it through Java serialization, so writeToParcel
 * and the parcel constructor must read and write the same single value.
 */
package ctrip.android.basebusiness.pagedata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a page's CacheBean (its view data) to the next page, in the arguments or extras under
 * "CtripBaseExchangeModel".
 */
public class CtripPageExchangeModel implements Parcelable {
    private CacheBean viewData;

    public CtripPageExchangeModel() {
    }

    private CtripPageExchangeModel(Parcel in) {
        // Reads back exactly what writeToParcel wrote; a null viewData comes back as null.
        viewData = (CacheBean) in.readSerializable();
    }

    public CacheBean getViewData() {
        return viewData;
    }

    public void setViewData(CacheBean viewData) {
        this.viewData = viewData;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(viewData);
    }

    /**
     * Android rebuilds the model through this field, which must stay public, static and named
     * CREATOR.
     */
    public static final Creator<CtripPageExchangeModel> CREATOR = new Creator<CtripPageExchangeModel>() {
        @Override
        public CtripPageExchangeModel createFromParcel(Parcel in) {
            return new CtripPageExchangeModel(in);
        }

        @Override
        public CtripPageExchangeModel[] newArray(int size) {
            return new CtripPageExchangeModel[size];
        }
    };
}
