/*
 * Exercises the banner view under Robolectric. Each test seeds the shared static banner list with
 * two banners whose images are real PNG files, builds the view over a LinearLayout, and waits
 * until both images are stored in the app files. It then advances the main looper's clock to check
 * rotation, clicks, visibility and the stored data. AtdataAd keeps its lists in static fields that
 * outlive a test, so setup clears them before seeding and teardown clears the banners again.
 */
package atdata.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import atdata.callback.Callback;
import atdata.data.AtdataAd;

import net.daum.adam.publisher.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AtdataAdViewTest {
    /**
     * Each test gets a fresh folder; the banners' url values are file URIs into it, so the images
     * load from local files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private LinearLayout parent;
    /**
     * Set by the Callback_15 given to the view; the click test reads it to see which noti_type
     * reached the callback.
     */
    private String notice;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new LinearLayout(activity);
        activity.setContentView(parent);
        // Both static lists are cleared here because stop only clears the banners, so the click
        // log would otherwise carry entries from an earlier test.
        AtdataAd.adview_data.clear();
        AtdataAd.adview_log_data.clear();
        // Banner 7 has move type E and a page url, while banner 8 has type N and no url; the click
        // test expects the first to open a page and the second to call the notice callback.
        AtdataAd.adview_data.add(banner("7", "E", "http://localhost/seven"));
        AtdataAd.adview_data.add(banner("8", "N", null));
    }

    @After
    public void stop() {
        AtdataAd.adview_data.clear();
    }

    private ADVIEW_DATA banner(String id, String moveType, String moveUrl) throws Exception {
        // The file name is built from the id, and newFile fails on a name that already exists, so
        // banner ids must be unique within one test.
        File file = folder.newFile("banner" + id + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ADVIEW_DATA data = new ADVIEW_DATA();
        data.id = id;
        data.url = file.toURI().toString();
        data.move_type = moveType;
        data.move_url = moveUrl;
        // The noti_type embeds the id, so the callback's value shows which banner was clicked.
        data.noti_type = "notice-" + id;
        return data;
    }

    private AtdataAdView adView(boolean alwaysView) throws Exception {
        // The view gets a main-looper Handler, so its timed steps run only when the test idles or
        // advances that looper.
        AtdataAdView view = new AtdataAdView(activity, activity, new Handler(Looper.getMainLooper()), parent, 320, "title",
                new Callback.Callback_15() {
                    public void callback(Activity a, String val) {
                        notice = val;
                    }
                }, "adam-id", alwaysView);
        // Polls up to 100 times, 50 ms apart (about 5 s), until both stored banner files exist.
        // Each pass idles the main looper so results posted back from download threads are
        // delivered. If the files never appear the loop simply ends and the later asserts fail.
        for (int i = 0; i < 100 && !Arrays.asList(activity.fileList()).containsAll(Arrays.asList("atdata_ad_7.png", "atdata_ad_8.png")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    private ImageView banners() {
        // The banner image view is the parent's last child: index 0 when it is alone, index 1 when
        // the Adam view comes first.
        return (ImageView) parent.getChildAt(parent.getChildCount() - 1);
    }

    private void seconds(int n) {
        // Runs every main-looper task that falls due within the next n seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    @Test
    public void bannersAreStoredAsPngAndRotateEveryThreeSecondsWithAdamLast() throws Exception {
        // Storing ad type B before building makes the view add the Adam AdView as well, as the
        // parent's first child.
        AtdataAdView.FileSave_Shared_Ad_Type(activity, "B");
        adView(true);
        AdView adam = (AdView) parent.getChildAt(0);
        byte[] stored = AtdataAdView.FileRead(activity, "atdata_ad_7.png");
        // The first four bytes are the PNG file signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(stored, 4));

        assertEquals(View.VISIBLE, banners().getVisibility());
        // The tag holds the shown banner's index as a string: "0" at first and "1" after 3 s.
        // Three seconds after the last banner, the Adam view is shown and the banners are hidden.
        assertEquals("0", banners().getTag());
        assertEquals(View.GONE, adam.getVisibility());
        seconds(3);
        assertEquals("1", banners().getTag());
        seconds(3);
        assertEquals(View.VISIBLE, adam.getVisibility());
        assertEquals(View.GONE, banners().getVisibility());
    }

    @Test
    public void aClickIsLoggedAndOpensTheBannerPageOrCallsTheNoticeCallback() throws Exception {
        adView(true);
        // No ad type is stored here, so the default type A applies and only the banner image view
        // is added.
        assertEquals(1, parent.getChildCount());
        banners().performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost/seven", page.getDataString());

        // The click log is a serialised List in the app's private adview_log.dat; only the time
        // string's length of 14 is checked, not its value.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(activity.getFilesDir(), "adview_log.dat")))) {
            @SuppressWarnings("unchecked")
            List<ADVIEW_LOG_DATA> log = (List<ADVIEW_LOG_DATA>) in.readObject();
            assertEquals("7", log.get(0).idx);
            assertEquals("title", log.get(0).info);
            assertEquals(14, log.get(0).time_str.length());
        }

        // Setting the tag directly makes the click act on banner 8 without waiting for rotation.
        banners().setTag("1");
        banners().performClick();
        assertEquals("notice-8", notice);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Both clicks are logged, including the one that opened no page.
        assertEquals(2, AtdataAd.adview_log_data.size());
    }

    @Test
    public void visibilityStopsAndRestartsTheRotationAndStoredBannersCanBeDeleted() throws Exception {
        AtdataAdView view = adView(true);
        // Hiding the view stops rotation, so after 3 s the first banner is still shown.
        view.setVisibility(activity, View.GONE);
        assertEquals(View.GONE, view.getVisibility());
        seconds(3);
        assertEquals("0", banners().getTag());

        view.setVisibility(activity, View.VISIBLE);
        // Idling first lets the restart's posted task run before the clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
        seconds(3);
        assertEquals("1", banners().getTag());
        // After stopAd the tag stays "1"; startAd restarts from the first banner, so the tag goes
        // back to "0".
        view.stopAd(activity);
        seconds(3);
        assertEquals("1", banners().getTag());
        view.startAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", banners().getTag());
        view.destoryAd();

        // Deleting the stored banner removes its file, and reading a missing file returns null.
        view.Set_DeleteAtdataBanner(activity);
        assertFalse(Arrays.asList(activity.fileList()).contains("atdata_ad_7.png"));
        assertNull(AtdataAdView.FileRead(activity, "atdata_ad_7.png"));

        // An empty stored banner reads as empty; the reader runs aside so a stuck read fails the test.
        AtdataAdView.FileSave(activity, "atdata_ad_7.png", new byte[0]);
        byte[][] read = new byte[1][];
        // The one-element array lets the lambda hand back its result; as a daemon, a stuck reader
        // cannot keep the JVM alive.
        Thread reader = new Thread(() -> read[0] = AtdataAdView.FileRead(activity, "atdata_ad_7.png"));
        reader.setDaemon(true);
        reader.start();
        // After 5 s the test goes on regardless; an unfinished read leaves read[0] null, which
        // fails the next assert.
        reader.join(5000);
        assertArrayEquals(new byte[0], read[0]);
    }

    @Test
    public void theAdTypeIsStoredAndAFailedAdamLoadHidesTheContainerUnlessAlwaysShown() throws Exception {
        // With nothing stored the type reads as A, and an empty stored type also reads as A.
        assertEquals("A", AtdataAdView.FileRead_Shared_Ad_Type(activity));
        AtdataAdView.FileSave_Shared_Ad_Type(activity, "");
        assertEquals("A", AtdataAdView.FileRead_Shared_Ad_Type(activity));
        AtdataAdView.FileSave_Shared_Ad_Type(activity, "B");
        assertEquals("B", AtdataAdView.FileRead_Shared_Ad_Type(activity));

        AtdataAd.adview_data.clear();
        // With no banners, null title and callback and alwaysView false, the test expects only the
        // Adam view to be added and the parent to be hidden once its load fails in this
        // environment.
        new AtdataAdView(activity, activity, new Handler(Looper.getMainLooper()), parent, 320, null, null, "adam-id", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(parent.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, parent.getVisibility());
    }
}
