package ctrip.android.pay.sender.model;

/**
 * The real-name verified user, whose name a new card's holder must carry.
 */
public class AuthenticationUserModel {
    public String authenticationName = "";
}
