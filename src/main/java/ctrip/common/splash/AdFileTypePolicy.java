package ctrip.common.splash;

import ctrip.business.filedownloader.FileTypePolicy;

/**
 * Start-page ad files: their download records form their own type, apart from other downloads.
 */
public class AdFileTypePolicy extends FileTypePolicy {

    @Override
    public String getType() {
        return "splash_ad";
    }
}
