/*
 * Abstract base activity for a game drawn off-screen: subclasses render into m_screenBitmap and
 * implement the touch, process and update hooks that QtGameView calls on each timer tick. The
 * static screen size, scaling flag and horizontal offset are shared with the view, which reads
 * them when it copies the bitmap to the surface.
 */
package com.zentelin.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.kt.olleh.inapp.KTInAppActivity;

import java.nio.ShortBuffer;
import java.util.concurrent.Semaphore;

public abstract class QtGame extends KTInAppActivity
{  
      public Paint            m_paint;
      public Bitmap           m_BitmapBG;

      public Bitmap           m_BitmapBG2;

      public Bitmap           m_screenBitmap;
      public Canvas           m_canvas;
      public ShortBuffer      m_screenbuffer;
      public static int       m_nScreenWidth;
      public static int       m_nScreenHeight;
      public static boolean   m_bScaled;
      public float            m_percent_x;
      public float            m_percent_y;
      public static int       m_nStartPosX; 
      public Rect             rcScreen;
      private int             m_nInterval;
      /**
       * The view acquires it around each frame, so code holding it keeps frames from running.
       */
      public Semaphore        m_semaphore;
      public Bitmap           m_Bitmap_Banner;
      
      /**
       * Frame period in milliseconds; the view reads it only when it schedules its timer, so a
       * change applies after resetTimer.
       */
      public long getInterval()
      {
          return m_nInterval;
      }
      
      public void setInterval(int delay)
      {
          m_nInterval = delay;    
      }
      
      public abstract void    handleTouchEvent(MotionEvent event);

      public abstract void UpdateGame();
      
      public abstract void ProcessGame();
      
    /**
     * Empty by default; subclasses override it to react to a charge request.
     */
    public void setCharge(String pID){}
}
