package ctrip.android.pay.foundation.viewmodel;

/**
 * What the user does with a bank card in a payment: add a new one, check (pay with) a saved one,
 * update it, update its phone, bind it again, pay with a card under a real name, or with a common
 * card.
 */
public enum PayCardOperateEnum {
    ADD,
    CHECK,
    UPDATE,
    UPDATEPHONE,
    REBIND_CARD,
    HAS_REALNAME,
    COMMON_CARD
}
