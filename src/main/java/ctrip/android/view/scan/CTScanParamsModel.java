package ctrip.android.view.scan;

/**
 * What a scan is asked for: the business that asks, the card to look for, the screen's look and
 * whether the result is shown for confirmation first.
 */
public class CTScanParamsModel {

    public enum CTScannerUI {
        DEFAULT,
        FOR_CRUISE
    }

    /** The card type; its value is the one the scan screen works with (0 ID card, 1 passport). */
    public enum CTScanCardType {
        IDCARD(0),
        PASSPORT(1);

        private final int value;

        CTScanCardType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String bizCode;
    private CTScanCardType defaultCardType = CTScanCardType.IDCARD;
    private CTScannerUI scannerUI = CTScannerUI.DEFAULT;
    private boolean needImgSelect;
    private boolean shouldShowConfirmView = true;

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public CTScanCardType getDefaultCardType() {
        return defaultCardType;
    }

    public void setDefaultCardType(CTScanCardType defaultCardType) {
        this.defaultCardType = defaultCardType;
    }

    public CTScannerUI getScannerUI() {
        return scannerUI;
    }

    public void setScannerUI(CTScannerUI scannerUI) {
        this.scannerUI = scannerUI;
    }

    public boolean isNeedImgSelect() {
        return needImgSelect;
    }

    public boolean isShouldShowConfirmView() {
        return shouldShowConfirmView;
    }

    public void setShouldShowConfirmView(boolean shouldShowConfirmView) {
        this.shouldShowConfirmView = shouldShowConfirmView;
    }
}
