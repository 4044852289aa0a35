package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

/** Stand-in for the SKT T store in-app library: the listener that its purchase dialog answers. */
public class IAPLib {
    public interface OnClientListener {
        void onError(int errorCode, int detailCode);

        void onItemPurchaseComplete();

        Boolean onItemQueryComplete();

        void onItemAuthInfo(ItemAuthInfo authInfo);

        void onItemUseQuery(ItemUse itemUse);

        void onWholeQuery(ItemAuth[] items);

        void onDlgPurchaseCancel();

        void onDlgError();

        void onJoinDialogCancel();

        void onPurchaseDismiss();

        void onDlgAutoPurchaseInfoCancel();
    }
}
