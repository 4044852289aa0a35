/*
 * Runs one purchase through a bound billing service. BillConnect stores the item code and binds,
 * and on connection a worker thread opens a socket through the service, writes a fixed 35-byte
 * request, reads a reply and closes. The outcome goes to the activity's native layer: charge(true)
 * after a read that does not return -1, and charge(false) when connecting, writing or reading
 * fails. The isBind flag ensures the service is unbound at most once per BillConnect. PayCode is
 * static, so a new BillConnect overwrites the code that Write will send.
 */
package com.zentelin.network;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.zentelin.zrpgktfree1.ZrpgActivity;
import com.lguplus.common.bill.IBillSocket;

public class BillSocket {
    private IBillSocket billSockAPI;
    private final String BILL_API_ACTION = IBillSocket.class.getName();
    
    private final String mAid = ZrpgActivity.AID;
    private final String mAddr = "203.0.113.7"; 
    private final int mPort = 23300; 
    private boolean isBind;
    public static String PayCode = "";
    /**
     * Used both as the request length and as the value in its 4-byte length header; Read's buffer
     * is one byte larger.
     */
    public static final int SENDSIZE = 35;
    
    ZrpgActivity m_fz;
    
    public BillSocket(ZrpgActivity fz) {
        m_fz = fz;
    }
    
    /**
     * Returns 1 when bindService accepts the request and 0 otherwise or on exception; 1 does not
     * mean the purchase succeeded, since that arrives later through charge.
     */
    public int BillConnect(String itemCode) {
        try {
            // Resetting the flag lets the failure path or Close unbind this new binding once.
            isBind = false;
            Intent serviceintent = new Intent(BILL_API_ACTION);
            PayCode = itemCode;
            if (m_fz.bindService(serviceintent, serviceConn, Context.BIND_AUTO_CREATE)) {
                return 1;
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }
    
    private ServiceConnection serviceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, final IBinder binder) {
            billSockAPI = IBillSocket.Stub.asInterface(binder);
            // Network calls leave the callback thread, since ServiceConnection callbacks run on
            // the main thread.
            new Thread(){
                @Override
                public void run() {
                    try {
                        // Each step runs only after the previous one succeeds, and write or read
                        // failures close the socket before reporting.
                        if (!Connect()) {
                            if (!isBind) {
                                m_fz.unbindService(serviceConn);
                                isBind = true;
                            }
                            m_fz.m_native.charge(false);
                        } else if (!Write()) {
                            Close();
                            m_fz.m_native.charge(false);
                        } else if (!Read()) {
                            Close();
                            m_fz.m_native.charge(false);
                        } else {
                            Close();
                        }
                    }catch (Exception e) {
                        
                    }
                    super.run();
                }
            }.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }

    };
    
    /**
     * A RemoteException counts as failure, the same as connect returning false.
     */
    boolean Connect() {
        try {
            if (billSockAPI.connect(mAid, mAddr, mPort)) {
                return true;
            }
        } catch (RemoteException e) { }
        m_fz.m_native.charge(false);
        return false;
    }

    /**
     * Layout: bytes 0-3 big-endian length, 4-9 header flags, 10 and 22 '|' separators, 11-21 the
     * first 11 bytes of the line number, 23-34 the first 12 bytes of PayCode. A line number
     * shorter than 11 bytes or a code shorter than 12 makes arraycopy throw, and the caller's
     * catch handles it.
     */
    boolean Write() {
        byte[] buf = new byte[SENDSIZE];
        
        try {
            // toByteArray(35) yields 00 00 00 23.
            System.arraycopy(toByteArray(SENDSIZE), 0, buf, 0, 4);

            //service_idx
            buf[4] = 0x00;

            //operator_idx
            buf[5] = 0x00;

            //device_idx - 무선 : 0x20 / 유선 : 0x30
            buf[6] = 0x20;

            //live_idx - 실제 : 0x00 / 테스트 : 0x01
            buf[7] = 0x00;

            //media_idx
            buf[8] = 0x00;

            //payment_idx
            buf[9] = 0x33;

            //구분자
            buf[10] = (byte)'|';
            
            //핸드폰 번호
            String phoneNo = ((TelephonyManager)m_fz.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            System.arraycopy(phoneNo.getBytes(), 0, buf, 11, 11);
            
            //구분자
            buf[22] = (byte)'|';

            //상품코드
            System.arraycopy(PayCode.getBytes(), 0, buf, 23, 12);

            if (billSockAPI.writeBytes(buf)) 
                return true;
        } catch (RemoteException e) { }
        return false;
    }
    
    /**
     * The reply's contents are not inspected: any result other than -1 counts as payment success,
     * and Read closes and reports it itself.
     */
    boolean Read() {
        byte[] buf = new byte[SENDSIZE+1];
        try {
            if (billSockAPI.readBytes(buf) != -1) {
                Close();
                m_fz.m_native.charge(true);
                return true;
            }
        } catch (RemoteException e) {}
        return false;
    }
    
    /**
     * Closes the socket, then unbinds only if no earlier path has.
     */
    public void Close() {
        try {
            billSockAPI.close();
            if (!isBind) {
                m_fz.unbindService(serviceConn);
                isBind = true;
            }
        } catch (RemoteException e) {}
    }

    // Convert int to byte_network
    final byte[] toByteArray(int n) {
        // Masking and shifting each byte gives big-endian order, for example 35 becomes 00 00 00
        // 23; the byte cast keeps only the low eight bits.
        byte[] b = { (byte) ((0xFF000000 & n) >> 24), (byte) ((0x00FF0000 & n) >> 16), (byte) ((0x0000FF00 & n) >> 8),
                (byte) (0x000000FF & n) };

        return b;
    }
}
