/*
 * Checks the sound side of ZrpgActivity as the engine drives it through m_native. Looping music
 * goes through a MediaPlayer held in m_sound and short effects through its SoundPool. Pausing,
 * stopping and window focus release or recreate the music player.
 */
package com.zentelin.common;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.zentelin.zrpgktfree1.R;
import com.zentelin.zrpgktfree1.ZrpgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class QtSoundTest {
    private ActivityController<ZrpgActivity> controller;
    private ZrpgActivity game;

    @Before
    public void start() {
        // Gives every data source a 1000 ms duration and no preparation delay, so Robolectric's
        // MediaPlayer can prepare any track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(ZrpgActivity.class).setup();
        game = controller.get();
    }

    @After
    public void stop() {
        // Stops the game timer so the loop does not run past the test.
        game.m_view.cancelTimer();
    }

    @Test
    public void theEnginePlaysMusicThroughMediaPlayerAndEffectsThroughSoundPool() {
        game.m_native.QtPlaySound("bgm_0", 1, 1, 1);
        MediaPlayer music = game.m_sound.m_mediaPlayerBack;
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());

        game.m_native.QtPauseSound();
        // Pausing releases the player and resume builds a new one for the same track, but after a
        // stop, resume has nothing to restart.
        assertNull(game.m_sound.m_mediaPlayerBack);
        game.m_native.QtResumeSound(1);
        assertTrue(game.m_sound.m_mediaPlayerBack.isPlaying());
        game.m_native.QtStopSound();
        assertNull(game.m_sound.m_mediaPlayerBack);
        game.m_native.QtResumeSound(1);
        assertNull(game.m_sound.m_mediaPlayerBack);

        // With a second argument of 0 the name is played as a SoundPool effect from R.raw, and no
        // music player is created.
        game.m_native.QtPlaySound("hit", 0, 0, 1);
        assertTrue(shadowOf(game.m_sound.m_soundPool).wasResourcePlayed(R.raw.hit));
        assertNull(game.m_sound.m_mediaPlayerBack);
    }

    @Test
    public void musicStopsWhenTheGameLosesFocusAndRestartsWhenItRegainsIt() {
        game.m_native.QtPlaySound("title", 1, 1, 1);
        controller.windowFocusChanged(false);
        assertNull(game.m_sound.m_mediaPlayerBack);
        controller.windowFocusChanged(true);
        assertTrue(game.m_sound.m_mediaPlayerBack.isPlaying());
    }
}
