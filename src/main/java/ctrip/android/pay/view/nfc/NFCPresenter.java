package ctrip.android.pay.view.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import java.util.Arrays;

import ctrip.common.log.ActionLogger;

/**
 * The bank card touched to the device (payment/NFCData): the NFC intent's tag is read and its kinds logged.
 */
public class NFCPresenter {
    private static final NFCPresenter INSTANCE = new NFCPresenter();

    public static NFCPresenter getInstants() {
        return INSTANCE;
    }

    public void readCard(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        ActionLogger.logTrace("o_pay_nfc_read_card", Arrays.toString(tag.getTechList()));
    }
}
