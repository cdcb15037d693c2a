// Stand-in for the CRN (React Native) container's bundle URL, ctrip.android.reactnative.CRNURL. The
// React Native container can't run on the JVM. Only the members the app uses: it keeps the URL.
package ctrip.android.reactnative;

import ctrip.foundation.util.CtripURLUtil;

import java.io.Serializable;

public class CRNURL implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String url;

    /** A bundle URL such as "/rn_izuche/index.android.js?CRNModuleName=rn_izuche&CRNType=1". */
    public CRNURL(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Whether the URL opens a CRN page (its query has CRNType=1). */
    public static boolean isCRNURL(String url) {
        return CtripURLUtil.isCRNURL(url);
    }
}
