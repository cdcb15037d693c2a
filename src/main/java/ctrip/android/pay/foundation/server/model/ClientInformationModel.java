package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * What the client can do (installed apps, by bit).
 */
public class ClientInformationModel extends CtripBusinessBean {
    public long extendBitMap;
}
