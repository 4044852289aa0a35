/*
 * Exercises Custom_Popup's notice dialogs: the two- and three-button popups, the large scrolling
 * popup and its free-charge variant, plus AtdataAd's terms overlay. The Set_... methods post their
 * work through the given main-looper handler, so each test idles the looper before reading
 * popup_view. press() clicks a button and advances the clock so the posted close and the button's
 * Callback_1 both run. Each callback only appends its name to clicks, so the list records which
 * buttons fired and in what order. Free-charge images are real PNG files in a temporary folder,
 * passed as file URIs.
 */
package atdata.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import atdata.callback.Callback;
import atdata.data.AtdataAd;
import atdata.data.FREE_CHARGE_APP;
import atdata.lib.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Custom_PopupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private Handler handler;
    private Custom_Popup popup;
    /**
     * Shared by every callback from click(), filled in press order across popups.
     */
    private final List<String> clicks = new ArrayList<String>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new Handler(Looper.getMainLooper());
        popup = new Custom_Popup();
    }

    private Callback.Callback_1 click(final String name) {
        return new Callback.Callback_1() {
            public void callback() {
                clicks.add(name);
            }
        };
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int id) {
        popup.popup_view.findViewById(id).performClick();
        // The 100 ms advance lets work that the click posts with a short delay run before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String image(String name, int width) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Height is fixed at 10; the width tells the images apart, 20 for the icon and 30 for
            // the screenshot.
            Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.toURI().toString();
    }

    @Test
    public void twoButtonPopupRunsTheCallbackOfThePressedButtonAndCloses() {
        // Before any popup the stored text is empty rather than null.
        assertEquals("", popup.Get_Popup_Str());
        popup.Set_Popup(activity, handler, activity, "저장할까요?", "예", "아니오", click("left"), click("right"), false, null);
        idle();
        assertTrue(popup.Get_Popup_Live());
        assertEquals("저장할까요?", popup.Get_Popup_Str());
        assertEquals("예", ((Button) popup.popup_view.findViewById(R.id.gongji_popup_button1)).getText().toString());
        assertEquals(View.GONE, popup.popup_view.findViewById(R.id.gongji_popup_button3).getVisibility());

        // Only the right button's callback runs and the popup closes, yet Get_Popup_Str still
        // returns the last text.
        press(R.id.gongji_popup_button2);
        assertEquals("[right]", clicks.toString());
        assertFalse(popup.Get_Popup_Live());
        assertEquals("저장할까요?", popup.Get_Popup_Str());

        popup.Set_Popup(activity, handler, activity, "again", "OK", "NO", click("left"), click("right"), false, null);
        idle();
        // The second popup reuses the same object, and clicks keeps the earlier entry, giving
        // "[right, left]".
        press(R.id.gongji_popup_button1);
        assertEquals("[right, left]", clicks.toString());
    }

    @Test
    public void aNullRightLabelLeavesOneButton() {
        // A null right label hides the second button and drops the left button's layout weight to
        // 0.
        popup.Set_Popup(activity, handler, activity, "notice", "OK", null, click("left"), null, false, null);
        idle();
        Button left = popup.popup_view.findViewById(R.id.gongji_popup_button1);
        assertEquals(View.GONE, popup.popup_view.findViewById(R.id.gongji_popup_button2).getVisibility());
        // A delta of zero, since the weight must be exactly 0.
        assertEquals(0f, ((LinearLayout.LayoutParams) left.getLayoutParams()).weight, 0f);
    }

    @Test
    public void threeButtonPopupGivesTheThirdButtonItsLabelOrTheDefault() {
        // An empty third label falls back to a default caption, while a non-empty one, as in the
        // second call, is shown as given; null callbacks are accepted.
        popup.Set_Popup_3(activity, handler, activity, "three", "A", "B", "", click("left"), click("right"), click("third"), false, 3);
        idle();
        Button third = popup.popup_view.findViewById(R.id.gongji_popup_button3);
        assertEquals(View.VISIBLE, third.getVisibility());
        assertEquals("취소", third.getText().toString());
        press(R.id.gongji_popup_button3);
        assertEquals("[third]", clicks.toString());

        popup.Set_Popup_3(activity, handler, activity, "three", "A", "B", "나중에", null, null, null, false, 3);
        idle();
        assertEquals("나중에", ((Button) popup.popup_view.findViewById(R.id.gongji_popup_button3)).getText().toString());
    }

    @Test
    public void largePopupShowsItsTitleAndScrollingTextOrHidesAnEmptyTitle() {
        // The large popup shows its text in the second text view with scrolling, shows the title,
        // and hides the free-charge block.
        popup.Set_Popup_Base_Large(activity, handler, activity, "긴 공지", "OK", "NO", null, null, true, "공지");
        idle();
        TextView text = popup.popup_view.findViewById(R.id.gongji_popup_str2);
        assertEquals("긴 공지", text.getText().toString());
        assertTrue(text.getMovementMethod() instanceof ScrollingMovementMethod);
        assertEquals("공지", ((TextView) popup.popup_view.findViewById(R.id.gongji_popup_loarge_title)).getText().toString());
        assertEquals(View.GONE, popup.popup_view.findViewById(R.id.free_charge_info_popup_layout).getVisibility());
        press(R.id.gongji_popup_button1_2);
        assertFalse(popup.Get_Popup_Live());

        // An empty title hides the title view instead of showing a blank line.
        popup.Set_Popup_Base_Large(activity, handler, activity, "x", "OK", "NO", null, null, true, "");
        idle();
        assertEquals(View.GONE, popup.popup_view.findViewById(R.id.gongji_popup_loarge_title).getVisibility());
    }

    @Test
    public void largeFreeChargePopupShowsTheAppWithItsDownloadedIconAndScreenshot() throws Exception {
        FREE_CHARGE_APP app = new FREE_CHARGE_APP();
        app.title = "퍼즐";
        app.point_str = "100P";
        app.info_popup_desc_0 = "설치 후 실행";
        app.img_url = image("icon.png", 20);
        app.screen_url = image("screen.png", 30);
        // The message text is passed but hidden; the free-charge block shows the app's title, its
        // points with " 지급" appended, and the first description line.
        popup.Set_Popup_Base_Large_FreeCharge(activity, handler, activity, "hidden", "설치", "닫기", null, null, true, "무료 충전", app);
        idle();
        View view = popup.popup_view;
        assertEquals(View.GONE, view.findViewById(R.id.gongji_popup_str2).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.free_charge_info_popup_layout).getVisibility());
        assertEquals("퍼즐", ((TextView) view.findViewById(R.id.free_charge_info_app_title)).getText().toString());
        assertEquals("100P 지급", ((TextView) view.findViewById(R.id.free_charge_info_app_desc)).getText().toString());
        assertEquals("설치 후 실행", ((TextView) view.findViewById(R.id.free_charge_info_textView_0)).getText().toString());
        // info_popup_desc_1 is left unset, so its view is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.free_charge_info_textView_1).getVisibility());

        ImageView icon = view.findViewById(R.id.free_charge_info_app_imgView);
        ImageView screen = view.findViewById(R.id.free_charge_info_screen_imgView);
        // Images load off the main thread, so the loop polls up to 100 times at 50 ms, about five
        // seconds, idling the looper each time to apply posted results; it also waits for the
        // icon's width to be 20, not just for any BitmapDrawable.
        for (int i = 0; i < 100 && !(screen.getDrawable() instanceof BitmapDrawable && icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 20); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(20, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        assertEquals(30, ((BitmapDrawable) screen.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void termsPageOverlaysAWebViewThatItsButtonCloses() {
        // The terms view is added to the activity's own view tree, so it is looked up through the
        // activity and not through popup_view.
        AtdataAd.Call_ClauseView(activity, activity, "http://localhost/clause.html");
        WebView web = activity.findViewById(R.id.clause_webView1);
        assertNotNull(web);
        assertEquals("http://localhost/clause.html", shadowOf(web).getLastLoadedUrl());
        View overlay = (View) web.getParent();
        activity.findViewById(R.id.clause_button).performClick();
        // The close button hides the WebView's parent rather than removing it.
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
