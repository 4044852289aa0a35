/*
 * Drives ZrpgActivity under Robolectric and checks what reaches the engine and what comes back
 * from it. The engine prints its calls, such as "engine: tick N" or "engine: charge 1", and
 * EngineOutput captures them. Tests therefore match printed lines, often waiting for them, because
 * the game loop runs on a timer thread. The loop starts on window focus and stops on focus loss,
 * and m_semaphore guards the screen bitmap, so tests read pixels only while holding it. Other
 * tests call the m_native bridge methods directly and check started intents, dialogs, store
 * results and device queries.
 */
package com.zentelin.zrpgktfree1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.kt.olleh.inapp.KTInAppActivity;
import com.lguplus.common.bill.IBillSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ZrpgActivityTest {
    private ActivityController<ZrpgActivity> controller;
    private ZrpgActivity game;

    @Before
    public void start() {
        // DRM_ERROR is static, so a failure set by one test would otherwise leak into the next.
        ZrpgActivity.DRM_ERROR = false;
        // Cleared before setup so that this activity's engine start line is the first one
        // captured.
        EngineOutput.clear();
        controller = Robolectric.buildActivity(ZrpgActivity.class).setup();
        game = controller.get();
    }

    @After
    public void stop() {
        // Cancels the timer so the loop thread does not keep printing into later tests; the static
        // paid flags are reset for the same reason.
        game.m_view.cancelTimer();
        KTInAppActivity.setPaid(false);
        IBillSocket.Stub.setPaid(false);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        game.m_view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startsFullScreenOnTheGameViewAndStartsTheEngine() {
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(game.findViewById(R.id.QtGameView), game.m_view);
        assertFalse(ZrpgActivity.m_bScaled);
        // At the 800x480 base the bitmap is unscaled, with one RGB_565 pixel per entry of the
        // 384000-short m_scrbuf.
        assertEquals(800, game.m_screenBitmap.getWidth());
        assertEquals(480, game.m_screenBitmap.getHeight());
        assertEquals(Bitmap.Config.RGB_565, game.m_screenBitmap.getConfig());
        assertEquals(800 * 480, game.m_scrbuf.length);
        assertTrue(EngineOutput.text().contains("engine: start 800x480\n"));
    }

    @Test
    public void screensAbove800x480AreScaledByOnePlusTheExtraOverTheBase() {
        // A 1280x720 screen gives m_percent_x = 1 + 480/800 = 1.6 and m_percent_y = 1 + 240/480 =
        // 1.5.
        RuntimeEnvironment.setQualifiers("w1280dp-h720dp-land-mdpi");
        ZrpgActivity large = Robolectric.buildActivity(ZrpgActivity.class).setup().get();
        assertTrue(ZrpgActivity.m_bScaled);
        assertEquals(1.6f, large.m_percent_x, 0.0001f);
        assertEquals(1.5f, large.m_percent_y, 0.0001f);
        // The expected 0.6 equals 480 / 800.
        assertEquals(0.6f, large.getpercentData(480, 800, 1, 0), 0.0001f);
    }

    @Test
    public void screensBelow800x480RunTheGameUnscaled() throws Exception {
        // Smaller screens are not scaled up: the engine starts at the real 480x320 size and still
        // ticks once focused.
        RuntimeEnvironment.setQualifiers("w480dp-h320dp-land-mdpi");
        ActivityController<ZrpgActivity> small = Robolectric.buildActivity(ZrpgActivity.class).setup();
        assertFalse(ZrpgActivity.m_bScaled);
        assertTrue(EngineOutput.text().contains("engine: start 480x320\n"));
        small.windowFocusChanged(true);
        assertTrue(EngineOutput.waitFor("engine: tick 2"));
        // Dropping focus stops this second activity's loop before the test ends.
        small.windowFocusChanged(false);
    }

    @Test
    public void gameLoopRunsFrameAfterFrameWhileFocusedAndStopsWhenFocusIsLost() throws Exception {
        controller.windowFocusChanged(true);
        // Waiting for the third tick proves that frames keep coming, and the engine has also
        // printed a volume check of 1.
        assertTrue(EngineOutput.waitFor("engine: tick 3"));
        assertTrue(EngineOutput.text().contains("engine: soundVolCheck 1\n"));

        controller.windowFocusChanged(false);
        // Focus loss cancels the timer and clears the field.
        assertNull(game.m_view.m_timer);
        // Acquiring and releasing the semaphore waits out any frame that still holds it, so the
        // output snapshot taken next is final.
        game.m_semaphore.acquire();
        game.m_semaphore.release();
        String stopped = EngineOutput.text();
        // Three intervals with no new output show that the loop has really stopped.
        Thread.sleep(3 * game.getInterval());
        assertEquals(stopped, EngineOutput.text());

        // The -1 limit keeps the trailing piece, so the piece count minus one is the number of
        // ticks so far; two ticks split into three pieces.
        int ticks = stopped.split("engine: tick ", -1).length - 1;
        controller.windowFocusChanged(true);
        // Regaining focus continues the count at the next tick rather than starting over.
        assertTrue(EngineOutput.waitFor("engine: tick " + (ticks + 1)));
    }

    @Test
    public void touchesReachTheEngineAsPressReleaseAndMoveAndTheEngineDrawsThePress() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 100, 50);
        touch(MotionEvent.ACTION_MOVE, 110, 60);
        touch(MotionEvent.ACTION_UP, 120, 70);
        String events = EngineOutput.text();
        // Down, move and up arrive in order as engine events 23, 25 and 24, with the raw
        // coordinates.
        assertTrue(events.contains("engine: event 23 100 50\nengine: event 25 110 60\nengine: event 24 120 70\n"));

        controller.windowFocusChanged(true);
        assertTrue(EngineOutput.waitFor("engine: tick 2"));
        controller.windowFocusChanged(false);
        // The bitmap is read under the semaphore so that no frame redraws it meanwhile; the press
        // point is red and an untouched area black.
        game.m_semaphore.acquire();
        try {
            assertEquals(Color.RED, game.m_screenBitmap.getPixel(100, 50));
            assertEquals(Color.BLACK, game.m_screenBitmap.getPixel(300, 300));
        } finally {
            game.m_semaphore.release();
        }
    }

    @Test
    public void aTouchAfterALicenceFailureExits() {
        ZrpgActivity.DRM_ERROR = true;
        // With the licence error set, a touch-down finishes the activity.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(game.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeExitingAndCancelKeepsTheGame() {
        // onKeyDown returns false while still showing the exit question; the negative button only
        // dismisses it.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The positive button finishes the game.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void vibrates() {
        game.m_native.QtVibrate();
        // One vibrate call lasts 200 ms.
        assertEquals(200, shadowOf(game.m_vibrator).getMilliseconds());
    }

    @Test
    public void engineResourcesAreReadFromTheAssets() {
        // A resource name without an extension reads the asset with ".png", and its size is the
        // byte length; a missing name gives size 0 and null data.
        byte[] png = game.m_native.getResource("banner");
        assertEquals(png.length, game.m_native.getResourceSize("banner"));
        assertTrue(Arrays.equals(png, game.m_native.getData("banner.png")));
        assertEquals(160, game.m_Bitmap_Banner.getWidth());
        assertEquals(0, game.m_native.getResourceSize("missing"));
        assertNull(game.m_native.getData("missing.png"));
    }

    @Test
    public void aPurchaseThroughTheInitialisedKtStoreIsChargedOnlyWhenPaid() {
        game.m_native.buyItem("sword", 1000);
        // buyItem goes through the KT store set up at start; the last engine line reports 0 while
        // unpaid and 1 once the store's static paid flag is set.
        assertTrue(EngineOutput.text().endsWith("engine: charge 0\n"));
        KTInAppActivity.setPaid(true);
        game.m_native.buyItem("sword", 1000);
        assertTrue(EngineOutput.text().endsWith("engine: charge 1\n"));
    }

    @Test
    public void licenceRefusalsSetTheDrmErrorAndShowTheExitDialog() {
        // The olleh check returns -3, sets DRM_ERROR and shows the exit dialog.
        assertEquals(-3, game.m_Ollehstore.InitKaf());
        assertTrue(ZrpgActivity.DRM_ERROR);
        assertTrue(dialogMessage().startsWith("올레 마켓이 설치되지 않았습니다."));

        ZrpgActivity.DRM_ERROR = false;
        // The T-store check sets the error and shows its dialog without any looper idle.
        new NetTstore(game).runService();
        assertTrue(ZrpgActivity.DRM_ERROR);
        assertTrue(dialogMessage().startsWith("TStore 전용 프로그램이 설치되어 있지 않습니다."));

        ZrpgActivity.DRM_ERROR = false;
        // runService returns true, but the refusal arrives through a posted message, so the looper
        // must idle before DRM_ERROR is set.
        assertTrue(new NetOzstore(game).runService());
        idle();
        assertTrue(ZrpgActivity.DRM_ERROR);
        assertTrue(dialogMessage().startsWith("어플리케이션의 사용권한이 등록되지 않았습니다."));
    }

    @Test
    public void ozStoreLicenceCodesPickTheirMessageAndOnlyOneSucceeds() {
        NetOzstore oz = new NetOzstore(game);
        // Result 1 leaves DRM_ERROR clear; a code with no message of its own, such as 12345, gets
        // the generic one.
        oz.onArmResult(1);
        assertFalse(ZrpgActivity.DRM_ERROR);
        oz.onArmResult(12345);
        assertTrue(ZrpgActivity.DRM_ERROR);
        assertEquals("예상치 못한 오류입니다. 다시 시도해 주세요.", dialogMessage());
    }

    @Test
    public void lgtBillingSendsThe35ByteRequestAndChargesByTheAnswer() throws Exception {
        // The line number is part of the request, so it is set first.
        shadowOf(game.getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
        assertEquals(1, game.m_native.LGT_BillConnect("ITEM00000001", 1000));
        idle();
        // The charge result is printed off the main thread, hence the wait after idling.
        assertTrue(EngineOutput.waitFor("engine: charge 0"));
        byte[] request = IBillSocket.Stub.lastRequest;
        assertEquals(35, request.length);
        // The first 11 bytes are a fixed header ending in '|'; the other 24 are the 11-digit
        // number, '|' and the 12-character item code, for 11 + 24 = 35.
        assertTrue(Arrays.equals(new byte[] {0, 0, 0, 35, 0, 0, 0x20, 0, 0, 0x33, '|'}, Arrays.copyOf(request, 11)));
        assertEquals("01012345678|ITEM00000001", new String(request, 11, 24));

        IBillSocket.Stub.setPaid(true);
        game.m_native.LGT_BillConnect("ITEM00000002", 1000);
        idle();
        assertTrue(EngineOutput.waitFor("engine: charge 1"));
        // Closes the billing socket so it does not outlast the test.
        game.m_native.BillSocket_Close();
    }

    @Test
    public void titleAndBannerStatesAndTheBannerSite() {
        game.m_native.ChangeTitleState(3);
        assertEquals(3, game.m_TitleState);
        assertFalse(game.m_Bitmap_Banner.isRecycled());
        // Banner state 1 recycles the banner bitmap, while the title state change left it alone.
        game.m_native.ChangeBannerState(1);
        assertEquals(1, game.m_BannerState);
        assertTrue(game.m_Bitmap_Banner.isRecycled());

        game.m_native.GoBannerSite();
        Intent site = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The banner site URL ends with the device number and type 4; page 5 below uses the same
        // form with type 5.
        assertTrue(site.getDataString().endsWith("&id=01111111111&type=4"));
    }

    @Test
    public void gameInfoPagesOpenTheLinkKakaoOrTheWebPage() {
        assertEquals(1, game.m_native.setGameInfo_page(0));
        assertEquals("http://www.twitter.com/samplestudio", shadowOf(game).getNextStartedActivity().getDataString());

        // Page 2 returns 0 and starts nothing while no app resolves the Kakao intent; once one is
        // registered it returns 1 and shares a market link for this package.
        assertEquals(0, game.m_native.setGameInfo_page(2));
        assertNull(shadowOf(game).getNextStartedActivity());
        ResolveInfo kakaoTalk = new ResolveInfo();
        kakaoTalk.activityInfo = new ActivityInfo();
        kakaoTalk.activityInfo.packageName = "com.kakao.talk";
        kakaoTalk.activityInfo.name = "Share";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(game.kakao.getIntent(), kakaoTalk);
        assertEquals(1, game.m_native.setGameInfo_page(2));
        Intent kakao = shadowOf(game).getNextStartedActivity();
        assertEquals("kakaolink", kakao.getData().getScheme());
        assertEquals("market://details?id=com.zentelin.zrpgktfree1", kakao.getData().getQueryParameter("url"));

        assertEquals(1, game.m_native.setGameInfo_page(5));
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertTrue(shadowOf(web.m_webView).getLastLoadedUrl().endsWith("&id=01111111111&type=5"));
    }

    @Test
    public void deviceQueriesAndActions() {
        Settings.System.putInt(game.getContentResolver(), "airplane_mode_on", 1);
        // Setting airplane_mode_on to 1 is read back as 1.
        assertEquals(1, game.m_native.GetAirPlane());
        assertEquals(0, game.m_native.GetWipi());
        assertEquals(1, game.m_native.GetMobile());
        shadowOf(game.getApplicationContext().getSystemService(ConnectivityManager.class))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Removing the mobile network info turns GetMobile to 0.
        assertEquals(0, game.m_native.GetMobile());
        // The number buffer can be longer than 11 bytes, so only the first 11 are compared.
        assertEquals("01111111111", new String(game.m_native.getTelephoneNumber(), 0, 11));
        // Spaces in the model name become underscores, and the trim drops the buffer's padding.
        assertEquals(android.os.Build.MODEL.replace(' ', '_'),
                new String(game.m_native.getTelephoneModel()).trim());
        ActivityController<ZrpgActivity> abroad = Robolectric.buildActivity(ZrpgActivity.class);
        // Set before setup so that onCreate reads it; the 14-character international number comes
        // back cut to its first 12 characters.
        shadowOf(abroad.get().getSystemService(TelephonyManager.class)).setLine1Number("+4915112345678");
        assertEquals("+49151123456", new String(abroad.setup().get().m_native.getTelephoneNumber()));
        assertEquals(800, game.m_native.getScreenWidth());
        assertEquals(480, game.m_native.getScreenHeight());
        assertTrue(Math.abs(System.currentTimeMillis() - game.m_native.GetTime_MilliSec()) < 1000);

        game.m_native.Android_NetworkSetting();
        assertEquals("com.android.settings.WirelessSettings",
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        game.m_native.CallTelephone();
        assertEquals("tel:07000000000", shadowOf(game).getNextStartedActivity().getDataString());

        // setTimer changes the frame interval to 100 ms and starts the timer.
        game.m_native.setTimer(100);
        assertEquals(100, game.getInterval());
        assertNotNull(game.m_view.m_timer);

        // In RGB_565, 0x001F is full blue with no red or green, so updateCanvas paints pixel (0,0)
        // blue and updateScreenBuffer reads the same value back.
        game.m_scrbuf[0] = (short) 0x001F;
        game.m_native.updateCanvas();
        assertEquals(Color.BLUE, game.m_screenBitmap.getPixel(0, 0));
        game.m_scrbuf[0] = 0;
        game.m_native.updateScreenBuffer();
        assertEquals((short) 0x001F, game.m_scrbuf[0]);

        game.m_native.setGameState(0, 0, 0, 0, 0);
        // ExitDialog shows the given message and cancels the game timer.
        game.ExitDialog("bye");
        assertEquals("bye", dialogMessage());
        assertNull(game.m_view.m_timer);
    }

    @Test
    public void dialogsByIdConfirmAPurchaseOrShowANotice() {
        // Dialog id 0 is the purchase confirmation, and its neutral button only dismisses it.
        game.showDialog(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("구매", shadowOf(confirm).getTitle().toString());
        confirm.getButton(Dialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(confirm.isShowing());

        // Id 1 is a notice whose positive button finishes the game; any other id, such as 2,
        // creates no dialog.
        game.showDialog(1);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(notice).getTitle().toString());
        notice.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
        assertNull(game.onCreateDialog(2));
    }
}
