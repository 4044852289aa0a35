/*
 * Checks AtdataAd's static helpers under Robolectric. It covers opening the free-charge list,
 * working out app states from installed packages, the Base64-stored point, stored ids and titles,
 * and the gate on the free-point button. Setup resets the static app list, server list, tnk flag
 * and test switch, because they persist between tests.
 */
package atdata.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import atdata.callback.Callback;
import atdata.free.AtdataFreeChargeActivity;
import atdata.free.TadActivity;
import atdata.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AtdataAdTest {
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtdataAd.appList = null;
        AtdataAd.server_list.clear();
        AtdataAd.tnk_flag = "";
        AtdataAd.TNK_TEST = false;
    }

    /**
     * Registers the package with the shadow package manager so that Check_ExistPackage and
     * Check_AppState see it as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Adds the entry to the static server_list and returns the same object, so the test can read
     * the check_state that Check_AppState writes into it.
     */
    private FREE_CHARGE_APP app(String packageName, String state) {
        FREE_CHARGE_APP app = new FREE_CHARGE_APP();
        app.package_name = packageName;
        app.state = state;
        AtdataAd.server_list.add(app);
        return app;
    }

    @Test
    public void freeChargeListOpensWithItsStoredTitle() {
        AtdataAd.ShowListAtdataList(activity, activity, null, "포인트 받기");
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(AtdataFreeChargeActivity.class.getName(), list.getComponent().getClassName());
        // Building the list activity from the captured intent checks that the given title ends up
        // in its title view.
        AtdataFreeChargeActivity screen = Robolectric.buildActivity(AtdataFreeChargeActivity.class, list).setup().get();
        assertEquals("포인트 받기", screen.title.getText().toString());

        AtdataAd.ConnectAtdataApp(activity, activity, "market://details?id=a.b");
        assertEquals("market://details?id=a.b", shadowOf(activity).getNextStartedActivity().getDataString());
        // The drawable is looked up by name, so "atdata" must resolve to R.drawable.atdata.
        AtdataAd.Set_TitleResImg(activity, "atdata");
        assertEquals(R.drawable.atdata, AtdataAd.title_resID);
    }

    @Test
    public void appStatesFollowTheServerStateAndWhetherTheAppIsInstalled() {
        install("app.n");
        install("app.p");
        install("app.y");
        assertEquals("app.n", AtdataAd.Check_ExistPackage(activity, "app.n").packageName);
        assertNull(AtdataAd.Check_ExistPackage(activity, "app.none"));

        // Each server state is paired with one installed and one missing package. N gives USED or
        // NO_INSTALL, P gives INSTALL_END or INSTALL_CONFIRM, and Y gives POINT_END or REINSTALL.
        FREE_CHARGE_APP usedApp = app("app.n", "N");
        FREE_CHARGE_APP noInstall = app("app.n.gone", "N");
        FREE_CHARGE_APP installEnd = app("app.p", "P");
        FREE_CHARGE_APP installConfirm = app("app.p.gone", "P");
        FREE_CHARGE_APP pointEnd = app("app.y", "Y");
        FREE_CHARGE_APP reinstall = app("app.y.gone", "Y");
        AtdataAd.Check_AppState(activity);
        assertEquals(AtdataAd.CHARGE_STATE_USED, usedApp.check_state);
        assertEquals(AtdataAd.CHARGE_STATE_NO_INSTALL, noInstall.check_state);
        assertEquals(AtdataAd.CHARGE_STATE_INSTALL_END, installEnd.check_state);
        assertEquals(AtdataAd.CHARGE_STATE_INSTALL_CONFIRM, installConfirm.check_state);
        assertEquals(AtdataAd.CHARGE_STATE_POINT_END, pointEnd.check_state);
        assertEquals(AtdataAd.CHARGE_STATE_REINSTALL, reinstall.check_state);
        // applicationInfo is filled only for an installed package.
        assertNotNull(usedApp.applicationInfo);
        assertNull(noInstall.applicationInfo);
    }

    @Test
    public void pointsAreStoredInBase64AndReadOnceWhileBadDataReadsAsZero() {
        AtdataAd.FileSave_Shared_Point(activity, 250);
        // The point is stored as the Base64 text of "250" under the key "point" in
        // FREE_CHARGE_FILE.
        assertEquals("MjUw", activity.getSharedPreferences(AtdataAd.FREE_CHARGE_FILE, 0).getString("point", null));
        final int[] given = {0};
        // With true, the stored 250 is handed to the callback, and afterwards the stored point
        // reads as 0.
        AtdataAd.Check_Point(activity, true, new Callback.Callback_2() {
            public void callback(int point) {
                given[0] = point;
            }
        });
        assertEquals(250, given[0]);
        assertEquals(0, AtdataAd.FileRead_Shared_Point(activity));

        // A stored value that is not Base64 reads as 0 rather than throwing.
        activity.getSharedPreferences(AtdataAd.FREE_CHARGE_FILE, 0).edit().putString("point", "not*base64").commit();
        assertEquals(0, AtdataAd.FileRead_Shared_Point(activity));

        // The cube id defaults to empty, and the title has a fixed default when none is stored.
        assertEquals("", AtdataAd.FileRead_Shared_AdcubeID(activity));
        AtdataAd.FileSave_Shared_AdcubeID(activity, "cube-1");
        assertEquals("cube-1", AtdataAd.FileRead_Shared_AdcubeID(activity));
        assertEquals("무료 충전", AtdataAd.FileRead_Shared_Title(activity));
    }

    @Test
    public void freePointButtonOpensTheAdWallOnlyWhenItIsPublishedOrUnderTest() {
        // A plain View with id 42 is the button; Set_FreePoint finds it by that id in the content
        // view.
        View button = new View(activity);
        button.setId(42);
        activity.setContentView(button);
        AtdataAd.Set_FreePoint(activity, activity, null, 42, false);
        // While tnk_flag is empty the button is tagged "fail", and a click only shows the
        // unavailable toast.
        assertEquals("fail", button.getTag());

        button.performClick();
        assertEquals("메뉴 이용이 불가능합니다.", ShadowToast.getTextOfLatestToast());
        // With flag Y but tag "fail", a click starts nothing; with tag "ready" it shows the
        // try-later toast.
        AtdataAd.tnk_flag = "Y";
        button.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        button.setTag("ready");
        button.performClick();
        assertEquals("잠시후에 다시 시도하세요.", ShadowToast.getTextOfLatestToast());

        // Only with TNK_TEST set does the click start TadActivity and finish the calling activity.
        AtdataAd.TNK_TEST = true;
        button.performClick();
        assertEquals(TadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
