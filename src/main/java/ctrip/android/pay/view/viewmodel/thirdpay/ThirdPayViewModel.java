package ctrip.android.pay.view.viewmodel.thirdpay;

import ctrip.android.pay.foundation.server.model.ThirdPayInformationModel;
import ctrip.business.ViewModel;

/**
 * A third-party pay way as the cashier shows it: its pay type, name, icon, promotion and
 * maintenance texts, and the server's information about it.
 */
public class ThirdPayViewModel extends ViewModel {
    /** The pay type (4 WeChat, 2048 Samsung Pay, 16384 WeChat help-pay ...). */
    public int payType;
    /** The sub pay type sent with the submit. */
    public int thirdSubPayType;
    /** The tag of its row in the pay way list. */
    public int tag;
    public String name = "";
    /** The icon: a raw SVG (with svgColor) or a drawable. */
    public int icon;
    /** The colour resource of an SVG icon; 0 or less shows the icon as a drawable. */
    public int svgColor;
    public boolean isMaintain;
    public String maintainText = "";
    public String activityTitle = "";
    public String activityContent = "";
    /** The submit button's text in the confirm dialog. */
    public String dialogSubmitText = "";
    /** The log codes of choosing this way first and of changing to it. */
    public String payWaylogCode = "";
    public String changelogCode = "";
    public ThirdPayInformationModel infoModel;
}
