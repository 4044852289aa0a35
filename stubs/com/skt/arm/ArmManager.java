package com.skt.arm;

import android.content.Context;

/**
 * Stand-in for the SKT T store licence (ARM) check. There is no T store here, so the check always
 * refuses with state 3 (the T store program is not installed) and tells its listener.
 */
public class ArmManager {
    public int nNetState;
    private ArmListener listener;

    public ArmManager(Context context) {
    }

    public void setArmListener(ArmListener armListener) {
        listener = armListener;
    }

    public void ARM_Plugin_ExecuteARM(String appId) {
        nNetState = 3;
        listener.onArmResult();
    }
}
