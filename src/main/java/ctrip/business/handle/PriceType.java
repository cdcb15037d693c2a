package ctrip.business.handle;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An amount of money as the servers give it: a whole number of cents (fen) in priceValue.
 */
public class PriceType implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The amount in cents. */
    public long priceValue;

    public PriceType() {
    }

    public PriceType(long priceValue) {
        this.priceValue = priceValue;
    }

    /** The amount in yuan as it is shown: "12.5" for 1250, "12" for 1200. */
    public String getPriceValueForDisplay() {
        BigDecimal yuan = BigDecimal.valueOf(priceValue).movePointLeft(2).stripTrailingZeros();
        return yuan.scale() < 0 ? yuan.setScale(0).toPlainString() : yuan.toPlainString();
    }
}
