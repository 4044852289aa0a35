package com.lgt.arm;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the LGU+ OZ store licence (ARM) service interface. There is no OZ store here:
 * whatever binder it is given, the interface always refuses (the application's right of use is
 * not registered).
 */
public interface ArmInterface {
    int REFUSED = -268435443;

    int executeArm(String armId) throws RemoteException;

    abstract class Stub {
        public static ArmInterface asInterface(IBinder binder) {
            return armId -> REFUSED;
        }
    }
}
