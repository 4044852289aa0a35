/*
 * Runs an in-app purchase through a second carrier billing library. onCreate splits the launching
 * intent's data URI on backticks into server IP, port, product ID and app ID.
 * SKT_Charge_InApp_Init builds an IAPLibSetting from those values, attaches a client listener,
 * initialises the library and opens the purchase dialog. Purchase completion, dialog cancel and
 * dialog error report back through Set_ResultData with RESULT_OK plus result and pid extras. The
 * remaining cancel callbacks and the back key finish with RESULT_OK and no data.
 */
package atdata.mobile_company;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import atdata.lib.R;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class SKT_Charge_InApp_Activity extends IAPActivity {
	
	String aid = "YOUR_SKT_APP_ID";
	IAPLibSetting skt_setting=null;
	
	/**
	 * Gates only the click and lifecycle logs; the setup logs in SKT_Charge_InApp_Init always
	 * print.
	 */
	boolean DEBUG = false;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.lib_inapp_layout);
        
        findViewById(R.id.inapp_bg_layout).setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			if (DEBUG) Log.e("","++++++++bg click ++++  ");
    			onBackPressed();
    		}
    	});
    	
        
        String data = getIntent().getData().toString();
        if (DEBUG) Log.e("onCreate","data : "+data);
		
		// The fields are laid out as in the other purchase activity, but here the product ID and
		// app ID are trimmed.
		String[] parse_data = data.split("\\`");
		
		// aid has to be set before SKT_Charge_InApp_Init runs, because that method copies it into
		// the setting.
		aid = parse_data[3].trim();
		
		SKT_Charge_InApp_Init(parse_data[0],Integer.parseInt(parse_data[1]),parse_data[2].trim());
		
	}
	public void Set_ResultData(String pid, String result) {
		Intent intent = getIntent();
   		intent.putExtra("result", result);
   		intent.putExtra("pid", pid);
		setResult(RESULT_OK,intent);
		finish();
	}
		
	public void SKT_Charge_InApp_Init(String server_ip, final int port,final String PID){
		
		skt_setting = new IAPLibSetting();
		skt_setting.AppID = aid;
		skt_setting.BP_IP = server_ip;
		skt_setting.BP_Port = port;
		
		Log.e("","skt_setting : "+skt_setting.AppID + ", skt_setting.BP_IP : " + skt_setting.BP_IP + ", skt_setting.BP_Port : " + skt_setting.BP_Port);
		
		
		Log.e("","aid :++"+aid+"++, server_ip :++"+server_ip+"+++"+port+"++PID:++"+PID+"+");
		skt_setting.ClientListener = new IAPLib.OnClientListener() {
			
			// Starts as "100000" and is replaced by each onError code so that onDlgError can
			// report it; for example, onError(3, 0) followed by onDlgError returns "3".
			String result_val = "100000";
			
			@Override
			public void onWholeQuery(ItemAuth[] item) { }
			
			@Override
			public void onItemUseQuery(ItemUse ItemUse) { }
			
			@Override
			public Boolean onItemQueryComplete() {
				
				return true;
			}
			
			@Override
			public void onItemPurchaseComplete() {
				// Success reports "0" together with the product ID that was requested.
				Set_ResultData(PID, "0");
			}
			
			@Override
			public void onItemAuthInfo(ItemAuthInfo ItemAuth) { }
			
			@Override
			public void onError(int code, int what) {
				
				// remembered for onDlgError
				result_val = code+"";
				
				switch (code) {
				default:
					break;
				}
				
			}

			@Override
			public void onDlgPurchaseCancel() {
				// A cancelled purchase reports the same "100000" that result_val starts with.
				Set_ResultData(PID, "100000");
			}
			
			@Override
			public void onDlgError() {
				Set_ResultData(PID, result_val);
				
			}
			
			@Override
			public void onDlgAutoPurchaseInfoCancel() {
				// These three cancels go through onBackPressed, so the caller receives RESULT_OK
				// with a null intent rather than result and pid extras.
				onBackPressed();				
			}

			@Override
			public void onJoinDialogCancel() {
				onBackPressed();
			}
			
			@Override
			public void onPurchaseDismiss() {
				onBackPressed();
			}
		};
		
		// A failure in IAPLibInit is only printed, and popPurchaseDlg is still called afterwards.
		try {
			IAPLibInit(skt_setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("","PID : "+PID);
		popPurchaseDlg(PID,null,null,null);
		
	}
	
	
	public void onStart() 
	{
		super.onStart();
		if (DEBUG) Log.e("","SKT_Charge_InApp_Activity onStart");
	}
	
	public void onResume() 
	{
		super.onResume();
		if (DEBUG) Log.e("","SKT_Charge_InApp_Activity onResume");
	}
	
	public void onPause() 
	{
		super.onPause();
	}
	
	public void onStop() {
		super.onStop();
		if (DEBUG) Log.e("","SKT_Charge_InApp_Activity onStop");
	}
	
	public void onDestroy(){
		super.onDestroy();
		if (DEBUG) Log.e("","SKT_Charge_InApp_Activity onDestroy");

	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (DEBUG) Log.e("","SKT_Charge_InApp_Activity onWindowFocusChanged hasFocus : "+hasFocus);
	}
	
	public void onBackPressed() 
    {
		Log.e("","SKT_Charge_InApp_Activity onBackPressed");
		// No data intent is set, so callers find no result or pid on this path.
		setResult(RESULT_OK,null);
    	finish();
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
}
