package com.feelingk.iap;

import android.app.Activity;

/**
 * Stand-in for the SKT T store in-app purchase activity. There is no T store here: the purchase
 * dialog answers unpaid (onError with NOT_PAID, then onDlgError) unless a test has called
 * setPaid(true), in which case it answers onItemPurchaseComplete.
 */
public class IAPActivity extends Activity {
    public static final int NOT_PAID = 1;
    private static boolean paid;
    private IAPLibSetting setting;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void IAPLibInit(IAPLibSetting libSetting) {
        setting = libSetting;
    }

    public void popPurchaseDlg(String pid, String tid, String bpInfo, String extra) {
        IAPLib.OnClientListener listener = setting.ClientListener;
        if (paid) {
            listener.onItemPurchaseComplete();
        } else {
            listener.onError(NOT_PAID, 0);
            listener.onDlgError();
        }
    }
}
