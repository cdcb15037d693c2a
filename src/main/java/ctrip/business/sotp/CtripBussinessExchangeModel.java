package ctrip.business.sotp;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The business-side exchange model: a request to send for a page (as the common one), and the
 * extra data that a page hands to the next one in its arguments under "CtripBussinessExchangeModel".
 */
public class CtripBussinessExchangeModel extends ctrip.android.common.sotp.CtripBussinessExchangeModel {

    protected CtripBussinessExchangeModel(ctrip.android.common.sotp.CtripBussinessExchangeModel.BussinessSendModelBuilder builder) {
        super(builder);
    }

    /**
     * The extra data of a page, carried in its arguments.
     */
    public static class BussinessSendModelBuilder implements Parcelable {
        private Bundle extraData;

        public BussinessSendModelBuilder() {
        }

        private BussinessSendModelBuilder(Parcel in) {
            extraData = in.readBundle(getClass().getClassLoader());
        }

        public BussinessSendModelBuilder setExtraData(Bundle extraData) {
            this.extraData = extraData;
            return this;
        }

        public Bundle getExtraData() {
            return extraData;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeBundle(extraData);
        }

        public static final Creator<BussinessSendModelBuilder> CREATOR = new Creator<BussinessSendModelBuilder>() {
            @Override
            public BussinessSendModelBuilder createFromParcel(Parcel in) {
                return new BussinessSendModelBuilder(in);
            }

            @Override
            public BussinessSendModelBuilder[] newArray(int size) {
                return new BussinessSendModelBuilder[size];
            }
        };
    }
}
