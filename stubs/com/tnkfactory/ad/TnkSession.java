package com.tnkfactory.ad;

import android.content.Context;

/**
 * Stand-in for the TNK ad SDK session. There is no TNK server here: the ad wall is never
 * published, so the publish state answers 0.
 */
public class TnkSession {
    public static void queryPublishState(Context context, boolean showProgress, ServiceCallback callback) {
        callback.onReturn(context, 0);
    }
}
