package ctrip.android.pay.sender.model;

/**
 * The AB test versions the cashier follows: how the take-spend stages look and whether the pay
 * result is polled ("B").
 */
public class PayAbTestInfo {
    private String loanPayStyle = "";
    private String requirePolling = "";

    public String getLoanPayStyle() {
        return loanPayStyle;
    }

    public void setLoanPayStyle(String loanPayStyle) {
        this.loanPayStyle = loanPayStyle;
    }

    public String getRequirePolling() {
        return requirePolling;
    }

    public void setRequirePolling(String requirePolling) {
        this.requirePolling = requirePolling;
    }
}
