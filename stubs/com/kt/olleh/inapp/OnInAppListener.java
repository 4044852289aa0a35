package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

/** Stand-in for the KT olleh store's purchase listener: the five answers the store gives. */
public interface OnInAppListener {
    void OnError(String command, String message);

    void OnResultAPI(String command, Response response);

    void OnResultFileURL(String token, String url);

    void OnResultOLDAPI(String command, String response);

    void OnResultPurchase(String product_id, String purchase_id, String info);
}
