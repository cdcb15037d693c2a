package ctrip.android.pay.business.auth.model;

import java.io.Serializable;

/**
 * A person's name and ID document (the account holder or a traveler) as the caller passes it in.
 */
public class AccountInfo implements Serializable {

    public String name = "";

    public int idCardType = 0;

    public String idCardNumber = "";
}
