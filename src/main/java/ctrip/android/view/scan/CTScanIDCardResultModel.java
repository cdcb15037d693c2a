package ctrip.android.view.scan;

/**
 * An ID card scan: the card number from the scan and the name the OCR service reads. The
 * "original" values keep what was first recognised.
 */
public class CTScanIDCardResultModel extends CTScanResultModel {
    private String birthday;
    private String idCardNo;
    private String originalIDCardNo;
    private String fullName;
    private String originalFullName;

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setOriginalIDCardNo(String originalIDCardNo) {
        this.originalIDCardNo = originalIDCardNo;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setOriginalFullName(String originalFullName) {
        this.originalFullName = originalFullName;
    }
}
