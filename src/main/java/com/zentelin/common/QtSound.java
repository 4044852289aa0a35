/*
 * Plays game audio along two paths. Background tracks go to a single MediaPlayer that is replaced
 * on each new track, and every other sound resource is loaded once into a SoundPool and played as
 * a short effect. PlaySound picks the path by checking the resource id against a fixed list of
 * bgm, boss, open and title tracks. The last background id is kept, so ResumeSound can rebuild the
 * player after PauseSound has released it. The constructor lowers the device music volume to a
 * third of its maximum and reuses that number as the playback volume on both paths.
 */
package com.zentelin.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;

import com.zentelin.zrpgktfree1.ZrpgActivity;

import java.util.HashMap;

public class QtSound implements android.media.MediaPlayer.OnCompletionListener
{
    /**
     * Pool for effects, allowing up to 65 streams at once.
     */
    SoundPool           m_soundPool;
    /**
     * Maps a caller index to the sample id from SoundPool.load, so each index is loaded only on
     * its first use.
     */
    HashMap<Integer, Integer>   m_soundPoolMap;
    /**
     * Maps a resource id to the stream id its latest play returned, so a replay can stop the
     * previous instance first.
     */
    HashMap<Integer, Integer>   m_soundStreamMap;
    AudioManager        m_audioManager;
    Context             m_context;
    ZrpgActivity m_activity;
    MediaPlayer         m_mediaPlayerBack;
    boolean             m_repeat;
    /**
     * Resource id of the current background track; 0 means none, and ResumeSound then does
     * nothing.
     */
    int                 m_soundIdBack;
    public int m_nEffect = 100;
    public int m_nSndLevel;
    /**
     * Holds the music stream volume chosen in the constructor and is also passed as the left and
     * right volume to both players.
     */
    public float streamVolume;
    float m_fVolume;
    HashMap<Integer,String> resources;
    
    public QtSound(ZrpgActivity activity)
    {
        m_soundIdBack = 0;
        
        m_activity = activity;
        m_context = m_activity.getApplicationContext();
        
        m_soundPool = new SoundPool(65, AudioManager.STREAM_MUSIC, 0);
        m_soundPoolMap = new HashMap<Integer, Integer>();
        m_soundStreamMap = new HashMap<Integer, Integer>();
        
        m_audioManager = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
        // Example: a maximum of 15 gives 15 / 3 = 5.0 and sets stream volume 5; a maximum of 16
        // gives 5.333, which the cast truncates to 5.
        streamVolume = m_audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        streamVolume = streamVolume/3;
        m_audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)streamVolume, 0);
    }
    
    /**
     * Returns the cached sample id for index, loading raw resource SoundID only when index has no
     * entry yet; a later call with the same index but a different SoundID still returns the first
     * sample. SoundPool.load is asynchronous, so a new id may not be playable yet.
     */
    public int  addSound(int index, int SoundID)
    {
        Integer     idx;

        idx = m_soundPoolMap.get(index);
        if (idx == null)
        {
            m_soundPoolMap.put(index, m_soundPool.load(m_context, SoundID, 1));
            idx = m_soundPoolMap.get(index);
        }
        return idx;
    }
    
    protected void finalize()
    {
        StopSound();
    }
    
    /**
     * An nType of 1 or more starts background music at once, and 0 only prepares the player;
     * sndlevel is stored so ResumeSound(100) can reuse it.
     */
    public void PlaySound(int sound_id, boolean repeat, int nType, int sndlevel)
    {
        m_repeat = repeat;
        m_nSndLevel = sndlevel;
        
        if (sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_0 || sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_1 ||
                sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_2 || sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_3 ||
                sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_4 || sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_5 ||
                sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_6 || sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_7 ||
                sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_8 || sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_9 ||
                sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_10 || sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_11 ||
                sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_12 || sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_13 ||
                sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_14 || sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_15 ||
                sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_16 || sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_17 ||
                sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_18 || sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_19 ||
                sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_20 || sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_21 ||
                sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_22 || sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_23 ||
                sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_24 || sound_id == com.zentelin.zrpgktfree1.R.raw.bgm_25 ||
                sound_id == com.zentelin.zrpgktfree1.R.raw.boss_0 || sound_id == com.zentelin.zrpgktfree1.R.raw.boss_1 ||
                sound_id == com.zentelin.zrpgktfree1.R.raw.boss_2 || sound_id == com.zentelin.zrpgktfree1.R.raw.boss_3 ||
                sound_id == com.zentelin.zrpgktfree1.R.raw.boss_4 || sound_id == com.zentelin.zrpgktfree1.R.raw.open ||
                sound_id == com.zentelin.zrpgktfree1.R.raw.title)
        {                           
            //Back 음악            
            StopSoundBack();
            
            // Recorded before creation, so ResumeSound keeps a track to retry even if create
            // fails.
            m_soundIdBack = sound_id;
    
            m_mediaPlayerBack = MediaPlayer.create(m_activity.getApplicationContext(), sound_id);
            // MediaPlayer.create returns null when the resource cannot be prepared; nothing plays
            // in that case.
            if (m_mediaPlayerBack != null)
            {
                m_mediaPlayerBack.setLooping(m_repeat);
                m_mediaPlayerBack.setVolume(streamVolume, streamVolume);
                if (nType >= 1)
                    m_mediaPlayerBack.start();
            }
        }
        else 
        {    
            try {
                // stop takes the stream that the last play of this sound returned
                Integer stream = m_soundStreamMap.get(sound_id);
                if (stream != null)
                    m_soundPool.stop(stream);
                // The resource id serves as both the cache key and the resource to load.
                m_nIdx = addSound (sound_id, sound_id);
                // SoundPool.play returns 0 when no stream starts, for example while the sample is
                // still loading.
                m_nStreamId = m_soundPool.play(m_nIdx, streamVolume, streamVolume, 1, 0, 1.0f);
                
                if(m_nStreamId == 0) {
                    m_nFlag = 0;
                    m_nDelay = 0;
                }
                else
                    m_nFlag = 1;
                
                // retry until the freshly loaded sample plays, at most 10 times
                while(m_nFlag == 0) { 
                    // Sleeping 10 ms per try bounds the wait to about 100 ms; after the tenth
                    // retry the loop exits even if the stream id is still 0.
                    SystemClock.sleep(10);
                    m_nStreamId = m_soundPool.play(m_nIdx, streamVolume, streamVolume, 1, 0, 1.0f);
                    
                    if(m_nStreamId == 0)
                        m_nFlag = 0;
                    else
                        m_nFlag = 1;
                    
                    m_nDelay++;
                    
                    if(m_nDelay >= 10) {
                        m_nFlag = 1;
                    }
                }
                // May store 0 when every try failed.
                m_soundStreamMap.put(sound_id, m_nStreamId);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Scratch state of the latest effect call, shared across calls and public.
     */
    public int m_nIdx;
    public int m_nDelay;
    public int m_nStreamId;
    public int m_nFlag;
    
    /**
     * Nulling the player after release makes a second call a no-op, and PlaySound relies on this
     * to replace tracks.
     */
    public synchronized void StopSoundBack()
    {
        if (m_mediaPlayerBack != null)
        {
            try {
                m_mediaPlayerBack.stop();
                m_mediaPlayerBack.release();
                m_mediaPlayerBack = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Frees the player but keeps m_soundIdBack, unlike StopSound, so the track can be resumed.
     */
    public void PauseSound()
    {
        StopSoundBack();
    }
    
    /**
     * A value of 0 does nothing, 100 replays with the stored level only if that level is nonzero,
     * and any other value becomes the new level; playback always loops and starts at once.
     */
    public void ResumeSound(int nIdx)
    {
        if (nIdx == 0 || m_soundIdBack == 0)
            return;
        
        if (nIdx == 100){
            if (m_nSndLevel != 0)       
                PlaySound(m_soundIdBack, true, 1, m_nSndLevel);
        }   
        else {                
            PlaySound(m_soundIdBack, true, 1, nIdx);
        }
    }
    
    public void StopSound()
    {
        StopSoundBack();
        
        // Clearing the id turns later ResumeSound calls into no-ops.
        m_soundIdBack = 0;
    }

    public void ReleaseSound()
    {
        StopSound();
        // After release the pool no longer loads or plays samples.
        m_soundPool.release();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }
}
