/*
 * Holds the fields read from a passport scan on top of the base scan result, so it travels with
 * that result as a Serializable object. Every field is set and read through a plain setter and
 * getter. The four "original" values have setters only, so they hold the first reading next to the
 * edited one. ScanConfirmActivity reads the surname, given names and passport number to show the
 * result for confirmation.
 */
package ctrip.android.view.scan;

/**
 * A passport scan: the fields of the machine-readable zone, and the Chinese name the OCR service
 * reads. The "original" values keep the zone's raw text.
 */
public class CTScanPassportResultModel extends CTScanResultModel {
    private String gender;
    private String birthday;
    /**
     * ScanConfirmActivity shows surname and givenname joined by "/", as in "SURNAME/GIVEN NAMES".
     * A null part shows there as the text "null", because string concatenation prints null that
     * way.
     */
    private String surname;
    private String givenname;
    /**
     * Shown on the line under the name in the confirmation screen.
     */
    private String passportNO;
    private String country3Code;
    private String invalidDay;
    private String originalSN;
    private String originalGN;
    private String originalPNo;
    /**
     * The Chinese name read by the OCR service, kept apart from the zone's surname and given
     * names.
     */
    private String name;
    private String originalName;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getGivenname() {
        return givenname;
    }

    public void setGivenname(String givenname) {
        this.givenname = givenname;
    }

    public String getPassportNO() {
        return passportNO;
    }

    public void setPassportNO(String passportNO) {
        this.passportNO = passportNO;
    }

    public String getCountry3Code() {
        return country3Code;
    }

    public void setCountry3Code(String country3Code) {
        this.country3Code = country3Code;
    }

    public String getInvalidDay() {
        return invalidDay;
    }

    public void setInvalidDay(String invalidDay) {
        this.invalidDay = invalidDay;
    }

    public void setOriginalSN(String originalSN) {
        this.originalSN = originalSN;
    }

    public void setOriginalGN(String originalGN) {
        this.originalGN = originalGN;
    }

    public void setOriginalPNo(String originalPNo) {
        this.originalPNo = originalPNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }
}
