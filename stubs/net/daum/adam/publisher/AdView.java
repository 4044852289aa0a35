package net.daum.adam.publisher;

import android.content.Context;
import android.view.View;

import net.daum.adam.publisher.impl.AdError;

/**
 * Stand-in for the Daum Adam banner ad view. There is no ad server here: it serves no ad, and
 * once it is attached to a window it reports one failed load to its listener.
 */
public class AdView extends View {
    public interface OnAdFailedListener {
        void OnAdFailed(AdError error, String message);
    }

    public interface OnAdLoadedListener {
        void OnAdLoaded();
    }

    public interface OnAdWillLoadListener {
        void OnAdWillLoad(String url);
    }

    public interface OnAdClosedListener {
        void OnAdClosed();
    }

    private OnAdFailedListener failedListener;
    private boolean reported;

    public AdView(Context context) {
        super(context);
    }

    public void setClientId(String clientId) {
    }

    public void setRequestInterval(int seconds) {
    }

    public void setOnAdFailedListener(OnAdFailedListener listener) {
        failedListener = listener;
    }

    public void setOnAdLoadedListener(OnAdLoadedListener listener) {
    }

    public void setOnAdWillLoadListener(OnAdWillLoadListener listener) {
    }

    public void setOnAdClosedListener(OnAdClosedListener listener) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!reported && failedListener != null) {
            reported = true;
            failedListener.OnAdFailed(AdError.AD_DOWNLOAD_ERROR_NOAD, "no ad server");
        }
    }

    public void destroy() {
        failedListener = null;
    }
}
