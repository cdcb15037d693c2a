package ctrip.android.pay.foundation.viewmodel;

import ctrip.business.ViewModel;

/**
 * The pay way a card is paid through: its brand, brand type and channel.
 */
public class PayWayViewModel extends ViewModel {
    public String brandID = "";
    public String brandType = "";
    public String channelID = "";
}
