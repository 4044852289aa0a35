/*
 * Shows the popup for a tapped push notification: onCreate parses the JSON extra built by
 * GCMIntentService and hands the popup text and button title to Custom_Popup along with two
 * callbacks. The confirm callback acts on COMMAND: E and V open the activity class stored in
 * preferences, U opens URL, and P starts Upgrade. The close callback and the back key finish this
 * activity and create Kill_App. Set_StartIntent and StartIntent_ORI reuse this activity's own
 * launch intent to start the target.
 */
package atdata.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import atdata.c2dm.C2DMCommonManager;
import atdata.callback.Callback;
import atdata.kill_app.Kill_App;
import atdata.lib.R;
import atdata.mobile_company.Upgrade;
import atdata.popup.Custom_Popup;

import org.json.JSONObject;

public class GCM_PopupView extends Activity {
	
	Context ctx;
	Handler mHandler;
	Custom_Popup popup;
	int isPopupType=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lib_noti_gongji_popup_bg);
		
		Log.e("","GCM_PopupView   +++++++++++++++++++++++");
				
		// The application context is kept for preference reads; the activity itself is passed
		// wherever it must be finished or must start another activity.
		ctx = getApplicationContext();
		
		mHandler=new Handler();
		
		popup = new Custom_Popup();
    	
    	String extra_str = getIntent().getStringExtra("C2DM_NOTI_POPUP");
        try {
			// A missing POPUP or BTN_TITLE key makes getString throw, so the catch runs and no
			// popup is set up.
			JSONObject obj = new JSONObject(extra_str);
			final GCM_DATA gcm_data = new GCM_DATA();
			
			// The service leaves null extras out of the message, so COMMAND, VIEW_TYPE and URL may be missing.
			gcm_data.COMMAND = obj.optString("COMMAND");
			gcm_data.MSG_POPUP = obj.getString("POPUP");
			gcm_data.VIEW_TYPE = obj.optString("VIEW_TYPE");
			gcm_data.BTN_TITLE = obj.getString("BTN_TITLE");
			gcm_data.URL = obj.optString("URL");
			
			popup.Set_Popup(ctx, mHandler, this, gcm_data.MSG_POPUP, gcm_data.BTN_TITLE, "창닫기", new Callback.Callback_1() {
        		public void callback() 
        		{
        			// optString returns an empty string for a missing COMMAND, so an absent
        			// command matches none of the branches and the button does nothing.
        			if (gcm_data.COMMAND.equals("E")){
        				
        				String extra_name = C2DMCommonManager.Read_Preference_C2dmInfo_extraName(ctx);
			        	if (extra_name.length()>0)
			        	{
			        		// The E and V branches are identical: when an extra name is
			        		// configured, its stored int value goes along, otherwise no extra is
			        		// added; the last argument 1 keeps the default transition.
			        		Set_StartIntent(GCM_PopupView.this,ctx,C2DMCommonManager.Read_Preference_C2dmInfo_cls(ctx),extra_name,C2DMCommonManager.Read_Preference_C2dmInfo_extra(ctx),1);
			        	}
			        	else Set_StartIntent(GCM_PopupView.this,ctx,C2DMCommonManager.Read_Preference_C2dmInfo_cls(ctx),null,0,1);
			        	
        			}
        			else if (gcm_data.COMMAND.equals("U")){
        				
        				// Opens URL in whichever app handles ACTION_VIEW for it, then closes the
        				// popup.
        				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(gcm_data.URL));
                    	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    	startActivity(i);
                    	GCM_PopupView.this.finish();
        				
        			}
        			else if (gcm_data.COMMAND.equals("P")){
        				
        				
        				Upgrade upgrade = new Upgrade();
                    	upgrade.Set_Upgrade(ctx, GCM_PopupView.this, C2DMCommonManager.Read_Preference_C2dmInfo_Company(ctx));
        				
        			}
        			else if (gcm_data.COMMAND.equals("V")){
        				
        				String extra_name = C2DMCommonManager.Read_Preference_C2dmInfo_extraName(ctx);
			        	if (extra_name.length()>0)
			        	{
			        		Set_StartIntent(GCM_PopupView.this,ctx,C2DMCommonManager.Read_Preference_C2dmInfo_cls(ctx),extra_name,C2DMCommonManager.Read_Preference_C2dmInfo_extra(ctx),1);
			        	}
			        	else Set_StartIntent(GCM_PopupView.this,ctx,C2DMCommonManager.Read_Preference_C2dmInfo_cls(ctx),null,0,1);
			        	
        			}
        			
        		}
        	}, 
        	new Callback.Callback_1() 
    		{
        		public void callback() 
        		{
        			GCM_PopupView.this.finish();
        			// The close button finishes the popup first and then constructs Kill_App with
        			// the application context.
        			new Kill_App(ctx);
				}
			}, 
			false, null);       	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
    public void onDestroy() 
    {
    	super.onDestroy();
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);	
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		
		finish();
		new Kill_App(ctx);
		
	}
	
	//==============================활동 변환===============================================
	/**
	 * 
	 * @param activity 
	 * @param ctx
	 * @param clsName 변환할 페지 클라스 이름
	 * @param extra_str 변환할 페지에 전달한 데이터의 key값
	 * @param value
	 * @param activity_ani_effect 0이면 전환 효과 없음
	 */
	public void Set_StartIntent(Activity activity,Context ctx,String clsName,String extra_str,int value,int activity_ani_effect)
	{
		// Reuses the intent that started this activity, so the popup's own extras, including
		// C2DM_NOTI_POPUP, ride along to the target unless a key is overwritten.
		Intent intent = activity.getIntent();
		intent.setClassName(ctx, clsName);
		if (extra_str != null) {
			intent.putExtra(extra_str, value);
		}
		StartIntent_ORI(activity,ctx,clsName,activity_ani_effect);
	}
	
	public void StartIntent_ORI(Activity activity,Context ctx,String clsName,int activity_ani_effect)
	{
		Intent intent = activity.getIntent();
		
		// Flags are added to the existing intent, which already carries CLEAR_TOP and SINGLE_TOP
		// from the notification's PendingIntent; NEW_TASK is the new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		
		activity.startActivity(intent);
		//if same calss then not finish
		if (!activity.getClass().getName().equals(clsName))	{
			activity.finish();
		}
		//if activity_ani_effect == 0 then transition remove
		if (activity_ani_effect==0)	{
			activity.overridePendingTransition(0, 0);
		}
	}
}
