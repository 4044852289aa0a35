package com.kt.olleh.inapp;

import android.app.Activity;

/**
 * Stand-in for the KT olleh store's in-app purchase activity. There is no store here: every
 * purchase is answered unpaid through OnError (code NOT_PAID), unless a test has called
 * setPaid(true), in which case it is answered through OnResultPurchase, whose info is the product id.
 */
public class KTInAppActivity extends Activity {
    public static final String NOT_PAID = "-1";
    private static boolean paid;
    private OnInAppListener listener;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void init(OnInAppListener inAppListener) {
        listener = inAppListener;
    }

    public void purchase(String appId, String productId) {
        if (paid) {
            listener.OnResultPurchase(productId, appId + ":" + productId, productId);
        } else {
            listener.OnError(NOT_PAID, productId + " not paid");
        }
    }
}
