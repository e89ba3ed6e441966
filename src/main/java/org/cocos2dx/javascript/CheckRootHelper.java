/*
 * Reports a device as rooted when its build tags contain test-keys or any listed su path exists.
 * The first match returns true.
 */
package org.cocos2dx.javascript;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the device looks rooted: a test-keys build or an su binary in a usual place.
 */
public class CheckRootHelper {

    /**
     * Each path is tested with File.exists, so an su binary anywhere else, or one the app cannot
     * see, is not detected.
     */
    static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

    public static boolean isDeviceRooted() {
        // Build.TAGS can be null, hence the null check. A value such as "release-keys" falls
        // through to the file test.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        // false means no sign of root was found, not that the device is surely unrooted.
        return false;
    }
}
