/*
 * Checks that each store's charge launcher in AtdataAd starts the matching purchase screen, and
 * that AtdataAd.onActivityResult turns that screen's result into one callback call of pid, result
 * code and order id. The charge helper does the round trip: it takes the intent the launcher
 * started for a result, runs that screen until it finishes, and feeds its result code and data
 * back with the test's callback. Paid and unpaid outcomes come from static paid flags on the store
 * libraries, and every test resets them afterwards.
 */
package atdata.mobile_company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.billing.In_App_Billing;
import android.os.Looper;

import atdata.callback.Callback;
import atdata.data.AtdataAd;
import atdata.lib.R;
import atdata.taptopay.activity.ActMain;

import com.android.vending.billing.util.IabHelper;
import com.feelingk.iap.IAPActivity;
import com.kt.olleh.inapp.KTInAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
    private Activity activity;
    /**
     * Holds the last callback call joined as "pid|result|orderId"; a null pid shows as "null", as
     * the TapToPay case expects.
     */
    private String answer;
    private final Callback.Callback_17 callback = new Callback.Callback_17() {
        public void callback(String pid, String result, String orderId) {
            answer = pid + "|" + result + "|" + orderId;
        }
    };

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        // The paid flags are static, so without this reset a paid test would leak into the tests
        // that follow.
        KTInAppActivity.setPaid(false);
        IAPActivity.setPaid(false);
        IabHelper.setPaid(false);
    }

    /** Runs the charge screen that the launcher started and hands its answer to onActivityResult. */
    private String charge(Class<? extends Activity> screenClass) {
        // Reading the next start consumes it, so each Set_..._Charge call must be followed by one
        // such read before the next launcher runs.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screenClass.getName(), started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, started.intent).setup().get();
        // Advancing the main looper one second lets the screen's posted work run until the screen
        // finishes itself with a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        // Passes the launcher's own request code so onActivityResult can tell which store
        // answered.
        AtdataAd.onActivityResult(activity, started.requestCode, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent(), callback);
        return answer;
    }

    @Test
    public void eachStoreAnswersUnpaidWithTheCallersPid() {
        AtdataAd.Set_Tstore_Charge(activity, "T-PID", "127.0.0.1", "9000", "t-aid");
        // Unpaid T-store answers carry IAPActivity.NOT_PAID, the Google screen answers "not paid",
        // and the other stores -1; none of these answers has an order id.
        assertEquals("T-PID|" + IAPActivity.NOT_PAID + "|", charge(SKT_Charge_InApp_Activity.class));
        AtdataAd.Set_Olleh_Charge(activity, "KT-PID", "127.0.0.1", "9000", "kt-aid");
        assertEquals("KT-PID|-1|", charge(Olleh_Charge_InApp_Activity.class));
        AtdataAd.Set_Oz_Charge(activity, "OZ-PID", "oz-app", "item", "user");
        assertEquals("OZ-PID|-1|", charge(OZ_Charge_InApp_Activity.class));
        AtdataAd.Set_Samsung_Charge(activity, "SS-PID", "key", AtdataAd.SAMSUNG_INAPP_REALMODE);
        assertEquals("SS-PID|-1|", charge(Samsung_Charge_InApp_Activity.class));
        AtdataAd.Set_TapToPay_Charge_Phone(activity, "bill-1");
        assertEquals("null|-1|", charge(ActMain.class));
        AtdataAd.Set_TapToPay_Charge_Coupon(activity, "bill-2");
        // The coupon launcher is only checked for its USE_PAY_PHONE extra of "N"; its screen is
        // never run.
        assertEquals("N", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("USE_PAY_PHONE"));
        AtdataAd.Set_InBilling_Charge_V3(activity, "gp.pid", "key", new String[] {"gp.pid", "gp.other"});
        assertEquals("gp.pid|not paid|", charge(In_App_Billing.class));
    }

    @Test
    public void paidStoresAnswerSuccessWithThePidAndOrder() {
        KTInAppActivity.setPaid(true);
        IAPActivity.setPaid(true);
        IabHelper.setPaid(true);
        AtdataAd.Set_Tstore_Charge(activity, "T-PID", "127.0.0.1", "9000", "t-aid");
        assertEquals("T-PID|0|", charge(SKT_Charge_InApp_Activity.class));
        AtdataAd.Set_Olleh_Charge(activity, "KT-PID", "127.0.0.1", "9000", "kt-aid");
        assertEquals("KT-PID|0|", charge(Olleh_Charge_InApp_Activity.class));
        AtdataAd.Set_InBilling_Charge_V3(activity, "gp.pid", "key", new String[] {"gp.pid"});
        // A paid Google purchase carries an order id of "GPA." and digits, for example
        // "gp.pid|0|GPA.1234".
        assertTrue(charge(In_App_Billing.class).matches("gp\\.pid\\|0\\|GPA\\.\\d+"));
    }

    @Test
    public void cancelledOrMissingAnswersReachTheCallbackAsFailures() {
        // Cancellation with no result data gives an empty pid and -1, both for the Google and for
        // the TapToPay request code.
        AtdataAd.onActivityResult(activity, AtdataAd.IN_BILLING_CODE, Activity.RESULT_CANCELED, null, callback);
        assertEquals("|-1|", answer);
        // Clearing the answer proves that the second assert sees a fresh callback.
        answer = null;
        AtdataAd.onActivityResult(activity, AtdataAd.TAPTOPAY_REQ_CODE, Activity.RESULT_CANCELED, null, callback);
        assertEquals("|-1|", answer);

        // A null list of product codes stops the launch: nothing is started and a toast asks for
        // the list.
        AtdataAd.Set_InBilling_Charge_V3(activity, "gp.pid", "key", null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("앱내에 사용하는 모든 구글플레이용 과금코드 리스트가 필요합니다.", ShadowToast.getTextOfLatestToast());

        AtdataAd.Set_Tstore_Charge(activity, "T-PID", "127.0.0.1", "9000", "t-aid");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Only create() runs here, and tapping the background layout supplies the result in place
        // of the timed run that charge() uses; this path also answers as a failure with an empty
        // pid.
        SKT_Charge_InApp_Activity screen = Robolectric.buildActivity(SKT_Charge_InApp_Activity.class, started.intent).create().get();
        screen.findViewById(R.id.inapp_bg_layout).performClick();
        AtdataAd.onActivityResult(activity, started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent(), callback);
        assertEquals("|-1|", answer);
    }
}
