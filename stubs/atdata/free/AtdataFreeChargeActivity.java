package atdata.free;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import atdata.data.AtdataAd;

/**
 * Stand-in for the atdata free-charge app list, which needs the ad server: a plain screen showing
 * its stored title.
 */
public class AtdataFreeChargeActivity extends Activity {
    public TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = new TextView(this);
        title.setText(AtdataAd.FileRead_Shared_Title(this));
        setContentView(title);
    }
}
