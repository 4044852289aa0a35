package com.lguplus.common.bill;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the LGU+ billing socket service. It opens no socket: connect only remembers the
 * address, writeBytes keeps the request, and readBytes answers -1 (unpaid) unless a test has
 * called setPaid(true), in which case it answers with the request echoed back.
 */
public interface IBillSocket {
    boolean connect(String aid, String addr, int port) throws RemoteException;

    boolean writeBytes(byte[] buf) throws RemoteException;

    int readBytes(byte[] buf) throws RemoteException;

    void close() throws RemoteException;

    abstract class Stub implements IBillSocket {
        private static boolean paid;
        public static byte[] lastRequest;

        public static void setPaid(boolean isPaid) {
            paid = isPaid;
        }

        public static IBillSocket asInterface(IBinder binder) {
            return new Stub() {
                private boolean connected;

                public boolean connect(String aid, String addr, int port) {
                    connected = true;
                    return true;
                }

                public boolean writeBytes(byte[] buf) {
                    lastRequest = buf.clone();
                    return connected;
                }

                public int readBytes(byte[] buf) {
                    if (!paid || lastRequest == null) {
                        return -1;
                    }
                    int length = Math.min(buf.length, lastRequest.length);
                    System.arraycopy(lastRequest, 0, buf, 0, length);
                    return length;
                }

                public void close() {
                    connected = false;
                }
            };
        }
    }
}
