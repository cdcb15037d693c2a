// Stand-in for the face check wrapper's bus object, ctrip.android.pay.facekitwrap.LivenessWrapBusObject
// (host "liveness"). The face check is another product and is not here; no code in this build calls
// the host. It answers as the face check module's stand-in does: a face check that was not passed.
package ctrip.android.pay.facekitwrap;

import ctrip.android.pay.facekit.LivenessBusObject;

public class LivenessWrapBusObject extends LivenessBusObject {

    public LivenessWrapBusObject(String host) {
        super(host);
    }
}
