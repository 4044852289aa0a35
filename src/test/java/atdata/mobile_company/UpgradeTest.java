/*
 * Checks that Upgrade.Set_Upgrade opens the store page for a numeric store code and ends the app,
 * and that Get_UpgradeIntent builds a PendingIntent for the same page. Setup stores per-code
 * company ids in the C2DM preferences and marks the app's process as background. upgradeTo then
 * runs one code on a fresh activity and returns the started intent's data URI. Codes 3 and 10 put
 * the stored id into the URI, while 2, 4 and 8 use the package name; code 1 needs a T-store app
 * that resolves its URI, which installTStore registers.
 */
package atdata.mobile_company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import atdata.c2dm.C2DMCommonManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private Activity activity;
    private final Upgrade upgrade = new Upgrade();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Keys are COMPANY_ID with the store code appended, so codes 1, 3 and 10 each get their
        // own id.
        activity.getSharedPreferences(C2DMCommonManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(C2DMCommonManager.COMPANY_ID + 1, "T0001").putString(C2DMCommonManager.COMPANY_ID + 3, "OZ0003")
                .putString(C2DMCommonManager.COMPANY_ID + 10, "AS0010").commit();
        // The app has left the screen once the store page opens, so Kill_App ends it at once.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = activity.getApplicationInfo().processName;
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private String upgradeTo(int code) {
        // A new activity is needed on each call because a successful upgrade finishes the previous
        // one.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        upgrade.Set_Upgrade(activity, activity, code);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        return page.getDataString();
    }

    private void installTStore() {
        ResolveInfo tstore = new ResolveInfo();
        tstore.activityInfo = new ActivityInfo();
        tstore.activityInfo.packageName = "com.skt.tstore";
        tstore.activityInfo.name = "Product";
        // Registers a resolver only for the exact tstore URI built from id T0001, so T-store
        // checks must call this first.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("tstore://PRODUCT_VIEW/T0001")), tstore);
    }

    @Test
    public void eachStoreCodeOpensItsStorePage() {
        String pkg = activity.getPackageName();
        assertEquals("ozstore://STORE/PID=OZ0003", upgradeTo(3));
        assertEquals("market://details?id=" + pkg, upgradeTo(4));
        assertEquals("samsungapps://ProductDetail/" + pkg, upgradeTo(8));
        assertEquals("appstore://?AS0010&version=2&action=view", upgradeTo(10));
        assertEquals("ollehmarket://STORE/PID=" + pkg, upgradeTo(2));
        installTStore();
        assertEquals("tstore://PRODUCT_VIEW/T0001", upgradeTo(1));
    }

    @Test
    public void withoutTheTStoreOrForAnUnknownCodeNothingOpens() {
        // Without a T-store resolver, code 1 shows a reinstall toast and leaves the activity
        // running.
        upgrade.Set_Upgrade(activity, activity, 1);
        assertEquals("T-store에서 재설치하세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Code 5 matches no store, so no activity starts and Get_UpgradeIntent returns null; code
        // 1 also yields null while no T-store app resolves.
        upgrade.Set_Upgrade(activity, activity, 5);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(upgrade.Get_UpgradeIntent(5, activity, activity));
        assertNull(upgrade.Get_UpgradeIntent(1, activity, activity));
    }

    @Test
    public void upgradeIntentsTargetTheSameStorePages() {
        PendingIntent kt = upgrade.Get_UpgradeIntent(2, activity, activity);
        // The olleh code builds a service PendingIntent that passes the package name as an extra
        // rather than a store URI.
        assertTrue(shadowOf(kt).isServiceIntent());
        assertEquals(activity.getPackageName(), shadowOf(kt).getSavedIntent().getStringExtra("PACKAGE_NAME"));
        assertEquals("ozstore://STORE/PID=OZ0003", shadowOf(upgrade.Get_UpgradeIntent(3, activity, activity)).getSavedIntent().getDataString());
        installTStore();
        assertEquals("tstore://PRODUCT_VIEW/T0001", shadowOf(upgrade.Get_UpgradeIntent(1, activity, activity)).getSavedIntent().getDataString());
    }
}
