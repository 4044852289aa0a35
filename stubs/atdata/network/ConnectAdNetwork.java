package atdata.network;

import android.content.Context;

/**
 * Stand-in for the atdata ad server connection. There is no ad server here: fetching the ad data
 * leaves the banner list (AtdataAd.adview_data) as the app set it.
 */
public class ConnectAdNetwork {
    public void Get_AdNetData(Context ctx) {
    }
}
