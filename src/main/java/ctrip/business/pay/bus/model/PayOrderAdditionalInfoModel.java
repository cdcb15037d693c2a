package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

import java.util.ArrayList;

/**
 * The order summary the cashier can unfold (bundle key "order_summary", or the order-extend
 * service): a description title and content, and detail lines of title and content.
 */
public class PayOrderAdditionalInfoModel extends ViewModel {
    private String descriptionTitle;
    private String descriptionContent;
    public ArrayList<PayCustomTitleModel> detailInfoList;

    public PayOrderAdditionalInfoModel(String descriptionTitle, String descriptionContent) {
        this.descriptionTitle = descriptionTitle;
        this.descriptionContent = descriptionContent;
    }

    public String getDescriptionTitle() {
        return descriptionTitle;
    }

    public String getDescriptionContent() {
        return descriptionContent;
    }
}
