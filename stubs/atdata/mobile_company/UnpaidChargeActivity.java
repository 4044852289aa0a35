package atdata.mobile_company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the stand-ins for the OZ store and Samsung charge screens, whose stores can't be had
 * here. The screen reads the caller's pid from its data and answers at once: unpaid (NOT_PAID)
 * unless a test has called setPaid(true), then PAID.
 */
public abstract class UnpaidChargeActivity extends Activity {
    public static final String NOT_PAID = "-1";
    public static final String PAID = "0";
    private static boolean paid;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Where the pid stands among the data's backquote-separated fields. */
    protected abstract int pidIndex();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] parse_data = getIntent().getData().toString().split("`");
        Intent result = getIntent();
        result.putExtra("pid", parse_data[pidIndex()].trim());
        result.putExtra("result", paid ? PAID : NOT_PAID);
        setResult(RESULT_OK, result);
        finish();
    }
}
