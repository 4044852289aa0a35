/*
 * A SurfaceView drives the game loop. A java.util.Timer runs QtTimerTask every interval, and each
 * tick holds the game's semaphore, runs ProcessGame and then UpdateGame, and copies the game's
 * screen bitmap onto the surface. Touch events are forwarded to the game. setApplication has to
 * come before setTimer or any touch, since both use m_game. Surface destruction cancels the timer,
 * and surfaceCreated does not restart it, so callers start it with setTimer or resetTimer.
 */
package com.zentelin.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Timer;
import java.util.TimerTask;

public class QtGameView extends SurfaceView implements SurfaceHolder.Callback
{
    public SurfaceHolder        m_surfaceHolder;
    private QtGame              m_game;
    public Timer                m_timer;
    public QtTimerTask          m_timerTask;
    public Matrix               matrix;

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        
    }

    public void surfaceCreated(SurfaceHolder holder) {
        
    }
    
    public void resetTimer()
    {
        cancelTimer();
        // A cancelled Timer cannot be scheduled again, so a fresh Timer and task are built.
        setTimer();
    }
    
    public void setTimer()
    {
        m_timer = new Timer();
        m_timerTask = new QtTimerTask();
        // The interval is both the first delay and the period; Timer.schedule throws
        // IllegalArgumentException for a period of 0 or less.
        m_timer.schedule(m_timerTask, m_game.getInterval(), m_game.getInterval());
    } 
    
    public void cancelTimer()
    {
        if (m_timer != null) {
            m_timer.cancel();
        }
        // Nulling both after cancel lets repeated calls pass harmlessly.
        m_timer = null;
        
        if (m_timerTask != null) {
            m_timerTask.cancel();
        }
        m_timerTask = null;
    }
    
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        cancelTimer();
    }
    
    
    public QtGameView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        m_surfaceHolder = getHolder();
        m_surfaceHolder.addCallback(this);
        
        matrix = new Matrix();

        setFocusable(true);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        m_game.handleTouchEvent(event);
        // Returning true consumes every touch event on the view.
        return true;
    }

    public void  setApplication(QtGame game)               
    { 
        m_game = game;                  
    }

    class QtTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            Canvas c = null;
            
            try {
                // Blocks until the game releases the permit, so frame work never overlaps other
                // holders.
                m_game.m_semaphore.acquire();
                ProcessGame();
                
                // lockCanvas returns null when the surface is not ready; the frame's drawing and
                // posting are then skipped.
                c = m_surfaceHolder.lockCanvas(null);
                
                synchronized (m_surfaceHolder) {
                    
                    if (c != null) {
                        
                        if (QtGame.m_bScaled == false) {
                            c.drawBitmap(m_game.m_screenBitmap, QtGame.m_nStartPosX, 0, null);
                        } else {
                            
                            // The shared matrix is applied first; setScale below changes it for
                            // the next frame's setMatrix.
                            c.setMatrix(matrix);
                            c.drawBitmap(m_game.m_screenBitmap, QtGame.m_nStartPosX, 0, null);
                            c.save();
                            matrix.setScale(m_game.m_percent_x, m_game.m_percent_y);
                            c.restore();
                            
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // Only a locked canvas may be posted.
                if (c != null) 
                    m_surfaceHolder.unlockCanvasAndPost(c);

                m_game.m_semaphore.release();
            }
        }
        
        void ProcessGame() {
            // Processing runs before the update on each tick.
            m_game.ProcessGame();
            m_game.UpdateGame();
        }
    }
}
