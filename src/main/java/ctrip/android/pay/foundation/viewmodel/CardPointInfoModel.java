package ctrip.android.pay.foundation.viewmodel;

import ctrip.business.ViewModel;

/**
 * A card's bank points: whether paying with points is supported (and needs the card bound),
 * the points' status bits (4: points take part in the amount), the points data the bank gave and
 * whether the user switched points on.
 */
public class CardPointInfoModel extends ViewModel {
    public boolean pointSupported;
    public boolean bindIdRequired;
    public int pointStatus;
    public String pointData;
    public boolean switchChecked;
}
