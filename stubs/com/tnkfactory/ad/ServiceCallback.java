package com.tnkfactory.ad;

import android.content.Context;

/** Stand-in for the TNK ad SDK's answer callback. */
public interface ServiceCallback {
    void onReturn(Context context, Object result);
}
