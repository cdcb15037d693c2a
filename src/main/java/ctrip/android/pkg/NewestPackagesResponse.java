/*
 * The server's answer to NewestPackagesRequest, read by PackageManager: the packages it names,
 * each a product name and version.
 */
package ctrip.android.pkg;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;
import java.util.List;

public class NewestPackagesResponse extends CtripBusinessBean {
    public List<PackageModel> packages = new ArrayList<>();

    /**
     * One package: its product name and version.
     */
    public static class PackageModel {
        public String productName = "";
        public String version = "";
    }
}
