/*
 * Holds one constant: a path to index.android.js with CRNModuleName and CRNType query parameters.
 */
package ctrip.base;

public class RnPaths {
    public static final String BUNDLE_PATH = "/rn_izuche/index.android.js?CRNModuleName=rn_izuche&CRNType=1";
}
