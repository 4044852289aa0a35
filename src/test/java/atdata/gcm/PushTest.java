/*
 * Drives the push path under Robolectric. push() sends a c2dm broadcast, lets GCMBroadcastReceiver
 * start GCMIntentService, and runs that service's onHandleIntent on the captured intent. The
 * registration test reads C2DMCommonManager's prefs, and the message test reads the posted
 * notification and the intent it holds. Popup tests build GCM_PopupView from a JSON message and
 * press its buttons. The last tests set the shadow ActivityManager's process list so that
 * Kill_App's daemon thread can see the app go to the background.
 */
package atdata.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;

import atdata.c2dm.C2DMCommonManager;
import atdata.kill_app.Kill_App;
import atdata.lib.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // This is the same prefs file that C2DMCommonManager reads and writes.
        prefs = app.getSharedPreferences(C2DMCommonManager.PREFS, Context.MODE_PRIVATE);
        // Clearing the record of killed processes makes wasKilled reflect only the current test.
        ShadowProcess.clearKilledProcesses();
    }

    /** Sends the broadcast as the push service does and runs the service intent the receiver starts. */
    private void push(Intent broadcast) {
        // The broadcast is delivered on the main looper, so idling it lets the receiver start the
        // service, which is then read back from the shadow application.
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // Only create() runs; onHandleIntent is called directly on this thread, so the prefs and
        // the notification are written before push returns.
        Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
    }

    private static String euckr(String text) throws Exception {
        // Text extras are URL-encoded in EUC-KR, and the test expects them decoded in the
        // notification.
        return URLEncoder.encode(text, "EUC-KR");
    }

    private GCM_PopupView popupView(String command, String url) throws Exception {
        // The message is the same JSON that the notification's intent carries under
        // C2DM_NOTI_POPUP.
        JSONObject message = new JSONObject().put("COMMAND", command).put("POPUP", "새 소식")
                .put("VIEW_TYPE", "1").put("BTN_TITLE", "보기").put("URL", url);
        Intent intent = new Intent(app, GCM_PopupView.class).putExtra("C2DM_NOTI_POPUP", message.toString());
        GCM_PopupView view = Robolectric.buildActivity(GCM_PopupView.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Advancing 100 ms lets any delayed task posted by the click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void registrationStoresClearsOrMarksTheId() {
        // A registration_id is stored, "unregistered" removes it, and "error" sets
        // REGISTRATION_ERROR.
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
        assertEquals("reg-1", prefs.getString(C2DMCommonManager.REGISTRATION_ID, null));
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "app"));
        assertNull(prefs.getString(C2DMCommonManager.REGISTRATION_ID, null));
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
        assertTrue(prefs.getBoolean(C2DMCommonManager.REGISTRATION_ERROR, false));
    }

    @Test
    public void aReceivedMessageBecomesANotificationThatOpensThePopup() throws Exception {
        // The stored extra name and value must reach the notification's intent as from_push = 7.
        prefs.edit().putString(C2DMCommonManager.EXTRA_NAME, "from_push").putInt(C2DMCommonManager.EXTRA, 7).commit();
        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("COMMAND", "U")
                .putExtra("NOTI", euckr("이벤트")).putExtra("SUB", euckr("지금 확인")).putExtra("POPUP", euckr("새 소식"))
                .putExtra("VIEW_TYPE", "1").putExtra("BTN_TITLE", euckr("보기")).putExtra("URL", "http://localhost/event"));

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("이벤트", shadowOf(notification).getContentTitle().toString());
        assertEquals("지금 확인", shadowOf(notification).getContentText().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GCM_PopupView.class.getName(), opens.getComponent().getClassName());
        assertEquals(7, opens.getIntExtra("from_push", 0));
        JSONObject message = new JSONObject(opens.getStringExtra("C2DM_NOTI_POPUP"));
        assertEquals("새 소식", message.getString("POPUP"));
        assertEquals("http://localhost/event", message.getString("URL"));
    }

    @Test
    public void popupButtonOpensTheUrlOrStartsTheStoredClass() throws Exception {
        GCM_PopupView view = popupView("U", "http://localhost/event");
        assertEquals("새 소식", view.popup.Get_Popup_Str());
        // For command U, the first button opens the message URL and finishes the popup.
        press(view, R.id.gongji_popup_button1);
        assertEquals("http://localhost/event", shadowOf(view).getNextStartedActivity().getDataString());
        assertTrue(view.isFinishing());

        // For E and V, the first button instead starts the class stored under CLS and passes the
        // stored extra 3 under from_push.
        prefs.edit().putString(C2DMCommonManager.CLS, "com.zentelin.zrpgktfree1.ZrpgActivity")
                .putString(C2DMCommonManager.EXTRA_NAME, "from_push").putInt(C2DMCommonManager.EXTRA, 3).commit();
        for (String command : new String[] {"E", "V"}) {
            view = popupView(command, "");
            press(view, R.id.gongji_popup_button1);
            Intent game = shadowOf(view).getNextStartedActivity();
            assertEquals("com.zentelin.zrpgktfree1.ZrpgActivity", game.getComponent().getClassName());
            assertEquals(3, game.getIntExtra("from_push", 0));
            assertTrue(view.isFinishing());
        }
    }

    @Test
    public void popupUpgradesThroughTheStoredStoreAndItsCloseButtonEndsTheApp() throws Exception {
        // With store code 4 stored, the P command's button opens the package's market details
        // page.
        prefs.edit().putInt(C2DMCommonManager.COMPANY, 4).commit();
        GCM_PopupView view = popupView("P", "");
        press(view, R.id.gongji_popup_button1);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(view).getNextStartedActivity().getDataString());
        // A push without a URL leaves the key out of the message; its popup still shows.
        assertEquals("새 소식", popupView("P", null).popup.Get_Popup_Str());

        view = popupView("U", "");
        // The process is marked background before the close button is pressed, so the kill thread
        // ends it on its first check.
        appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        press(view, R.id.gongji_popup_button2);
        assertTrue(view.isFinishing());
        assertNull(shadowOf(view).getNextStartedActivity());
        awaitKilled();
    }

    @Test
    public void theAppIsEndedOnlyOnceItHasLeftTheScreen() throws Exception {
        // The app starts in the foreground; 700 ms covers at least one 500 ms check without a
        // kill, and switching the importance lets a later check kill it.
        ActivityManager.RunningAppProcessInfo info = appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        new Kill_App(app);
        Thread.sleep(700);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        awaitKilled();
    }

    private ActivityManager.RunningAppProcessInfo appProcess(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getApplicationInfo().processName;
        info.importance = importance;
        // The shadow returns only this entry, and its processName matches the app's, so Kill_App
        // reads this importance.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        return info;
    }

    private static void awaitKilled() throws InterruptedException {
        // Polls up to 40 times, 50 ms apart (about 2 s), which leaves time for several 500 ms
        // checks by the kill thread.
        for (int i = 0; i < 40 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            Thread.sleep(50);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
