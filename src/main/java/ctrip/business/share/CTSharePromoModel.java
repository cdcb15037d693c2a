package ctrip.business.share;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A promotion shown on the share panel: one "Prolist" entry of the "CTShareActivity" mobile
 * config, for the business codes it names.
 */
public class CTSharePromoModel implements Serializable {
    public String promoID;
    /** The picture on the panel's promo button. */
    public String shareLayerImg;
    /** The picture and the HTML note of the promo detail dialog. */
    public String shareBoxImg;
    public String shareBoxNote;
    public List<String> bizCodeList;

    /**
     * The business codes of an entry's "businesscode", a comma-separated list; empty for none.
     */
    public List<String> getBizCodesList(String businessCodes) {
        List<String> codes = new ArrayList<>();
        if (businessCodes != null) {
            for (String code : businessCodes.split(",")) {
                if (code.trim().length() > 0) {
                    codes.add(code.trim());
                }
            }
        }
        return codes;
    }
}
