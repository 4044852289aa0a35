package com.zentelin.zrpgktfree1;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;

/**
 * The start: not a test (surefire's default names leave it out), but the host that runs the game
 * under Robolectric when named with -Dtest=GameHost. Options: -Dqualifiers (default an 800x480
 * landscape screen), -Dtouches="x,y x,y ..." (each pressed, held for some frames, released),
 * -Dframes (frames to run after each touch and at the end). Writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    @Test
    public void run() throws Exception {
        RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", "w800dp-h480dp-land-mdpi"));
        ActivityController<ZrpgActivity> controller = Robolectric.buildActivity(ZrpgActivity.class).setup();
        ZrpgActivity game = controller.get();
        controller.windowFocusChanged(true);
        long frames = Long.getLong("frames", 10) * game.getInterval();

        for (String touch : System.getProperty("touches", "").trim().split("\\s+")) {
            if (touch.isEmpty()) {
                continue;
            }
            String[] xy = touch.split(",");
            float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
            long down = SystemClock.uptimeMillis();
            game.m_view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            Thread.sleep(frames);
            game.m_view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0));
        }
        Thread.sleep(frames);
        controller.windowFocusChanged(false);

        game.m_semaphore.acquire();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            game.m_screenBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            game.m_semaphore.release();
        }
        System.out.println("host: screen " + ZrpgActivity.m_nScreenWidth + "x" + ZrpgActivity.m_nScreenHeight
                + " written to target/screen.png");
    }
}
