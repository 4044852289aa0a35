package com.kt.olleh.protection;

import android.content.Context;

/**
 * Stand-in for the KT olleh store's licence check. There is no store here, so the check always
 * refuses with -3 (the olleh market is not installed).
 */
public class ProtectionService {
    public static ProtectionService getProtection() {
        return new ProtectionService();
    }

    public int verifyApp(Context context) {
        return -3;
    }
}
