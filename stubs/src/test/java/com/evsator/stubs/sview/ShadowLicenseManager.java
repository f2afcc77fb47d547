/*
 * Stands in for the licence natives of the 3D viewer library ASViewBase (ht.svbase.base.LicenseManager)
 * under Robolectric. The check stays in force and never passes: without a licence file init and
 * verify answer that the file does not exist; with one, that it fails its check (init: the signed
 * information does not verify; verify: the licence does not authenticate). The codes are
 * LicenseManager's own.
 */
package com.evsator.stubs.sview;

import ht.svbase.base.LicenseManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;

@Implements(LicenseManager.class)
public class ShadowLicenseManager {

    // licence file given to the last init, until destroy
    private static String licPath;

    @Implementation
    protected static synchronized int nativeLicenseInit(String strLicFilePath, String strLicTmpFilePath) {
        licPath = strLicFilePath;
        return fileState(LicenseManager.CHECKSTATE_FILEDECRYPTFAILURE);
    }

    @Implementation
    protected static synchronized int nativeLicenseVerify(String produceName, String productVersion, String device, String user, String modules) {
        if (licPath == null) {
            return LicenseManager.CHECKSTATE_LACKINITIALIZE;
        }
        return fileState(LicenseManager.CHECKSTATE_LICENSEAUTHENTICATIONFAILURE);
    }

    @Implementation
    protected static synchronized int nativeLicenseDestory() {
        licPath = null;
        return 0;
    }

    // a missing file, an unreadable one, or else the given check failure
    private static int fileState(int checkFailure) {
        File lic = new File(licPath);
        if (!lic.isFile()) {
            return LicenseManager.CHECKSTATE_UNEXISTEDFILE;
        }
        if (!lic.canRead()) {
            return LicenseManager.CHECKSTATE_OPENFAILURE;
        }
        return checkFailure;
    }

    @Resetter
    public static synchronized void reset() {
        licPath = null;
    }
}
