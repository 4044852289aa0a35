/*
 * Bridges the native game library and the Android activity. The static initializer loads the
 * library, the N-suffixed native methods are reached only through thin public wrappers, and the
 * other public methods expose screen size, asset bytes, sound, vibration, billing, network state
 * and activity screens. Most calls go through the ZrpgActivity given to the constructor, so an
 * instance only works once that activity has set up the fields read here, such as the sound
 * player, vibrator, screen bitmap and billing objects. Purchase outcomes return to the native side
 * through chargeN.
 */
package com.zentelin.zrpgktfree1;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.HashMap;

public class Native
{
	/**
	 * Owner of the screen bitmap and buffer, sound player, vibrator and billing objects that most
	 * methods here reach through.
	 */
	ZrpgActivity m_activity;
	/**
	 * Sound name to raw resource id, filled once in the constructor and read only by QtPlaySound.
	 */
	HashMap<String, Integer> m_soundmap = new HashMap<String, Integer>();
	/**
	 * Application context, used for the airplane-mode setting and connectivity lookups.
	 */
	Context ctx;
	
	private native void startCletN(short[] screenbuf, byte[] NetBuffer,int width, int height);       
	private native void timerCallbackN();
	private native void handleCletEventN(byte btAction, int x, int y);
	private native void chargeN(int result);
	private native int soundVolCheckN();
	
	public int getScreenWidth()
	{
		return ZrpgActivity.m_nScreenWidth;
	}


	public int getScreenHeight()
	{
		return ZrpgActivity.m_nScreenHeight;
	}


	public void startClet(short[] screenbuf, byte[] NetBuffer,int width, int height)
	{
		startCletN(screenbuf, NetBuffer,width, height);  
	}


	public void timerCallback()
	{
		timerCallbackN();
	}

	public long GetTime_MilliSec()
	{
		return System.currentTimeMillis();
	}

	public byte[] getTelephoneNumber()
	{
		return m_activity.g_phoneNumber;
	}

	public byte[] getTelephoneModel()
	{
		return m_activity.g_phoneModel;
	}

	public void handleCletEvent(byte btType, int x, int y)
	{
		handleCletEventN(btType,x,y);
	}

	/**
	 * Size of filename plus ".png" among the assets, taken from available() on a freshly opened
	 * stream; if the asset cannot be opened the trace is printed and 0 is returned, so a missing
	 * file looks like an empty one.
	 */
	public int getResourceSize(String filename)
	{
		AssetManager am = m_activity.getAssets();
		int nSize=0;

		String pngName = filename + ".png";
		try
		{
			BufferedInputStream bis = new BufferedInputStream(am.open(pngName));
			nSize=bis.available();
			bis.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return nSize;
	}

	public byte[] getResource(String filename)
	{
		String pngName = filename + ".png";
		return getData(pngName);
	}

	/**
	 * Reads an asset into an array sized by available() with a single read call; if opening fails
	 * the trace is printed and null is returned, so callers must handle null. getResource calls
	 * this after appending ".png".
	 */
	public byte[] getData(String filename)
	{
		AssetManager am = m_activity.getAssets();
		byte[] buffer = null;

		try
		{
			BufferedInputStream bis = new BufferedInputStream(am.open(filename));
			buffer = new byte[bis.available()];

			bis.read(buffer);
			bis.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * Applies a new tick interval only when it differs from the current one, so repeated calls
	 * with the same value do not restart the view's timer.
	 */
	public void setTimer(int interval)
	{
		if(m_activity.getInterval()!=interval)
		{
			m_activity.setInterval(interval);
			m_activity.m_view.resetTimer();
		}
	}

	/**
	 * Copies bitmap pixels into the shared buffer: the first rewind makes the copy start at index
	 * 0, the second leaves the position at 0 for later readers, and m_scrbuf is then pointed at
	 * the buffer's backing array. updateCanvas does the reverse copy.
	 */
	public void updateScreenBuffer()
	{
		m_activity.m_screenbuffer.rewind();
		m_activity.m_screenBitmap.copyPixelsToBuffer(m_activity.m_screenbuffer);
		m_activity.m_screenbuffer.rewind();
		m_activity.m_scrbuf=m_activity.m_screenbuffer.array();
	}

	public void updateCanvas()
	{
		// copyPixelsFromBuffer reads from the current position, so without this rewind a position
		// left at the end would leave too few remaining bytes for the copy.
		m_activity.m_screenbuffer.rewind();
		m_activity.m_screenBitmap.copyPixelsFromBuffer(m_activity.m_screenbuffer);
	}
	
	
	/**
	 * Runs when the class is initialized, so the library is loaded before any native method can be
	 * called.
	 */
	static
	{
		System.loadLibrary("iljimae");
	}


	/**
	 * Registers every name QtPlaySound accepts; a name not put here makes its lookup return null.
	 */
	public Native(ZrpgActivity activity)
	{
		m_activity = activity;
		ctx = m_activity.getApplicationContext();
		m_soundmap.put("bgm_0", R.raw.bgm_0);
		m_soundmap.put("bgm_1", R.raw.bgm_1);
		m_soundmap.put("bgm_2", R.raw.bgm_2);
		m_soundmap.put("bgm_3", R.raw.bgm_3);
		m_soundmap.put("bgm_4", R.raw.bgm_4);
		m_soundmap.put("bgm_5", R.raw.bgm_5);
		m_soundmap.put("bgm_6", R.raw.bgm_6);
		m_soundmap.put("bgm_7", R.raw.bgm_7);
		m_soundmap.put("bgm_8", R.raw.bgm_8);
		m_soundmap.put("bgm_9", R.raw.bgm_9);
		m_soundmap.put("bgm_10", R.raw.bgm_10);
		m_soundmap.put("bgm_11", R.raw.bgm_11);
		m_soundmap.put("bgm_12", R.raw.bgm_12);
		m_soundmap.put("bgm_13", R.raw.bgm_13);
		m_soundmap.put("bgm_14", R.raw.bgm_14);
		m_soundmap.put("bgm_15", R.raw.bgm_15);
		m_soundmap.put("bgm_16", R.raw.bgm_16);
		m_soundmap.put("bgm_17", R.raw.bgm_17);
		m_soundmap.put("bgm_18", R.raw.bgm_18);
		m_soundmap.put("bgm_19", R.raw.bgm_19);
		m_soundmap.put("bgm_20", R.raw.bgm_20);
		m_soundmap.put("bgm_21", R.raw.bgm_21);
		m_soundmap.put("bgm_22", R.raw.bgm_22);
		m_soundmap.put("bgm_23", R.raw.bgm_23);
		m_soundmap.put("bgm_24", R.raw.bgm_24);
		m_soundmap.put("bgm_25", R.raw.bgm_25);
		m_soundmap.put("boom", R.raw.boom);
		m_soundmap.put("boss_0", R.raw.boss_0);
		m_soundmap.put("boss_1", R.raw.boss_1);
		m_soundmap.put("boss_2", R.raw.boss_2);
		m_soundmap.put("boss_3", R.raw.boss_3);
		m_soundmap.put("boss_4", R.raw.boss_4);
		m_soundmap.put("bow_0", R.raw.bow_0);
		m_soundmap.put("bow_1", R.raw.bow_1);
		m_soundmap.put("bow_2", R.raw.bow_2);
		m_soundmap.put("boxopen", R.raw.boxopen);
		m_soundmap.put("cold_effect", R.raw.cold_effect);
		m_soundmap.put("cold_wall", R.raw.cold_wall);
		m_soundmap.put("cri", R.raw.cri);
		m_soundmap.put("cursor", R.raw.cursor);
		m_soundmap.put("damage", R.raw.damage);
		m_soundmap.put("dash", R.raw.dash);
		m_soundmap.put("enchantbroken", R.raw.enchantbroken);
		m_soundmap.put("enchantfail", R.raw.enchantfail);
		m_soundmap.put("enchanting", R.raw.enchanting);
		m_soundmap.put("fire_effect", R.raw.fire_effect);
		m_soundmap.put("fire_wall", R.raw.fire_wall);
		m_soundmap.put("gameover", R.raw.gameover);
		m_soundmap.put("hit", R.raw.hit);
		m_soundmap.put("ilsum", R.raw.ilsum);
		m_soundmap.put("itemget", R.raw.itemget);
		m_soundmap.put("itemopen", R.raw.itemopen);
		m_soundmap.put("lighten_effect", R.raw.lighten_effect);
		m_soundmap.put("lighten_wall", R.raw.lighten_wall);
		m_soundmap.put("lvup", R.raw.lvup);
		m_soundmap.put("miss", R.raw.miss);
		m_soundmap.put("nosound", R.raw.nosound);
		m_soundmap.put("open", R.raw.open);
		m_soundmap.put("poison_effect", R.raw.poison_effect);
		m_soundmap.put("poison_wall", R.raw.poison_wall);
		m_soundmap.put("posion", R.raw.posion);
		m_soundmap.put("questoff", R.raw.questoff);
		m_soundmap.put("queston", R.raw.queston);
		m_soundmap.put("quickslot", R.raw.quickslot);
		m_soundmap.put("rune_bloodsword", R.raw.rune_bloodsword);
		m_soundmap.put("rune_firehwak", R.raw.rune_firehwak);
		m_soundmap.put("rune_gi", R.raw.rune_gi);
		m_soundmap.put("rune_hwak", R.raw.rune_hwak);
		m_soundmap.put("rune_paper", R.raw.rune_paper);
		m_soundmap.put("select", R.raw.select);
		m_soundmap.put("skill_bangtan", R.raw.skill_bangtan);
		m_soundmap.put("skill_dragon", R.raw.skill_dragon);
		m_soundmap.put("skill_hosin", R.raw.skill_hosin);
		m_soundmap.put("skill_hunmu", R.raw.skill_hunmu);
		m_soundmap.put("skill_kangma", R.raw.skill_kangma);
		m_soundmap.put("skill_lion", R.raw.skill_lion);
		m_soundmap.put("skill_mahagung", R.raw.skill_mahagung);
		m_soundmap.put("skill_mahagungta", R.raw.skill_mahagungta);
		m_soundmap.put("skill_mahakum", R.raw.skill_mahakum);
		m_soundmap.put("skill_mahasuri", R.raw.skill_mahasuri);
		m_soundmap.put("skill_mihon", R.raw.skill_mihon);
		m_soundmap.put("skill_siman", R.raw.skill_siman);
		m_soundmap.put("skill_tiger", R.raw.skill_tiger);
		m_soundmap.put("skill_unsin", R.raw.skill_unsin);
		m_soundmap.put("spear_0", R.raw.spear_0);
		m_soundmap.put("spear_1", R.raw.spear_1);
		m_soundmap.put("spear_2", R.raw.spear_2);
		m_soundmap.put("sword_0", R.raw.sword_0);
		m_soundmap.put("sword_1", R.raw.sword_1);
		m_soundmap.put("sword_2", R.raw.sword_2);
		m_soundmap.put("sword_3", R.raw.sword_3);
		m_soundmap.put("teleport", R.raw.teleport);
		m_soundmap.put("title", R.raw.title);
	}

	public void setGameState(int nType, int nStat, int nSfxOn, int nVibOn, int nPadOn)
	{
		// Intentionally does nothing on this platform
	}

	public void QtVibrate()
	{
		// Skips vibration when the activity has no vibrator; otherwise vibrates for 200 ms.
		if(m_activity.m_vibrator != null)
		{
    	    m_activity.m_vibrator.vibrate(200);
		}
	}

	public void QtPlaySound(String strResName, int nLoop, int nBGMType, int nSoundType)
	{
		// Only nLoop 1 requests looping; 0, 2 or any other value plays once.
		if(nLoop == 1)
		{
			m_activity.m_sound.PlaySound(m_soundmap.get(strResName), true, nBGMType, nSoundType);
		}
		else
		{
			m_activity.m_sound.PlaySound(m_soundmap.get(strResName), false, nBGMType, nSoundType);
		}
	}

	public void QtStopSound()
	{
		m_activity.m_sound.StopSound();
	}
	
	public void QtPauseSound()
	{
		m_activity.m_sound.PauseSound();
	}
	
	public void QtResumeSound(int nSoundType)
	{
		m_activity.m_sound.ResumeSound(nSoundType);		
	}

	/**
	 * Only the item code is passed on and cost is unused; the outcome arrives later through the
	 * store listener, which calls charge.
	 */
	public void buyItem(String item_code, int cost)
	{
		m_activity.m_Ollehstore.Purchase_KT(item_code);
	}
	
	/**
	 * Turns the outcome into 1 for success or 0 for failure for chargeN, whereas chargeLGT passes
	 * its int through unchanged.
	 */
	public void charge(boolean isSuccess)
	{
		if(isSuccess)
		{
			chargeN(1);
		}
		else
		{
			chargeN(0);
		}
	}
	

	public void chargeLGT(int isSuccess)
	{
		chargeN(isSuccess);
	}
	
	public int soundVolCheck()
	{
		return soundVolCheckN();
	}
	
	public void ChangeTitleState(int state)
	{
		m_activity.ChangeTitleStateN(state);
	}
	
	public void ChangeBannerState(int state)
	{
		m_activity.ChangeBannerStateN(state);
	}
	
	public void GoBannerSite()
	{
		m_activity.GoBannerSiteN();
	}
	
	/**
	 * Forwards just the item code to the bill socket and returns its result; cost is unused.
	 */
	public int LGT_BillConnect(String item_code, int cost)
	{
		return m_activity.m_Lgt_BillSocket.BillConnect(item_code);
	}

	/**
	 * Reads the system airplane-mode setting with default 0 and returns 1 when it is nonzero; any
	 * exception from the lookup leaves the result at 0.
	 */
	public int GetAirPlane()
	{
		int reVal = 0;
		
		boolean val = false;
		
		try
		{
			int airplaneMode = 0;
			airplaneMode = android.provider.Settings.System.getInt(ctx.getContentResolver(),  android.provider.Settings.System.AIRPLANE_MODE_ON,  0);

			if(airplaneMode != 0)
			{
				val = true;
			}
			else
			{
				val = false;
			}
		}
		catch (Exception e)
		{
			
		}
		
		if(val)
			reVal = 1;
		
		return reVal;
	}	
	
	public int GetWipi()
	{
		int reVal = 0;
		
		ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// Returns 1 when the Wi-Fi network reports connected, else 0.
		if(wifi.isConnected())
			reVal = 1;
		
		return reVal;
	}
	
	public int GetMobile()
	{
		int reVal = 0;
		
		ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		// getNetworkInfo returns null when the device has no mobile network type, which counts as
		// not connected.
		if(mobile != null && mobile.isConnected())
			reVal = 1;
		
		return reVal;
	}
	
	public void ExitGame()
	{
		m_activity.ExitGame(0);		
	}
	
	public void Android_NetworkSetting()
	{
		Intent intent = new Intent();
		// Targets the settings app's wireless screen by explicit component name rather than by an
		// action.
		intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
		m_activity.startActivity(intent);		
	}

	public void CallTelephone()
	{
		// ACTION_DIAL only opens the dialer with the number filled in, leaving the call to the
		// user; NEW_TASK starts it in a separate task.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:07000000000"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_activity.startActivity(intent);
	}
	
	/**
	 * Page 0 opens the browser link and page 2 returns whatever the activity's link call for that
	 * page returns; every other page opens WebActivity with that number, so page 1 or 3 returns 1.
	 */
	public int setGameInfo_page(int page)
	{
		int isOk = 1;
		if(page == 0)
		{
			m_activity.setBrowser_Link();
		}
		else if(page == 2)
		{
			isOk = m_activity.setKakao_Link();
		}
		else
		{
			m_activity.setScreenIntent(WebActivity.class, page);
		}
		return isOk;
	}
	
	public void BillSocket_Close()
	{
		m_activity.m_Lgt_BillSocket.Close();
	}
}
