/*
 * Handles push-message intents that arrive through runIntentInService. That method stores the
 * caller's context in a static field, acquires a shared partial wake lock and starts this service.
 * onHandleIntent then dispatches on the action and releases that lock in its finally block, so
 * each handled intent balances one acquire. Registration intents update the stored registration ID
 * through C2DMCommonManager. Received messages are URL-decoded, packed into a JSON string and
 * posted as a notification whose tap opens GCM_PopupView with that string as an extra.
 */
package atdata.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import atdata.c2dm.C2DMCommonManager;

import java.net.URLDecoder;

import org.json.JSONObject;

public class GCMIntentService extends IntentService {
		
	public GCMIntentService(String name) {
		super(name);
	}

	/**
	 * The platform instantiates services through the no-argument constructor; the name passed up
	 * only labels the worker thread.
	 */
	public GCMIntentService() {
		super("NAME");
	}
	
	private NotificationManager mManager;
	private static final int C2DM_NOTI_ID = 3;
	/**
	 * The class object serves as the monitor guarding lazy creation and release of the shared wake
	 * lock.
	 */
	private static Object LOCK = GCMIntentService.class;
	
	/**
	 * Set by runIntentInService and read when intents are handled, so handling relies on that
	 * method having run earlier in this process.
	 */
	static Context context=null;
    private static PowerManager.WakeLock sWakeLock;
	
	static void runIntentInService(Context context, Intent intent)
	{
		GCMIntentService.context=context;
		// The wake lock is created once per process and reused; acquiring it on the caller's side
		// keeps the device awake between handing the intent over and handling it.
		synchronized (LOCK) {
            if (sWakeLock == null) {
               PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
               sWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake_lock");
            }
        }
        sWakeLock.acquire();
        // Redirects the incoming intent to this service while keeping its action and extras.
        intent.setClassName(context, GCMIntentService.class.getName());
        context.startService(intent);
	}
	
	@Override
    protected void onHandleIntent(Intent intent) {
		
		// Exceptions are caught here so that the finally block still releases the wake lock taken
		// in runIntentInService.
		try {
			String action = intent.getAction();
			
			if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
	            handleRegistration(intent, context);
	        } 
			else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
				Recv_GCM(intent,context);
	        }			
		} catch (Exception e) { 
			e.printStackTrace();
		} finally {
			synchronized (LOCK) {
				sWakeLock.release();
			}
		} 
	}
	
    private void handleRegistration(Intent intent, Context context) {
        // Each extra is checked on its own, so an intent carrying several of them triggers each
        // matching step in order: store, then clear, then error.
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        String unregistered = intent.getStringExtra("unregistered");
        
        Log.e("GCM","handleRegistration registrationId : " + registrationId);
        Log.e("GCM","handleRegistration error : " + error);
        Log.e("GCM","handleRegistration context : " + context);
        Log.e("GCM","handleRegistration unregistered : " + unregistered);
        //GCM RegistrationID 取得成功時
        if (registrationId != null){
        	
        	C2DMCommonManager.setPrefsRegistrationID(context, registrationId);
        }
        //GCM 등록 해제 시 RegistrationID Clear
        if (unregistered != null) {
        	C2DMCommonManager.registrationIDClear(context);
        }
        //GCM RegistrationID 取得失敗時
        if (error != null) {
        	C2DMCommonManager.registrationIDError(context);
	        if ("SERVICE_NOT_AVAILABLE".equals(error)) {
	        	// no retry is scheduled
	        }
        }
    }
    
    public void Recv_GCM(Intent intent,Context context)
    {
    	try {
    		Log.e("","Recv_GCM+++++++++++++++++");
    		
    		GCM_DATA gcm_data = new GCM_DATA();
    		
    		gcm_data.COMMAND = intent.getStringExtra("COMMAND");
    		// The four text fields are URL-decoded as EUC-KR; if any of these extras is missing,
    		// decode throws and the catch ends the method without posting a notification.
    		gcm_data.MSG_NOTI = URLDecoder.decode(intent.getExtras().getString("NOTI"), "EUC-KR");	
    		gcm_data.MSG_SUB = URLDecoder.decode(intent.getExtras().getString("SUB"), "EUC-KR");	
    		gcm_data.MSG_POPUP = URLDecoder.decode(intent.getExtras().getString("POPUP"), "EUC-KR");
    		gcm_data.VIEW_TYPE = intent.getStringExtra("VIEW_TYPE");
    		gcm_data.BTN_TITLE = URLDecoder.decode(intent.getExtras().getString("BTN_TITLE"), "EUC-KR");
    		gcm_data.URL = intent.getStringExtra("URL");
    		
    		JSONObject obj = new JSONObject();
    		
    		obj.put("COMMAND", gcm_data.COMMAND);
    		obj.put("NOTI", gcm_data.MSG_NOTI);
    		obj.put("SUB", gcm_data.MSG_SUB);
    		obj.put("POPUP", gcm_data.MSG_POPUP);
    		obj.put("VIEW_TYPE", gcm_data.VIEW_TYPE);
    		obj.put("BTN_TITLE", gcm_data.BTN_TITLE);
    		obj.put("URL", gcm_data.URL);
    		
    		String icon_name = C2DMCommonManager.Read_Preference_C2dmInfo_IconName(context);
    		Log.e("","icon_name : " + icon_name);
    		// Looks the icon up by drawable name in this app's package; getIdentifier returns 0
    		// when no drawable has that name.
    		int res_icon_id=context.getResources().getIdentifier(icon_name, "drawable", context.getPackageName());
    		
    		// The notification title is the NOTI text and its body is the SUB text; POPUP and
    		// BTN_TITLE travel only inside the JSON extra.
    		sendNotification_C2dm(context,pendingIntent_c2dm(context,GCM_PopupView.class,"C2DM_NOTI_POPUP",obj.toString()),res_icon_id, true, true, gcm_data.MSG_NOTI, gcm_data.MSG_SUB);
    	} 
    	catch (Exception e) { 
    		e.printStackTrace();
    	} 
    }
    
    //상태 표시줄에 알림 표시
    public void sendNotification_C2dm(Context context,PendingIntent move_intent, int drawable_icon, boolean is_sound, boolean is_vib, String title, String desc) {
		mManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification uses the same ID, so a new message replaces the previous one instead
		// of stacking, and auto-cancel removes it once it is tapped.
		Notification n = new Notification(drawable_icon, title, System.currentTimeMillis());
		n.setLatestEventInfo(context, title, desc, move_intent);
		if (is_sound)			n.defaults |= Notification.DEFAULT_SOUND;
		if (is_vib)			n.defaults |= Notification.DEFAULT_VIBRATE;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		mManager.notify(C2DM_NOTI_ID, n);
	}

    private PendingIntent pendingIntent_c2dm(Context ctx, Class<?> cls,String extra,String val){
    	
		Intent intent2 = new Intent(ctx, cls);
		String extra_name = C2DMCommonManager.Read_Preference_C2dmInfo_extraName(ctx);
		// An optional extra configured in preferences is forwarded alongside the message JSON; an
		// empty name skips it.
		if (extra_name.length()>0)
		{
			intent2.putExtra(extra_name, C2DMCommonManager.Read_Preference_C2dmInfo_extra(ctx));
		}
		if (extra!=null)	intent2.putExtra(extra, val);
		
		intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Because the request code is always 0 and FLAG_UPDATE_CURRENT is set, all notifications
		// share one PendingIntent whose extras are overwritten by the latest message.
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent2,
				PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}
    
}
