package atdata.taptopay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the TapToPay payment screen, whose service can't be had here. It answers at once:
 * RESULT_CODE "-1" (unpaid) unless a test has called setPaid(true), then "0" with an order number.
 */
public class ActMain extends Activity {
    private static boolean paid;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = getIntent();
        result.putExtra("RESULT_CODE", paid ? "0" : "-1");
        result.putExtra("ORDER_NO", paid ? "TTP-" + result.getStringExtra("PARAM_VALUE") : "");
        setResult(RESULT_OK, result);
        finish();
    }
}
