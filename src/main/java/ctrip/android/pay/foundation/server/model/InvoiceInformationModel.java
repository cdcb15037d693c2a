package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

/**
 * The invoice of a pay list request.
 */
public class InvoiceInformationModel extends CtripBusinessBean {
    public boolean needInvoice;
    public PriceType invoiceDeliveryFee = new PriceType();
    public boolean includeInTotalPrice;
}
