/*
 * Hosts a native game in a fullscreen activity and connects Android input, timing and sound to it.
 * onCreate builds a fixed 800x480 RGB_565 bitmap and a ShortBuffer whose backing array, together
 * with a 100-byte network buffer and the display size, is handed to the native side by
 * ChangeState(GAME). On each tick, ProcessGame copies the bitmap into that buffer and runs the
 * native timer callback, and UpdateGame copies the buffer back into the bitmap. Touch events go to
 * the native side under a one-permit semaphore. Window focus starts and stops the view timer and
 * the sound, and the back key and ExitDialog lead to ExitGame.
 */
package com.zentelin.zrpgktfree1;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zentelin.common.QtSound;
import com.zentelin.game.QtGame;
import com.zentelin.game.QtGameView;
import com.zentelin.network.BillSocket;

import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

public class ZrpgActivity extends QtGame {

	/**
	 * Only GAME is acted on by ProcessGame, UpdateGame and ChangeState; EXIT is handled only in
	 * handleTouchEvent.
	 */
	public enum GAME_STATUS {
		GAME, EXIT, 
	}
	
	// 기본 Handler
	public Handler			m_handler;
	
	public Vibrator        m_vibrator;	/* this provides access to the vibrator */
	public QtGameView		m_view;
	
	public GAME_STATUS	m_nGameState;

	public Native			m_native;
	public QtSound			m_sound;

	public NetOllehstore	m_Ollehstore;
	public NetOzstore		m_Ozstore;
	public NetTstore		m_Tstore;
	public BillSocket		m_Lgt_BillSocket;

	/**
	 * Same array as m_screenbuffer's backing array; startClet receives this reference, and
	 * ProcessGame reassigns it to that same array on each tick.
	 */
	public short[]			m_scrbuf;
	/**
	 * Handed to the native side by startClet alongside the screen array.
	 */
	public byte[]			m_Netbuf;

	private String			Msg;

	// 각 통신사의 정보
	public static final boolean DRM = false;

	public static final int SKT = 1;
	public static final int KT = 2;
	public static final int LGT = 3;
	public static final int TAIWAN = 4;
	
	public static final int ANDROID = 0;
	public static final int ANDROID_FREE = 1;
	public static final int ANDROID_PREMIUM = 2;
	
	/**
	 * onCreate assigns AID directly from KT_AID_FREE rather than choosing it through CARRIER or
	 * PAYMENT_TYPE.
	 */
	public static final int CARRIER = KT;
	
	public static final int PAYMENT_TYPE = ANDROID_FREE;

	public static final int GS_NONE = 0;
	public static final int GS_KTH_LOGO = 1;
	public static final int GS_GAME_GRADE = 2;
	public static final int GS_TITLE_MENU = 3;
	public static final int GS_SELECT_SLOT = 4;

	/**
	 * Distinct powers of two, so they can be OR-ed; for example 3 means centred both horizontally
	 * and vertically.
	 */
	public static final int IMG_HCENTER = 1;
	public static final int IMG_VCENTER = 2;
	public static final int IMG_ROTATE_90 = 4;
	
	
	// DRM 에러시 종료 플래그
	public static boolean DRM_ERROR = false;

	///***///***///***///***///***///***///***///***///***///***///***///***///***///***///
	//
	// Android AID
	//
	// 유료화폰  AID_PAY		무료화폰  AID_FREE
	//
	///***///***///***///***///***///***///***///***///***///***///***///***///***///***///
	public static String 	AID_FREE = "AID_FREE_PLACEHOLDER";
	public static String 	AID_PAY = "AID_PAY_PLACEHOLDER";
	public static String 	AID_PREMIUM = "";
	
	public static String	KT_AID_FREE = "KT_AID_FREE_PLACEHOLDER";
	public static String	KT_AID_PAY = "KT_AID_PAY_PLACEHOLDER";
	
	public static String	LG_AID_FREE = "LG_AID_FREE_PLACEHOLDER";
	public static String	LG_AID_PAY = "LG_AID_PAY_PLACEHOLDER";
	
	public static String	LG_ARM_FREE = "LG_ARM_FREE_PLACEHOLDER";
	public static String	LG_ARM_PAY = "LG_ARM_PAY_PLACEHOLDER";
	
	public static String	TAIWAN_AID_FREE = "";
	public static String	TAIWAN_AID_PAY = "";
	
	public static String	AID = "";
	public static String 	ARMID = "";
	
	/**
	 * Fixed-size byte buffers filled in onCreate; bytes past the copied text stay zero.
	 */
	public byte	g_phoneModel[];
	public byte	g_phoneNumber[];
	
	public static int MAX_PHONE_MODEL = 50;
	public static int MAX_PHONE_NO = 12;
	
	//	타이틀 및 광고 배너 상태값
	public int m_TitleState = 0;
	public int m_BannerState = 0;

	public ZrpgActivity() {
		
		g_phoneModel = new byte[MAX_PHONE_MODEL];
		g_phoneNumber = new byte[MAX_PHONE_NO];
	}
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);				// TitleBar 사라지게 하기
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.main);

		// One permit, so only one touch event at a time enters the native event handler.
		m_semaphore = new Semaphore(1);
		m_view = (QtGameView)findViewById(R.id.QtGameView);
		m_view.setApplication(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		m_nScreenWidth = dm.widthPixels;
		m_nScreenHeight = dm.heightPixels;

		rcScreen = new Rect(0, 0, m_nScreenWidth, m_nScreenHeight);

		m_nStartPosX = 0;
		
		// Scaling applies when either dimension exceeds 800x480. For 1280x720, x=480 and y=240, so
		// m_percent_x = 1+480/800 = 1.6 and m_percent_y = 1+240/480 = 1.5. For 854x480, the
		// factors are 1.0675 and 1.0.
		if(m_nScreenWidth <= 800 && m_nScreenHeight <= 480)
		{
			m_bScaled = false;
		}
		else
		{
			float x=0, y=0;
			
			x = m_nScreenWidth - 800;
			y = m_nScreenHeight - 480;

			m_percent_x = 1 + getpercentData(x, 800.0f, 1.0f, 1);
			m_percent_y = 1 + getpercentData(y, 480.0f, 1.0f, 1);
			
			m_bScaled = true;
		}

		// The game always draws at 800x480, whatever the display size.
		m_screenBitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.RGB_565);
		m_canvas = new Canvas(m_screenBitmap);
		m_paint = new Paint();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(12);
				
		m_handler = new Handler();

		AID = KT_AID_FREE;

		// 클래스  초기화
		initClass();
		setInterval(50);

		// 통신사 기준 초기화
		m_Ollehstore.initKT();
		if (DRM)
			m_Ollehstore.InitKaf();

		byte[] banner = m_native.getResource("banner");
		m_Bitmap_Banner = BitmapFactory.decodeByteArray(banner, 0, banner.length);
		kakao = new KakaoLink(this, "market://details?id=" + getPackageName(), getString(R.string.app_name));
		
		// At least as large as the 800x480 bitmap, which is copied whole into it, also on smaller screens.
		m_screenbuffer = ShortBuffer.allocate(Math.max(m_nScreenWidth * m_nScreenHeight, 800 * 480));
		m_screenbuffer.rewind();
		m_screenBitmap.copyPixelsToBuffer(m_screenbuffer);
		m_screenbuffer.rewind();

		// Taking the array here lets startClet in ChangeState write straight into the pixels that
		// ProcessGame and UpdateGame exchange with the bitmap.
		m_scrbuf = m_screenbuffer.array();					

		m_Netbuf = new byte[100];
	    m_vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// 초기화
		for( int i = 0; i < m_nScreenHeight; ++i )
			for( int j = 0; j < m_nScreenWidth; ++j )
				m_scrbuf[m_nScreenWidth*i+j] = -1;

		TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		
		// Without a line number, a fixed eleven-digit string stands in for it.
		if( mTelephonyMgr.getLine1Number() == null )
		{
            System.arraycopy("01111111111".getBytes(), 0, g_phoneNumber, 0, 11);
		}
		else
		{
			// Turns the Korean international prefix into the domestic leading zero, e.g.
			// "+821012345678" becomes "01012345678". A longer number keeps its first MAX_PHONE_NO bytes.
			String strTmp = mTelephonyMgr.getLine1Number().replace("+82", "0");
			System.arraycopy(strTmp.getBytes(), 0, g_phoneNumber, 0, Math.min(strTmp.length(), MAX_PHONE_NO));
		}
		
	    // Clears earlier content so a short model name leaves trailing zeros.
	    Arrays.fill(g_phoneModel, (byte)0);
	    String model = Build.MODEL;
	    
		// Spaces become underscores, so "AB CD" is stored as "AB_CD".
		model = model.replaceAll(" ", "_");
        System.arraycopy(model.getBytes(), 0, g_phoneModel, 0, model.length());

		// Comes last because it passes m_scrbuf and m_Netbuf, which must already be allocated, to
		// startClet.
		ChangeState(GAME_STATUS.GAME);
	}
	
	// 실행 종료
		public void ExitGame(int completioncode) {
			// Finishes the activity, then starts a thread that polls the running processes. When
			// this package's process reaches background importance or lower, the thread calls
			// restartPackage; otherwise it yields and checks again. The outer loop has no exit.
			finish();
			
			// 프로세스가 백그라운드로 내려가면 패키지를 재시작해 종료시킨다
			Thread thr = new Thread(new Runnable() {									
				public void run() {
					ActivityManager m_ActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
					String packagename = getApplicationInfo().processName;
					
					while(true)
					{	 						
			 			List<ActivityManager.RunningAppProcessInfo> procList = m_ActivityManager.getRunningAppProcesses();
			 			Iterator<ActivityManager.RunningAppProcessInfo> iter = procList.iterator();
						 			
			 			while (iter.hasNext()) {

			 				ActivityManager.RunningAppProcessInfo procInfo=iter.next();
			 				if (procInfo.processName.equals(packagename)) {
			 					if (procInfo.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
			 						m_ActivityManager.restartPackage(getPackageName());
			 					}
			 					else {
			 						Thread.yield();
			 					}
			 					break;
			 				}
			 			}
			 		}
				}
			});
			
			thr.start();
			
			
		}
	
	/**
	 * The back key opens an exit confirmation and returns false; OK calls ExitGame and Cancel only
	 * closes the dialog. All other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		boolean ret = true;
		
		switch (keyCode) 
		{ 
		case KeyEvent.KEYCODE_BACK: 
		    AlertDialog.Builder bld = new AlertDialog.Builder(this);
		    bld.setMessage("저장하지 않은 데이터는 손실됩니다.\n게임을 종료하시겠습니까?");

		    bld.setPositiveButton("확인", new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {

		              ExitGame(0);
		          }
		    });

		    bld.setNegativeButton("취소", new DialogInterface.OnClickListener() { 
		          public void onClick(DialogInterface dialog, int which) {
		              dialog.cancel();
		          }
		    });

		    AlertDialog alert = bld.create();
		    alert.setTitle("일지매영웅전기3");
		    alert.show();
			ret = false;
			break;

		default:
			ret = super.onKeyDown(keyCode, msg);
			break;
		}

		return ret;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Sound is released after the superclass teardown.
		super.onDestroy();
		m_sound.ReleaseSound();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
	    // Gaining focus restarts the view timer and resumes sound only when the native volume
	    // check is nonzero. Losing focus stops the timer and pauses sound, so the game does not
	    // advance in the background.
	    if( hasFocus == true )
	    {
	    	m_view.resetTimer();

	    	if(m_native.soundVolCheck() != 0)
	    		m_sound.ResumeSound(100);
	    }
	    else
	    {
	    	m_view.cancelTimer();
	    	
			m_sound.PauseSound();
	    }
	}

	private void initClass()
	{
		m_native = new Native(this);
		m_sound = new QtSound( this );
		
		m_Ollehstore = new NetOllehstore(this);
		m_Lgt_BillSocket = new BillSocket(this);
	}

	public void ChangeTitleStateN(int state) {
		m_TitleState = state;
	}
	
	/**
	 * Recycles the banner bitmap, so it must not be drawn after this call.
	 */
	public void ChangeBannerStateN(int state) {
		m_BannerState = state;
		m_Bitmap_Banner.recycle();
	}
	
	/**
	 * Normalizes the line number the same way onCreate does, builds the banner URL with it and
	 * opens that URL through an ACTION_VIEW intent.
	 */
	public void GoBannerSiteN() {
		
		String UrlBanner;
		TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		
		String line1 = mTelephonyMgr.getLine1Number();
		String strTmp = (line1 == null) ? "01111111111" : line1.replace("+82", "0");

		UrlBanner = "http://203.0.113.10/GameURL/?gid=28&idx=7&telecom=1&id="
						+ strTmp
					    + "&type=4";
		
		Uri uri = Uri.parse(UrlBanner);
		
		
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        startActivity(intent);
	}

	public void ProcessGame() {
		switch( m_nGameState) {

		case GAME:
			// Copies the bitmap into the buffer whose array the native timer callback draws into;
			// UpdateGame leaves the position at the end, so rewind before the copy and after it.
			m_screenbuffer.rewind();
			m_screenBitmap.copyPixelsToBuffer(m_screenbuffer);
			m_screenbuffer.rewind();

			m_scrbuf = m_screenbuffer.array();					
						
			m_native.timerCallback();
			break;
		}
	}
	
	/**
	 * copyPixelsFromBuffer reads from the current position, so the rewind makes the copy start at
	 * pixel zero.
	 */
	public void UpdateGame( ) {
		switch( m_nGameState) {

		case GAME:
			{
				m_screenbuffer.rewind();
				m_screenBitmap.copyPixelsFromBuffer(m_screenbuffer);
			}
			break;
		}
	}
	
	// -----------------------------------------------------------------
	// User input based member function
	// -----------------------------------------------------------------
	@Override
	public void handleTouchEvent(MotionEvent event) 
	{
		if(DRM_ERROR)
			ExitGame(0);
		
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		// onCreate sets m_nStartPosX to 0, so x is unchanged unless other code changes that field.
		x = x - m_nStartPosX;
		
		switch( m_nGameState ) {
			case GAME:
				{
					try
					{				
						// Actions other than down, up and move, such as cancel, are not forwarded.
						// Exceptions from the native call are swallowed, and the permit is
						// released in finally.
						m_semaphore.acquire();
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							m_native.handleCletEvent((byte)23, x, y);	//HIGOHIGO_EVENT_PRESSED
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							m_native.handleCletEvent((byte)24, x, y);	//HIGOHIGO_EVENT_RELEASED
						}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
							m_native.handleCletEvent((byte)25, x, y);	//HIGOHIGO_EVENT_MOVED
						}
					}catch(Exception e){}
					finally{
						m_semaphore.release();
					}
				}
				break;
				
			// In EXIT state, any touch ends the game.
			case EXIT:
				ExitGame(0);
				break;
							
		}
	}

	public void ChangeState( GAME_STATUS newState ) {
		m_nGameState = newState;

		switch( m_nGameState ) {
		case GAME:
			// Starts the native side on the shared pixel and network buffers, using the real
			// display size rather than 800x480.
			m_native.startClet(m_scrbuf, m_Netbuf,m_nScreenWidth, m_nScreenHeight);
			break;
		}
	}
	
	/**
	 * Cancels the timer first so the game stops advancing behind the dialog. The only button, OK,
	 * calls ExitGame.
	 */
	public void ExitDialog(String str) {
		m_view.cancelTimer();
	    
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
	    bld.setMessage(str);

	    bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
		          ExitGame(0);
	          }
	    });

	    AlertDialog alert = bld.create();
	    alert.setTitle("일지매영웅전기3");
	    alert.show();
	}

	// -----------------------------------------------------------------
	// Other member function
	// -----------------------------------------------------------------
	protected Dialog onCreateDialog(int id) {
		// Id 0 is a purchase confirmation and id 1 a notice showing Msg. The activity caches each
		// dialog after its first creation, so the text is fixed when it is first built. Any other
		// id yields null.
		if( id == 0 )
		{
			return new AlertDialog.Builder(this)
			.setTitle("구매")
			.setMessage("실제 현금이 부과 됩니다.정말로 구매하시겠습니까?")
			.setOnCancelListener(new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface dialog)
				{
					ZrpgActivity.this.dismissDialog(0);
				}
			})
			.setPositiveButton("확인",
					new DialogInterface.OnClickListener() {
				// The handler is empty; an AlertDialog button still dismisses the dialog after the
				// click.
				public void onClick(
						DialogInterface dialog,
						int whichButton) {
				}
			})
			.setNeutralButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					ZrpgActivity.this
							.dismissDialog(0);
				}
			}).create();
		}
		else if( id == 1 )
		{
		     return new AlertDialog.Builder(this)
	        .setTitle("Notice")
	        .setMessage(Msg)
	        .setCancelable(false) // 이러면 Back 버튼 누루면 안없어짐.
	        .setPositiveButton("OK", new DialogInterface.OnClickListener(){
	            // Finishes only the activity; unlike ExitGame, it starts no thread to end the
	            // process.
	            public void onClick(DialogInterface dialog, int whichButton){
	            	finish();
	            }
	        })
	        .create();
		}
		
		return null;
	}



	public void setBrowser_Link()
	{

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/samplestudio"));
		intent.setAction(Intent.ACTION_VIEW);

		startActivity(intent);
	}
	
	/*
	 * 카카오 링크
	 */
	public KakaoLink kakao ;
	/**
	 * 카카오 링크 지정 및 링크
	 * @return 카카오톡을 사용할 수 없으면 0, 그 외에는 1
	 */
	public int setKakao_Link()
	{
		// The result is 1 only when the link is available and the activity starts.
		int ret = 1;
		try
		{

			// An exception here, including kakao being null, is printed and the method returns 0.
			if(kakao.isAvailable())
			{
				startActivity(kakao.getIntent());
	}
			 else
			 {
				 ret = 0;
			 }
				
			
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ret = 0;
		}
		return ret;
	}

	/**
	 * ScreenIntent 화면 이동 매소드
	 * @param cls 화면
	 * @param type 화면 type
	 */
	public void setScreenIntent(Class<?> cls, int type)
	{

		Intent intent = new Intent(getApplicationContext(), cls);
		// The target screen reads its type from the "mode" extra.
		intent.putExtra("mode", type);
		startActivity(intent);
	}
	
	/**
	 * Returns curdata/maxdata scaled by maxscoredata; for example, (480, 800, 1, 1) gives 0.6.
	 */
	public float getpercentData(float curdata, float maxdata, float maxscoredata, int over)
	{
		return (curdata/maxdata)*maxscoredata;
	}
}
